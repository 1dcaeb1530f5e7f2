/*
 * Reacts to a sticker chosen in MainActivity's grid. The add-more tile offers the next batch of
 * sticker configs for download and gives a LoadMoreCallback the batch's starting index; any other
 * sticker is applied as an art collage, with a random chance of an ad wait.
 */
package com.cyrira.christmascard;

import android.graphics.Bitmap;

import com.cyrira.util.Constants;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.drawing.AssetListLoader;
import app.drawing.ShareCallback;
import app.drawing.StickerShape;

class StickerSelectCallback implements ShareCallback {
    final MainActivity activity;
    final String prefKey;

    StickerSelectCallback(MainActivity activity, String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onShare(Bitmap backgroundBitmap, String assetPath, List<StickerShape> shapeList, Bitmap maskBitmap) {
        activity.logAnalyticsEvent("use_sticker", "grid_thumb", FileUtil.getFileName(assetPath));

        if (assetPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String title = activity.getResources().getString(R.string.frame_download_more);
            // prefKey names both a saved preference and an integer resource; the larger of the
            // resource value and the saved count is where the next batch starts.
            int resourceId = activity.getResources().getIdentifier(prefKey, "integer", activity.getPackageName());
            int loadedCount = Math.max(activity.preferences.getInteger(prefKey), activity.getResources().getInteger(resourceId));
            // The batch runs from loadedCount to loadedCount plus FRAME_DOWNLOAD_NUMBER, cut at
            // the list size; when loadedCount equals the size the batch is empty.
            ArrayList<AssetListLoader> stickersToDownload = new ArrayList(activity.stickerConfigs.subList(loadedCount, Math.min(loadedCount + Constants.FRAME_DOWNLOAD_NUMBER, activity.stickerConfigs.size())));
            activity.showStickerDownloadMore(title, AssetListLoader.toPathList(stickersToDownload), new LoadMoreCallback(this, loadedCount));
        } else {
            activity.applyArtCollage(backgroundBitmap, shapeList);
            // nextInt(80) yields 0 to 79, so the ad wait fires on about one selection in 80.
            if (new Random().nextInt(80) == 2) {
                activity.onAdWaitTrigger(Boolean.FALSE);
            }
        }
    }
}
