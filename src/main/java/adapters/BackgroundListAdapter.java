package adapters;

import java.util.ArrayList;

import app.drawing.AssetListLoader;
import app.drawing.ViewAnchorListener;

/**
 * RecyclerView adapter over config list entries. The binder makes each item view and binds it
 * with its entry.
 */
public class BackgroundListAdapter extends BinderAdapter<AssetListLoader> {

    public BackgroundListAdapter(ArrayList<AssetListLoader> items, ViewAnchorListener binder) {
        super(items, binder::getView, binder::bindView);
    }
}
