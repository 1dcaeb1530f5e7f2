package adapters;

import java.util.List;

import app.drawing.IntViewBinder;

/**
 * RecyclerView adapter over a list of ints (colours or drawable ids). The binder makes each
 * item view and binds it with its int.
 */
public class ColorListAdapter extends BinderAdapter<Integer> {

    public ColorListAdapter(List<Integer> items, IntViewBinder binder) {
        super(items, binder::getView, binder::bindView);
    }
}
