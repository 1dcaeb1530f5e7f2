package adapters;

import java.util.List;

import app.drawing.StringViewBinder;

/**
 * RecyclerView adapter over a list of strings. The binder makes each item view and binds it
 * with its string.
 */
public class BackgroundAdapter extends BinderAdapter<String> {

    public BackgroundAdapter(List<String> items, StringViewBinder binder) {
        super(items, binder::getView, binder::bindView);
    }
}
