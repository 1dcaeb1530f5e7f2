/*
 * Grid of layout thumbnails for the collage. loadBackgrounds picks an asset folder from the photo
 * style and the number of photo slots, lists its images, and hands them to a BackgroundAdapter
 * with a BackgroundItemBinder; setupView calls it once after inflating, and it can be called again
 * to rebuild the list. selectBackground, reached from the binder's click listeners and the unlock
 * callback, logs the pick and applies a shape template to the StickerView. The template is
 * generated for the voronoi entry or read from a JSON file beside the image. The static
 * backgroundImages list names the layouts that can be locked.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import voronoi.VoronoiLayoutFactory;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import adapters.BackgroundAdapter;

import app.drawing.StickerShape;

public class GridtBackgroundView extends LinearLayout {
    /**
     * Entries must match the asset paths exactly, since BackgroundItemBinder tests membership with
     * contains on the full path.
     */
    static List<String> backgroundImages =
            Arrays.asList("Grid/voronoi.jpg",
                    "Grid/2/2_018.jpg",
                    "Grid/2/2_019.jpg",
                    "Grid/2/2_22.jpg",
                    "Grid/3/3_006.jpg",
                    "Grid/3/3_12.jpg",
                    "Grid/3/3_031.jpg",
                    "Grid/3/3_32.jpg",
                    "Grid/3/3_34.jpg",
                    "Grid/3/3_39.jpg",
                    "Grid/4/4_04.jpg",
                    "Grid/4/4_13.jpg",
                    "Grid/4/4_16.jpg",
                    "Grid/4/4_017.jpg",
                    "Grid/4/4_21.jpg",
                    "Grid/4/4_29.jpg",
                    "Grid/5/5_13.jpg",
                    "Grid/5/5_17.jpg",
                    "Grid/5/5_22.jpg",
                    "Grid/5/5_024.jpg",
                    "Grid/5/5_25.jpg",
                    "Grid/5/5_26.jpg",
                    "Grid/5/5_35.jpg",
                    "Grid/6/6_16.jpg",
                    "Grid/6/6_20.jpg",
                    "Grid/6/6_25.jpg",
                    "Grid/6/6_27.jpg",
                    "Grid/7/7_13.jpg",
                    "Grid/7/7_16.jpg",
                    "Grid/7/7_16.jpg",
                    "Grid/7/7_17.jpg",
                    "Grid/8/8_04.jpg",
                    "Grid/8/8_06.jpg",
                    "Grid/8/8_20.jpg",
                    "Grid/8/8_21.jpg",
                    "Grid/8/8_22.jpg",
                    "Grid/8/8_23.jpg",
                    "Grid/9/9_22.jpg",
                    "Grid/9/9_23.jpg",
                    "Grid/9/9_24.jpg",
                    "Grid/9/9_25.jpg",
                    "Grid/9/9_05.jpg"
            );

    /**
     * Replaced with a new adapter on each loadBackgrounds call.
     */
    BackgroundAdapter backgroundAdapter;

    public GridtBackgroundView(Context context) {
        super(context);
        setupView(context);
    }

    public GridtBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);
    }


    /**
     * showFullAd false skips the random ad trigger; the unlock callback passes false, and the
     * click listeners pass true.
     */
    final void selectBackground(String imagePath, boolean showFullAd) {
        MainActivity activity = (MainActivity) getContext();
        activity.logAnalyticsEvent("use_sticker", "grid_thumb", imagePath);

        // The voronoi entry has no JSON file; its shapes are generated for the current clip
        // sticker count.
        if (imagePath.equals("Grid/voronoi.jpg")) {
            ArrayList<StickerShape> stickers = VoronoiLayoutFactory.create(activity.getStickerView().getClipStickerCount());
            activity.getStickerView().setTemplates(stickers);
            activity.getStickerView().invalidate();
        } else {
            // The template sits beside the image with "jpg" replaced by "json", e.g.
            // Grid/3/3_12.jpg becomes Grid/3/3_12.json; replace changes every "jpg" in the path.
            ArrayList<StickerShape> stickers = StickerShape.loadShapes(activity, imagePath.replace("jpg", "json"));
            activity.getStickerView().setTemplates(stickers);
            activity.getStickerView().invalidate();
            Random random = new Random();
            // nextInt(96) == 2 holds for about one pick in 96, and only when showFullAd is true;
            // voronoi picks never trigger it.
            if (random.nextInt(96) == 2 && showFullAd) {
                BaseActivity baseActivity = (BaseActivity) getContext();
                baseActivity.onAdWaitTrigger(false);
            }
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.select_background_view2, this);
        // Loading during construction means the activity's StickerView must already exist when
        // this view is created.
        loadBackgrounds();
    }

    public void loadBackgrounds() {

        MainActivity mainActivity = (MainActivity) getContext();
        int clipImageCount = mainActivity.getStickerView().getClipStickerCount();

        // For example, no clip stickers and 12 photos give 9 slots, and 3 photos give 3.
        if (!(mainActivity.getStickerView().getClipStickerCount() > 0)) {
            // without clip stickers the layouts follow the photo count, at most 9
            clipImageCount = Math.min(mainActivity.getStickerView().countPhotoStickers(), 9);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is cleared first, so an early return below leaves the list empty instead of
        // showing stale thumbnails.
        recyclerView.setAdapter(null);

        if (clipImageCount <= 0)
            return;

        List<String> asset;
        if (mainActivity.getPhotoStyle() == 2) {
            // Style 2 reads Grid/<count>, e.g. Grid/4 for four slots, and puts the generated
            // voronoi layout first when there are at least two; add(0, …) needs the helper to
            // return a modifiable list.
            asset = FileUtil.getImageFilesFromAssetFolder(mainActivity, "Grid/" + clipImageCount, false);
            if (clipImageCount >= 2)
                asset.add(0, "Grid/voronoi.jpg");
        } else
            asset = FileUtil.getImageFilesFromAssetFolder(mainActivity, "ArtCollage/" + clipImageCount, false);

        // Six cells across after 50 pixels of slack, e.g. (1080 - 50) / 6 = 171 pixels square on a
        // 1080-pixel-wide display.
        int width = (getResources().getDisplayMetrics().widthPixels - 50) / 6;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);

        // Margins give a 3-pixel left gap and a 5-pixel bottom gap.
        layoutParams.setMargins(3, 0, 0, 5);

        // Ad removal is read once and fixed in the binder, so a change only shows in the locks
        // after loadBackgrounds runs again.
        boolean adRemoved = ((BaseActivity) getContext()).isAdsRemoved();

        backgroundAdapter = new BackgroundAdapter(asset, new BackgroundItemBinder(this, layoutParams, adRemoved, mainActivity));
        recyclerView.setAdapter(backgroundAdapter);
    }


}
