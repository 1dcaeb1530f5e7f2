/*
 * Handles a sticker tap for MainActivity. The add-more thumbnail opens a rewarded-video offer
 * previewing the next locked stickers, and RewardMoreCallback unlocks them when the video
 * completes. Any other sticker is passed to addSticker, with a small chance of an interstitial ad.
 */
package com.cyrira.christmascard;

import android.graphics.Bitmap;

import com.cyrira.entity.ListWrapper;
import com.cyrira.entity.StickerItem;
import com.cyrira.entity.StickerSelectListener;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class StickerSelectHandler implements StickerSelectListener {
    final MainActivity activity;
    final String resourceName;

    StickerSelectHandler(MainActivity activity, String resourceName) {
        this.activity = activity;
        this.resourceName = resourceName;
    }

    @Override
    public void onStickerSelected(Bitmap drawable, String stickerPath, List<StickerItem> stickers, Bitmap normal) {
        activity.logEvent("use_sticker", "grid_thumb", FileUtil.getFileName(stickerPath));

        // Only this exact asset path is treated as the add-more tile; every other path is added as
        // a sticker.
        if (stickerPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String message = activity.getResources().getString(R.string.frame_download_more);
            int resourceId = activity.getResources().getIdentifier(resourceName, "integer", activity.getPackageName());
            int unlockCount = activity.getResources().getInteger(resourceId);
            // The unlocked count is the larger of the saved value and the integer resource with
            // the same name. Example: a resource of 30 and a saved 40 give 40.
            int counter = Math.max(activity.preferences.getInteger(resourceName), unlockCount);

            // Reward ads
            ArrayList preview = new ArrayList<>(activity.stickerList.subList(counter, Math.min(counter+10, activity.stickerList.size())));
            activity.showRewardVideoDialog(message, ListWrapper.fromList(preview), new RewardMoreCallback(this, counter));
        } else {
            activity.addSticker(drawable, stickers);

            // Show interstitial
            Random r = new Random();
            // nextInt(80) gives 0 to 79, so a roll of 2 shows an interstitial on about 1 in 80
            // added stickers.
            if (r.nextInt(80) == 2) {
                activity.showInterstitialAd(false);
            }
        }
    }
}
