/*
 * Handles a pick from the shape list that populateBackgrounds builds. Picking the add-more entry
 * offers the next batch of up to ten locked items through activity.showStickerDownloadMore. It
 * hands over a MoreItemsRewardListener that raises the stored unlock count when the offer
 * completes. Any other pick sets the bitmap as the current sticker's mask.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.drawing.ShareCallback;
import app.drawing.StickerShape;
import app.drawing.AssetListLoader;
import stickers.StickerItem;

class BackgroundListCallback implements ShareCallback {
    final MainActivity activity;
    final String type;
    final AndroidPreferences preferences;
    final int minCount;
    /**
     * The full loaded list, not the filtered one that is shown, so the next batch can be sliced
     * from it by index.
     */
    final ArrayList items;
    final View view;
    BackgroundListCallback(MainActivity activity, String type, AndroidPreferences preferences, int minCount, ArrayList items, View view) {
        this.activity = activity;
        this.type = type;
        this.preferences = preferences;
        this.minCount = minCount;
        this.items = items;
        this.view = view;
    }

    @Override
    public void onShare(Bitmap bm, String shape, List<StickerShape> cropShapes,Bitmap scaleBm) {
        activity.logAnalyticsEvent("use_sticker", type, FileUtil.getFileName(shape));
        if(shape.equals("file:///android_asset/Shape/btn_addmore.png")){
            String sourceName = "Art Scrapbook";
            String description = String.format( activity.getResources().getString(R.string.background_download_more), sourceName);
            // Uses the same rule as populateBackgrounds. For example, a stored 0 with minCount 12
            // gives 12, so the offer covers items 12 to 21.
            int showCount = Math.max(preferences.getInteger(type), minCount);
            // Gives at most ten items. With 15 items and showCount 12, subList(12, 15) offers only
            // three.
            ArrayList<AssetListLoader> toAdd = new ArrayList<>(items.subList(showCount, Math.min(showCount+10, items.size())));
            activity.showStickerDownloadMore(description, AssetListLoader.toPathList(toAdd), new MoreItemsRewardListener(BackgroundListCallback.this, showCount));
        }
        else {
            // Only StickerItem stickers take the mask. Other selections just log and may reach the
            // ad check.
            if(activity.getCurrentSticker() instanceof StickerItem){
                StickerItem sticker = ( StickerItem)activity.getCurrentSticker();
                sticker.setMaskBitmap(bm);
                activity.getStickerView().invalidate();
            }
            // nextInt(90) yields 0 to 89, so this fires on about one pick in 90.
            if(new Random().nextInt(90) == 2){
                activity.onAdWaitTrigger(Boolean.FALSE);
            }
        }
    }
}
