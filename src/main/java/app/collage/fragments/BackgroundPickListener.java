/*
 * Handles a tap on a tile in the background grid and branches on the tapped URL. The add-more tile
 * offers the next batch of hidden backgrounds behind a reward, and BackgroundRewardListener then
 * raises the stored count and rebuilds the grid. The change-photo tile opens the image picker and
 * sends the loaded photo on. Any other tile hands its own bitmap to the handler of the enclosing
 * SelectColorView.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.SelectColorView;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.drawing.AssetListLoader;
import app.drawing.SelectionCallback;
import app.drawing.ShareCallback;
import app.drawing.StickerShape;
import imaging.BitmapLoader;

class BackgroundPickListener implements ShareCallback {
    final MainActivity activity;
    final AndroidPreferences preferences;
    /**
     * Resource default for the shown count; the stored "FreeStyleBg" value is used instead only
     * when it is larger.
     */
    final int defaultCount;
    /**
     * The backgrounds as loaded; when the grid is locked it holds no extra tiles, so its indexes
     * count backgrounds only.
     */
    final ArrayList items;
    final View view;

    BackgroundPickListener(MainActivity activity, AndroidPreferences preferences, int defaultCount, ArrayList items, View view) {
        this.activity = activity;
        this.preferences = preferences;
        this.defaultCount = defaultCount;
        this.items = items;
        this.view = view;
    }

    @Override
    public void onShare(Bitmap image, String url, List<StickerShape> shapes, Bitmap originalImageForGif) {

        // Runs before the branch, so the add-more and change-photo tiles are logged too.
        activity.logAnalyticsEvent("use_sticker", "backgrounds", FileUtil.getFileName(url));

        if (url.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String stickerLibName = String.format(activity.getResources().getString(R.string.background_download_more), "Free Styles");

            // Same max rule as populateBackgrounds, so shownCount is the index of the first hidden
            // background.
            int shownCount = Math.max(preferences.getInteger("FreeStyleBg"), defaultCount);
            // Next batch of at most 10; with 16 shown and 22 in all, this copies indexes 16 to 21.
            ArrayList curItems = new ArrayList<>(items.subList(shownCount, Math.min(shownCount + 10, items.size())));
            activity.showStickerDownloadMore(stickerLibName, AssetListLoader.toPathList(curItems), new BackgroundRewardListener(this, shownCount));
        } else if (url.equals("file:///android_asset/Shape/ic_change_photo.png")) {
            activity.pickImagesWithCallback(false, new SelectionCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelected(String[] files) {
                    if (files.length > 0) {
                        final int maxSide = 1920;
                        // The longer screen side, capped at 1920, bounds the decode: 1080 by 2340
                        // gives 1920, and 720 by 1280 gives 1280.
                        int side = Math.min(Math.max(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels), maxSide);
                        Bitmap bitmap = BitmapLoader.loadUri(activity, files[0], side, side);

                        // Found from the grid view given at construction, not from the tapped
                        // tile.
                        SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(view, SelectColorView.class);
                        if (selectColorView != null) {
                            selectColorView.getSelectColorHandler().onBitmap(bitmap);
                        }
                    }
                }
            });
        } else {
            SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(view, SelectColorView.class);
            if (selectColorView != null) {
                selectColorView.getSelectColorHandler().onBitmap(image);
                // About one tap in 90 triggers the ad wait, and only when a SelectColorView was
                // found.
                if (new Random().nextInt(90) == 2) {
                    activity.onAdWaitTrigger(Boolean.FALSE);
                }
            }
        }
    }
}
