/*
 * Checks the Photo grid flow. Solid-colour photos picked from Home open the editor in style 2,
 * with one clip sticker per photo. The first test drives the grid toolbar's Ratio, Format, Add
 * photo and Background pages and checks the frame ratio, corner and spacing values, the cell count
 * and a background pixel. The second test picks nine photos, checks that Add is hidden, and opens
 * a cell's toolbar. It gives two cells different corner values and checks that the shared bar
 * reloads each cell's own value. It then deletes a cell and expects Add to return. The local tap
 * and drag helpers send raw MotionEvents to the views.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import java.time.Duration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stickers.ClipSticker;

/** J16: Home "Photo grid" → 2-9 picked photos → style 2, a grid of cells from Grid/<n> and its toolbars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class) // the cell's Filter page
public class J16PhotoGridTest {

    /**
     * The hue steps by 40 degrees, giving 0, 40, …, 320 for nine photos, so every cell has a
     * distinct, fully saturated colour; each photo is 120 by 90.
     */
    private static Uri[] photos(int n) throws Exception {
        Uri[] uris = new Uri[n];
        for (int i = 0; i < n; i++) uris[i] = PhotoPick.photo("cell" + i, Color.HSVToColor(new float[] {i * 40, 1, 1}), 120, 90);
        return uris;
    }

    /**
     * Sends a down and an up at the same point with zero timestamps, then advances the main looper
     * one second so that any delayed tap handling runs.
     */
    private static void tap(StickerView view, float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags a bar of the cell's Shape page to this fraction, as a finger does. */
    private static void drag(SeekBar bar, float fraction) {
        // The touch stays on the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        // The drag starts at the bar's middle and ends at the left padding plus the fraction of
        // the track between the paddings. For example, a width of 200 with 10 of padding on each
        // side and a fraction of 0.75 gives 10 + 0.75 × 180 = 145.
        float[] xs = {bar.getWidth() / 2f, bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Math.min(i, 1) puts DOWN at the start x, and MOVE and UP both at the target x.
            MotionEvent e = MotionEvent.obtain(0, 0, actions[i], xs[Math.min(i, 1)], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Cell A (centre) gets a rounded shape at 3/4, cell B at 1/4; back on A its bar shows A's value. */
    private static void shapeCells(MainActivity editor, View cell) throws Exception {
        StickerView view = editor.getStickerView();
        PhotoPick.tap(cell, "Shape");
        ShapeSettingView shapes = cell.findViewById(R.id.shapeSettingViewId);
        SeekBar corner = shapes.findViewById(R.id.seekBarRoundedCorner);
        // The current cell is captured before its shape changes, so it can be compared by identity
        // later.
        ClipSticker a = (ClipSticker) editor.getCurrentSticker();
        ((ViewGroup) shapes.findViewWithTag("shape_group")).getChildAt(0).performClick(); // rounded rectangle
        // The shape corner must follow the bar's fraction within 0.05.
        drag(corner, 0.75f);
        assertEquals(0.75f, a.getShapeCorner(), 0.05f);
        // A tap one sixth of the way across, left of the centre, makes a different cell current;
        // the next Shape page edits that cell.
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        PhotoPick.tap(cell, "Shape");
        ((ViewGroup) shapes.findViewWithTag("shape_group")).getChildAt(0).performClick();
        // The second cell gets 0.25, which differs from the first cell's 0.75, so the later check
        // can tell the two values apart.
        drag(corner, 0.25f);
        assertEquals(0.25f, ((ClipSticker) editor.getCurrentSticker()).getShapeCorner(), 0.05f);
        Screens.save(editor, "J16-photo-grid-cell-shape");
        // Tapping the centre again must reselect the first cell by identity.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals(a, editor.getCurrentSticker());
        // The bar's progress as a percentage of its maximum must be about 75, within 5, so the
        // shared bar shows the selected cell's value and not the last one dragged.
        assertEquals(75, corner.getProgress() * 100 / corner.getMax(), 5);
    }

    @Test
    public void gridOfPickedPhotosRatioAndAddPhoto() throws Exception {
        MainActivity editor = PhotoPick.editor("Photo grid", photos(3));
        StickerView view = editor.getStickerView();
        assertEquals(2, editor.getPhotoStyle());
        // Three picked photos give three clip stickers, one per cell.
        assertEquals(3, view.getClipStickerCount());
        IconTextSmartTab grid = editor.findViewById(R.id.gridToolbar);
        assertEquals(View.VISIBLE, grid.getVisibility());
        Screens.save(editor, "J16-photo-grid");

        // Ratio page: "16:9" gives the grid a 16:9 frame.
        ViewPager pager = grid.getViewPager();
        PhotoPick.tap(grid, "Ratio");
        PhotoPick.tap(pager, "16:9");
        // The background sticker's mapped bounds serve as the grid frame; 16/9 is about 1.78,
        // checked within 0.05.
        RectF frame = view.getBackgroundSticker().getMappedBounds();
        assertEquals(16f / 9f, frame.width() / frame.height(), 0.05f);

        // Format page: corner and spacing bars.
        PhotoPick.tap(grid, "Format");
        drag((SeekBar) grid.findViewById(R.id.seekBarRoundedCorner), 0.3f);
        drag((SeekBar) grid.findViewById(R.id.seekBarScale), 0.5f);
        // Both grid values are fractions that follow the bars' positions, 0.3 and 0.5, within
        // 0.05.
        assertEquals(0.3f, view.getPhotoGridCornerRadius(), 0.05f);
        assertEquals(0.5f, view.getPhotoGridDistance(), 0.05f);

        // Add photo: one more picked photo fills a 4th cell.
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Add").performClick();
        // The picker is answered with one more photo, which raises the cell count from 3 to 4.
        PhotoPick.answer(editor, PhotoPick.photo("added", Color.WHITE, 90, 90));
        assertEquals(4, view.getClipStickerCount());
        Screens.save(editor, "J16-photo-grid-16-9-add");

        // Background, Solid: a colour fills the grid around the cells.
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Background").performClick();
        // One second of looper time lets the background toolbar appear before it is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView solid = PhotoPick.find(editor.findViewById(R.id.gridBackgroundToolbar), RecyclerView.class);
        // The swatch at adapter position 3 is used; its view holder exists only if that position
        // has been laid out.
        View swatch = solid.findViewHolderForAdapterPosition(3).itemView;
        swatch.performClick();
        Screens.save(editor, "J16-photo-grid-background");
        int color = ((ColorDrawable) swatch.getBackground()).getColor();
        // The swatch must be some colour other than white, otherwise the pixel check could not
        // show that the colour changed.
        assertNotEquals(Color.WHITE, color);
        // Pixel (2, 2) of the rendered card lies near the corner, outside the cells, so it shows
        // the chosen fill.
        assertEquals(color, view.createBitmap().getPixel(2, 2));
    }

    @Test
    public void cellShapeAndDeletingACellOfAFullGrid() throws Exception {
        MainActivity editor = PhotoPick.editor("Photo grid", photos(9));
        StickerView view = editor.getStickerView();
        View add = editor.findViewById(R.id.defaultToolbar).findViewWithTag("Add");
        // With nine cells the Add button is hidden, and it must reappear once a deletion brings
        // the count to eight.
        assertEquals(View.GONE, add.getVisibility());

        // A centre tap selects a cell, which shows the cell's toolbar.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        View cell = editor.findViewById(R.id.frameActionToolbar);
        assertEquals(View.VISIBLE, cell.getVisibility());
        PhotoPick.tap(cell, "Format");
        Screens.save(editor, "J16-photo-grid-cell");
        shapeCells(editor, cell);
        PhotoPick.tap(cell, "Format");
        // The Format page's onDelete button removes the selected cell.
        cell.findViewWithTag("onDelete").performClick();
        assertEquals(8, view.getClipStickerCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
