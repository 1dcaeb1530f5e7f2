/*
 * Acts on a tapped pattern tile by its URL. The clear tile calls onClear, and the add-more tile
 * offers the next 8 patterns behind a reward that PatternRewardListener completes. Any other tile
 * loads its image as a bitmap, which PatternImageTarget passes on as the pattern.
 */
package app.collage.fragments;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.christmascard.R;
import com.cyrira.components.SelectColorView;
import com.cyrira.util.UtilFunctions;

import java.util.ArrayList;

import app.drawing.DrawingListener;

class PatternClickListener implements View.OnClickListener {
    final PatternItemFactory factory;
    final String url;

    PatternClickListener(PatternItemFactory factory, String url) {
        this.factory = factory;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        // Looked up from the factory's list view; with no SelectColorView above it the tap does
        // nothing.
        SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(factory.view, SelectColorView.class);
        if (selectColorView != null) {
            DrawingListener handler = selectColorView.getSelectColorHandler();
            if (url.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                handler.onClear();
            } else if (url.equals("file:///android_asset/Shape/btn_addmore.png")) {

                String stickerLibName = factory.activity.getResources().getString(R.string.pattern_download_more);

                // At most 8 files after the unlocked ones; the add-more tile exists only in image
                // mode with initCount below the file count.
                ArrayList curItems = new ArrayList<>(factory.imageFiles.subList(factory.initCount,
                        Math.min(factory.initCount + 8, factory.imageFiles.size())));

                factory.activity.showStickerDownloadMore(stickerLibName, curItems, new PatternRewardListener(this));
            } else {
                // The load is asynchronous: the handler is captured now and called when the bitmap
                // is ready. fitCenter keeps the whole image.
                Glide.with(factory.activity).asBitmap()
                        .load(url)
                        .apply(new RequestOptions().skipMemoryCache(true).fitCenter())
                        .into(new PatternImageTarget(this, handler));
            }
        }
    }
}
