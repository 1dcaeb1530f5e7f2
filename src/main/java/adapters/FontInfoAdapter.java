package adapters;

import java.util.List;

import app.drawing.ViewBinder;
import font.FontListLoader;

/**
 * RecyclerView adapter over a list of fonts. The binder makes each item view and binds it with
 * its font info.
 */
public class FontInfoAdapter extends BinderAdapter<FontListLoader.FontInfo> {

    public FontInfoAdapter(List<FontListLoader.FontInfo> items, ViewBinder binder) {
        super(items, binder::getView, binder::bindView);
    }
}
