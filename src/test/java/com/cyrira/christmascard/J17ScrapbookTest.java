/*
 * Checks the Scrapbook flow. Three solid-colour photos of different shapes open the editor in
 * style 6 as three photo stickers at distinct places. A tile from the first background tab must
 * replace the background sticker, which the test polls for because the tile loads off the main
 * thread. A tap on a photo opens its settings with six pages. There, the triangle shape is set,
 * and a 1:1 crop from the Format page must turn the tall photo square.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.sticker.StickerView;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stickers.CollageItem;
import stickers.StickerItem;

/** J17: Home "Scrapbook" → several picked photos → style 6, photo stickers scattered, background tabs, sticker settings and crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J17ScrapbookTest {

    /**
     * Advances the main looper by one second of its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void scrapbookScattersPhotosWithBackgroundTabsAndSettings() throws Exception {
        MainActivity editor = PhotoPick.editor("Scrapbook", PhotoPick.photo("a", Color.RED, 120, 90),
                PhotoPick.photo("b", Color.GREEN, 90, 120), PhotoPick.photo("c", Color.BLUE, 100, 200));
        StickerView view = editor.getStickerView();
        assertEquals(6, editor.getPhotoStyle());
        assertEquals(3, view.getStickerCount());
        Set<String> places = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertTrue(view.getSticker(i) instanceof StickerItem);
            // The short string of each sticker's mapped bounds is the key, so the set reaches size
            // 3 only if no two stickers share the same bounds.
            places.add(view.getSticker(i).getMappedBounds().toShortString());
        }
        assertEquals("scattered, not stacked", 3, places.size());

        // Background tabs: one tab per group of MultiBackground.xml; a tile replaces the background.
        IconTextSmartTab tabs = editor.findViewById(R.id.multiBackgroundToolbar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getViewPager().getAdapter().getCount());
        Screens.save(editor, "J17-scrapbook");
        // The old background is kept so that a replacement can be detected by identity.
        CollageItem before = view.getBackgroundSticker();
        // The tiles come from the recycler on the pager's first page.
        RecyclerView tiles = tabs.getViewPager().getChildAt(0).findViewById(R.id.recyclerView);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Polls at most 100 rounds of a 50 ms sleep plus an idle, about five seconds, and stops
        // once the background is a different object.
        for (int i = 0; i < 100 && view.getBackgroundSticker() == before; i++) { // Glide loads the tile off the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(before, view.getBackgroundSticker());

        // A tap on a photo opens its 6-tab settings.
        StickerItem photo = (StickerItem) view.getSticker(2);
        // The tap goes to the centre of the photo's mapped bounds.
        PointF c = new PointF(photo.getMappedBounds().centerX(), photo.getMappedBounds().centerY());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, c.x, c.y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        IconTextSmartTab settings = editor.findViewById(R.id.userStickerToolbar);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(6, settings.getViewPager().getAdapter().getCount());
        PhotoPick.tap(settings, "Shape");
        ShapeSettingView shapes = settings.findViewById(R.id.shapeSettingViewId);
        ((ViewGroup) shapes.findViewWithTag("shape_group")).getChildAt(1).performClick(); // triangle, type 3
        // The triangle sets shape type 3.
        assertEquals(3, ((StickerItem) editor.getCurrentSticker()).getShapeType());
        Screens.save(editor, "J17-scrapbook-photo-settings");

        // Format → Crop at 1:1 → done: the tall photo is drawn square.
        assertEquals(2f, photo.getMappedBounds().height() / photo.getMappedBounds().width(), 0.05f);
        PhotoPick.tap(settings, editor.getString(R.string.text_toolbar_format));
        // The Format page's onCrop button opens the crop toolbar.
        settings.findViewById(R.id.stickerSettingViewId).findViewWithTag("onCrop").performClick();
        View crop = editor.findViewById(R.id.cropToolbar);
        PhotoPick.tap(crop, "1:1");
        // The crop toolbar's own onCrop button applies the 1:1 choice.
        crop.findViewWithTag("onCrop").performClick();
        idle();
        // The same sticker object is checked again, and its height now equals its width within
        // 0.05.
        assertEquals(1f, photo.getMappedBounds().height() / photo.getMappedBounds().width(), 0.05f);
        Screens.save(editor, "J17-scrapbook-cropped");
    }
}
