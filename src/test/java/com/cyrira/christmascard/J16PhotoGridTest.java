package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import androidx.viewpager.widget.ViewPager;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J16: Home "Photo grid" → 2-9 picked photos → style 2, a grid of cells from Grid/<n> and its toolbars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class) // the cell's Filter page
public class J16PhotoGridTest {

    private static Uri[] photos(int n) throws Exception {
        Uri[] uris = new Uri[n];
        for (int i = 0; i < n; i++) uris[i] = PhotoPick.photo("cell" + i, Color.HSVToColor(new float[] {i * 40, 1, 1}), 120, 90);
        return uris;
    }

    private static void tap(StickerView view, float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gridOfPickedPhotosRatioAndAddPhoto() throws Exception {
        MainActivity editor = PhotoPick.editor("Photo grid", photos(3));
        StickerView view = editor.getStickerView();
        assertEquals(2, editor.getPhotoStyle());
        assertEquals(3, view.getClipStickerCount());
        IconTextSmartTab grid = editor.findViewById(R.id.gridToolbar);
        assertEquals(View.VISIBLE, grid.getVisibility());
        Screens.save(editor, "J16-photo-grid");

        // Ratio page: "16:9" gives the grid a 16:9 frame.
        ViewPager pager = grid.getViewPager();
        PhotoPick.tap(grid, "Ratio");
        PhotoPick.tap(pager, "16:9");
        RectF frame = view.getBackgroundSticker().getMappedBounds();
        assertEquals(16f / 9f, frame.width() / frame.height(), 0.05f);

        // Add photo: one more picked photo fills a 4th cell.
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Add").performClick();
        PhotoPick.answer(editor, PhotoPick.photo("added", Color.WHITE, 90, 90));
        assertEquals(4, view.getClipStickerCount());
        Screens.save(editor, "J16-photo-grid-16-9-add");
    }

    @Test
    public void deletingACellOfAFullGridBringsBackAdd() throws Exception {
        MainActivity editor = PhotoPick.editor("Photo grid", photos(9));
        StickerView view = editor.getStickerView();
        View add = editor.findViewById(R.id.defaultToolbar).findViewWithTag("Add");
        assertEquals(View.GONE, add.getVisibility());

        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        View cell = editor.findViewById(R.id.frameActionToolbar);
        assertEquals(View.VISIBLE, cell.getVisibility());
        PhotoPick.tap(cell, "Format");
        Screens.save(editor, "J16-photo-grid-cell");
        cell.findViewWithTag("onDelete").performClick();
        assertEquals(8, view.getClipStickerCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
