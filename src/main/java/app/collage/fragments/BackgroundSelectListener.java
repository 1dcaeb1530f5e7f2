/*
 * Handles a tap on a background entry. The add-more tile, recognised by its asset path, opens a
 * download offer for the next batch of up to ten assets, with a RewardCompletionListener that
 * unlocks them. Any other entry becomes the activity's background. The fields are package-visible
 * so the reward callback can reuse the preferences, folder, file list and view.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.drawing.AssetListLoader;
import app.drawing.ShareCallback;
import app.drawing.StickerShape;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BackgroundSelectListener implements ShareCallback {
    final MainActivity activity;
    final AndroidPreferences preferences;
    final String assetFolder;
    /**
     * The resource default for the folder; the saved preference can only raise the count above it.
     */
    final int loadedMax;
    /**
     * Full asset list for the folder; entries past the unlocked count are the candidates for the
     * next download.
     */
    final ArrayList allFiles;
    final View view;

    BackgroundSelectListener(MainActivity activity, AndroidPreferences preferences, String assetFolder, int loadedMax, ArrayList allFiles, View view) {
        this.activity = activity;
        this.preferences = preferences;
        this.assetFolder = assetFolder;
        this.loadedMax = loadedMax;
        this.allFiles = allFiles;
        this.view = view;
    }

    @Override
    public void onShare(Bitmap bitmap, String url, List<StickerShape> shapes, Bitmap thumb) {
        activity.logAnalyticsEvent("use_sticker", "backgrounds", FileUtil.getFileName(url));
        if(url.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String title = String.format(activity.getResources().getString(R.string.background_download_more), "Free Styles");
            // Recomputed from the preference at tap time, so a batch unlocked after the list was
            // built is counted. For example, max 30 with 35 files offers entries 30 to 34.
            int max = Math.max(preferences.getInteger(assetFolder), loadedMax);
            final List<AssetListLoader> downloadList = allFiles.subList(max, Math.min(max+10, allFiles.size()));
            activity.showStickerDownloadMore(title, AssetListLoader.toPathList(new ArrayList<AssetListLoader>(downloadList)), new RewardCompletionListener(this, max));
        } else {
            Drawable background = new BitmapDrawable(activity.getResources(), bitmap);
            activity.setBackgroundImage(background);
            // nextInt(90) returns 0 to 89, so the ad wait fires on about one tap in ninety.
            int r = new Random().nextInt(90);
            if (r == 2) {
                activity.onAdWaitTrigger(false);
            }
        }
    }
}
