/*
 * Robolectric tests for the detail screen that a tap in the saved-photos grid opens, built on
 * J18SavedPhotosTest's helpers for writing cards, opening the grid, finding buttons by their text
 * and checking the shown colour. Every test starts from openBlue, which writes three cards, taps
 * the middle tile and builds the detail screen from the intent the grid started. The red and blue
 * fields keep those files, so the tests can check whether they still exist, when they were last
 * modified and the share URIs built from their names. The wallpaper test swaps in its own
 * WallpaperManager shadow that records the bitmap, and the filter tests read the last filter from
 * ShadowGPUImage.
 */
package com.cyrira.christmascard;

import static com.cyrira.christmascard.J18SavedPhotosTest.assertShows;
import static com.cyrira.christmascard.J18SavedPhotosTest.button;
import static com.cyrira.christmascard.J18SavedPhotosTest.saved;
import static com.cyrira.christmascard.J18SavedPhotosTest.savedPhotos;
import static com.cyrira.christmascard.J18SavedPhotosTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.ShadowGPUImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * J19: DetailActivity, opened by a tap in the saved photos grid: next/previous, delete after the confirmation,
 * share (content URI of the FileProvider), share to an installed app, wallpaper, filter + apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class J19DetailTest {

    /**
     * Set by openBlue and read after the delete confirmation, to tell a cancelled delete from a
     * confirmed one.
     */
    private File red;
    private File blue;

    /** Three saved cards (newest first: green, blue, red); the blue one (2nd tile) tapped in the grid. */
    private DetailActivity openBlue() throws Exception {
        red = saved(Color.RED, 3000);
        blue = saved(Color.BLUE, 2000);
        saved(Color.GREEN, 1000);
        SavedPhotosActivity grid = savedPhotos();
        GridView gallery = grid.findViewById(R.id.galleryGridView);
        // Position 1 is the blue card, because the grid shows green, blue, red. The child view at
        // that index exists only because savedPhotos has already laid out the grid.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        // The grid starts DetailActivity through an intent. Building the activity from that same
        // intent gives it the extras the app itself passes, such as which card was tapped.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        // setup runs create, start and resume, and visible attaches the window so the views get
        // laid out. settle then lets the image load finish before any colour is checked.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().visible().get();
        settle();
        return detail;
    }

    /** The share carries the file as a content URI of the app's FileProvider. */
    private void assertStreams(File file, Intent share) {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the FileProvider authority, then the "saved" path name, then the file name.
        // Renaming either the authority or the path entry changes this string.
        assertEquals("content://com.cyrira.christmascard.fileprovider/saved/" + file.getName(), uri.toString());
    }

    @Test
    public void nextAndPreviousWrapDeleteAsksFirst() throws Exception {
        DetailActivity detail = openBlue();
        Screens.save(detail, "J19-detail");
        ImageView image = detail.findViewById(R.id.imgDetail);
        // From blue at index 1, Next moves to red at index 2 and the next Next wraps round to
        // green at index 0. Previous then wraps back to red at index 2.
        button(detail, "Next").performClick();
        settle();
        assertShows(Color.RED, image);
        button(detail, "Next").performClick();
        settle();
        assertShows(Color.GREEN, image);
        button(detail, "Previous").performClick();
        settle();
        assertShows(Color.RED, image);

        button(detail, "Delete").performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button must leave the file alone, which shows the delete waits for
        // confirmation.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(red.exists());
        button(detail, "Delete").performClick();
        confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the file and reloading the list run after the click, so settle is needed before
        // the file and the toast are checked. Once red at index 2 is gone, the list is green and
        // blue and index 1 shows blue.
        settle();
        assertFalse(red.exists());
        assertEquals(detail.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // the one before the deleted one shows
        assertShows(Color.BLUE, image);
    }

    @Test
    public void shareSendsTheFileAsContentUriAlsoToAnInstalledApp() throws Exception {
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Share");
        // Registering the activity makes the package manager report the app as installed. The
        // filter that follows makes it resolve an ACTION_SEND of any image type, which is what the
        // screen looks up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(twitter, filter);
        DetailActivity detail = openBlue();

        button(detail, "Share").performClick();
        // The chooser carries the real send intent in EXTRA_INTENT, so the stream is read from
        // inside it.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertStreams(blue, (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // only installed apps get their share button
        assertEquals(View.GONE, detail.findViewById(R.id.containerMessenger).getVisibility());
        // Visibility follows what the package manager resolves. Only the one activity registered
        // above matches, so its container shows and the messenger one stays gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.containerTwitter).getVisibility());
        button(detail, "Twitter").performClick();
        // The per-app share also starts a wrapper intent. The inner intent is aimed at the
        // registered component and carries the same content URI as the chooser.
        Intent toApp = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(twitter, toApp.getComponent());
        assertStreams(blue, toApp);
        // Nothing is registered for this app, so the click shows the install toast instead of
        // starting anything.
        button(detail, "Facebook").performClick();
        assertEquals("Please install Facebook", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Host stand-in for the wallpaper service: Robolectric's own WallpaperManager shadow names a class of a later SDK
     * than the host's (android.app.wallpaper.WallpaperDescription), so WallpaperManager can't load under it. This one
     * keeps the bitmap the app sets.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static, because the test never gets hold of the shadow instance. It is read right after
         * the Wallpaper click.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = {ShadowGPUImage.class, ShadowWallpaper.class})
    // NATIVE BitmapFactory.decodeFile needs java.io opened to Robolectric (JDK 17), which the build doesn't do
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void wallpaperGetsTheImage() throws Exception {
        DetailActivity detail = openBlue();
        button(detail, "Wallpaper").performClick();
        // the shown (blue) file, decoded
        assertTrue(shadowOf(ShadowWallpaper.wallpaper).getDescription().contains(blue.getPath()));
        assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreAndCloseBeforeTheFullImageHasLoaded() throws Exception {
        // The tile and the close button are clicked before anything settles, so both requests are
        // pending at the same time. The test then checks the picture still ends up as the blue
        // card.
        DetailActivity detail = openBlue();
        ComboFilter filters = detail.findViewById(R.id.filterToolbar);
        ArrayList<View> tiles = new ArrayList<>();
        // The search by text finds the tile's label. The clickable image sits in the same parent,
        // hence the getParent lookup by R.id.image_main.
        filters.findViewsWithText(tiles, "Normal", View.FIND_VIEWS_WITH_TEXT);
        // the first tile restores the picture, the close button leaves the filters, both at once
        button(detail, "Filter").performClick();
        ((View) tiles.get(0).getParent()).findViewById(R.id.image_main).performClick();
        // The close and apply controls are found by tag, not by id.
        filters.findViewWithTag("close").performClick();
        settle();
        assertShows(Color.BLUE, (ImageView) detail.findViewById(R.id.imgDetail));
    }

    @Test
    public void filterThenApplyOverwritesTheFile() throws Exception {
        DetailActivity detail = openBlue();
        // Timestamp read before filtering: apply must rewrite the file, which moves lastModified
        // forward.
        long before = blue.lastModified();
        button(detail, "Filter").performClick();
        settle();
        ComboFilter filters = detail.findViewById(R.id.filterToolbar);
        ArrayList<View> tiles = new ArrayList<>();
        filters.findViewsWithText(tiles, "Inkwell", View.FIND_VIEWS_WITH_TEXT);
        ((View) tiles.get(0).getParent()).findViewById(R.id.image_main).performClick();
        Screens.save(detail, "J19-detail-filter");
        // The shadow records the last filter set, which shows the Inkwell tile maps to a grayscale
        // filter.
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageGrayscaleFilter);

        // No settle comes before the file check, so the click itself must write the file.
        filters.findViewWithTag("apply").performClick();
        assertTrue(blue.lastModified() > before);
        Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imgDetail)).getDrawable()).getBitmap();
        Bitmap written;
        try (InputStream in = new FileInputStream(blue)) {
            written = BitmapFactory.decodeStream(in);
        }
        // Only the size of the shown bitmap and of the file read back are compared, not their
        // pixels.
        assertEquals(shown.getWidth(), written.getWidth());
        assertEquals(shown.getHeight(), written.getHeight());
    }
}
