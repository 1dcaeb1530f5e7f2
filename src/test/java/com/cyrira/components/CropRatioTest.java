/*
 * Builds a 200 x 100 picture in three vertical bands and loads it into the crop panel with a
 * callback that keeps the delivered bitmap. The test then taps the tile labelled "1:1" and then
 * apply, and checks that the result is the green 100 x 100 centre.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.SavedPhotosActivity;
import com.cyrira.christmascard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawing.BitmapCallback;

/**
 * The crop panel: a ratio tile fixes the crop window to that ratio, and apply delivers the pixels
 * inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class CropRatioTest {

    /**
     * Set only by the callback's onBitmap; if apply delivers nothing, it stays null and the first
     * assertion throws.
     */
    private Bitmap cropped;

    @Test
    public void fixedRatioCropsTheCentre() {
        BaseActivity activity = Robolectric.buildActivity(SavedPhotosActivity.class).setup().get();
        CropImageCtrlView panel = new CropImageCtrlView(activity);
        activity.setContentView(panel);

        // 200 x 100: blue, green in the middle 100 x 100, red.
        int[] pixels = new int[200 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // i % 200 is the column: columns 0 to 49 are blue, 50 to 149 green and 150 to 199 red.
            // A centred square as tall as the picture (100) therefore covers columns 50 to 149,
            // which are all green.
            pixels[i] = i % 200 < 50 ? Color.BLUE : i % 200 < 150 ? Color.GREEN : Color.RED;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888);
        panel.loadImage(picture, new BitmapCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                cropped = bitmap;
            }
        });

        ViewGroup tiles = panel.findViewById(R.id.cropLayout);
        // Clicks every tile whose label reads "1:1"; if no tile matches, nothing is clicked.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView label = tiles.getChildAt(i).findViewById(R.id.button_text_id);
            if (label.getText().toString().equals("1:1")) {
                tiles.getChildAt(i).performClick();
            }
        }
        panel.findViewWithTag("onApplyClick").performClick();

        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // Green at both (0,0) and (99,99) shows that both edges of the window lie inside columns
        // 50 to 149.
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(99, 99));
    }
}
