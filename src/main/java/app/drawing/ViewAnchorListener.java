/*
 * Supplies a view and binds a given view to an AssetListLoader.
 */
package app.drawing;

import android.view.View;

public interface ViewAnchorListener {
    View getView();
    void bindView(View view, AssetListLoader assetList);
}
