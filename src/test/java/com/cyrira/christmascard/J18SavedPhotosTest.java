/*
 * Helpers write solid-colour CTJ cards into the output folder with back-dated modification times,
 * open Home from a launcher intent, and follow Home's Saved photos button into
 * SavedPhotosActivity. The test first presses Saved photos while no card has been saved, and it
 * expects the empty toast and no started activity. It then writes red, blue and green cards,
 * oldest first. It checks that the grid shows them newest first, and that tapping the second tile
 * starts DetailActivity with the blue file's path and image. The settle helper pumps the main
 * looper with short sleeps so that asynchronous image loads reach their views.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyrira.components.ShadowGPUImage;
import com.cyrira.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * J18: Home "Saved photos" with no saved photo shows the "empty" toast; with saved photos it opens the grid of them,
 * and a tap opens DetailActivity with the tapped image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J18SavedPhotosTest {

    /** A saved card as the editor writes it: CTJ*.jpg in the output folder, older ones first. */
    static File saved(int color, long age) throws IOException {
        // The colour's int value goes into the name, so each colour gets its own file, and writing
        // the same colour again replaces the earlier file.
        File file = new File(Utility.getOutputDirectory(RuntimeEnvironment.getApplication()), "CTJ" + color + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any pixel read later carries the colour.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The age is in milliseconds before now; ages of 3000, 2000 and 1000 make the red, blue
        // and green files oldest to newest.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** Lets Glide's loads finish and reach their views. */
    static void settle() throws InterruptedException {
        // Twenty rounds of an idle and a 50 ms sleep give background loads about one second; the
        // final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View button(android.app.Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the search string, ignoring case, and get(0)
        // throws if nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The view shows a picture of the colour (JPEG may shift a channel a little). */
    static void assertShows(int color, ImageView view) {
        assertNotNull(view.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is compared.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts of 0, 8 and 16 compare the blue, green and red bytes, each within 8, while alpha
        // is not checked. For Color.BLUE, for instance, the low byte is 0xFF and the other two are
        // 0.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(color >> shift & 0xFF, pixel >> shift & 0xFF, 8);
        }
    }

    static HomeActivity home() {
        // An ACTION_MAIN intent with the launcher category starts Home as a launcher start would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // visible() attaches the window after setup, so the views get laid out.
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().visible().get();
    }

    /** Home → Saved photos → the grid, started with the intent Home sends. */
    static SavedPhotosActivity savedPhotos() {
        HomeActivity home = home();
        button(home, "Saved photos").performClick();
        // The grid is started with the exact intent that Home sent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SavedPhotosActivity.class, intent).setup().visible().get();
    }

    @Test
    @Config(shadows = ShadowGPUImage.class) // DetailActivity's filter toolbar makes a GPUImage
    public void savedPhotosShowEmptyToastOrGridWhoseTapOpensDetail() throws Exception {
        HomeActivity home = home();
        button(home, "Saved photos").performClick();
        // No card has been written yet in this test, so Home shows the empty toast instead of
        // starting the grid.
        assertEquals(home.getString(R.string.empty_saved_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Red is written 3 s old, blue 2 s and green 1 s, which fixes the newest-first order
        // expected below.
        File red = saved(Color.RED, 3000);
        File blue = saved(Color.BLUE, 2000);
        File green = saved(Color.GREEN, 1000);
        SavedPhotosActivity grid = savedPhotos();
        GridView gallery = grid.findViewById(R.id.galleryGridView);
        settle();
        Screens.save(grid, "J18-saved-photos");
        // newest first
        assertEquals(3, gallery.getChildCount());
        int[] colors = {Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < 3; i++) {
            assertShows(colors[i], (ImageView) gallery.getChildAt(i));
        }

        // Position 1 in newest-first order is the blue card.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped file's absolute path.
        assertEquals(blue.getAbsolutePath(), detail.getStringExtra("ImagePath"));
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().visible().get();
        settle();
        // The detail view must show blue within the JPEG tolerance of assertShows.
        assertShows(Color.BLUE, (ImageView) shown.findViewById(R.id.imgDetail));
    }
}
