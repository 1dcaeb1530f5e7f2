package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.cyrira.sticker.StickerDrawable;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stickers.CollageItem;
import stickers.StickerIcon;

/** J7: a tap in the Sticker or Lovely Face toolbar adds that sticker; a drag, a pinch and the corner icons move, scale, rotate, flip and delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J07StickersTest {

    @Test
    public void stickerTapAddsItAndTouchesChangeIt() throws Exception {
        MainActivity editor = CardEditor.open();
        StickerView canvas = editor.getStickerView();
        CollageItem snow = CardEditor.addSticker(editor, "Sticker", R.id.stickerToolbar);
        CollageItem face = CardEditor.addSticker(editor, "Lovely Face", R.id.lovelyFaceToolbar);
        assertEquals(3, canvas.getStickerCount());
        Screens.save(editor, "J07-stickers");

        // a tap selects the face (it opens the image toolbar), a drag moves it
        PointF start = CardEditor.centre(face);
        CardEditor.tap(canvas, start.x, start.y);
        CardEditor.idle(300);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageToolbar).getVisibility());
        CardEditor.drag(canvas, start.x, start.y, 30, 20);
        assertEquals(start.x + 30, CardEditor.centre(face).x, 1);
        assertEquals(start.y + 20, CardEditor.centre(face).y, 1);

        // one finger drags it 30, 20 more, then a second finger spreading from 20 to 60 px apart
        // about the new place scales it 3 times and keeps the drag
        float before = face.getMappedBounds().width();
        PointF c = CardEditor.centre(face);
        PointF moved = new PointF(c.x + 30, c.y + 20);
        long now = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, 1, c, 10));
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, 1, moved, 10));
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | second, 2, moved, 10));
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, 2, moved, 30));
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | second, 2, moved, 30));
        canvas.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_UP, 1, moved, 30));
        assertEquals(before * 3, face.getMappedBounds().width(), 1);
        assertEquals(moved.x, CardEditor.centre(face).x, 1);
        assertEquals(moved.y, CardEditor.centre(face).y, 1);

        // the corner icons: scale (dragged outwards), rotate, flip, delete
        float width = face.getMappedBounds().width();
        drag(canvas, face, icon(canvas, 3), 0.5f, 0);
        assertTrue(face.getMappedBounds().width() > width * 1.3f);
        drag(canvas, face, icon(canvas, 2), 0, 0.5f);
        assertTrue(Math.abs(face.getRotation()) > 10);
        drag(canvas, face, icon(canvas, 1), 0, 0);
        assertTrue(face.isHorizontallyFlipped());
        drag(canvas, face, icon(canvas, 0), 0, 0);
        assertEquals(2, canvas.getStickerCount());
        assertFalse(canvas.getSticker(1) == face);
        assertTrue(canvas.getSticker(1) == snow);
    }

    /** count fingers on a line through c, apart px left and right of it. */
    private static MotionEvent fingers(long time, int action, int count, PointF c, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = c.x + (i == 0 ? -apart : apart);
            at[i].y = c.y;
        }
        return MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The selected sticker's icon at a corner (0 delete, 1 flip, 2 rotate, 3 scale). */
    private static StickerIcon icon(StickerView canvas, int corner) {
        CardEditor.draw(canvas);
        for (StickerIcon icon : canvas.getIcons())
            if (icon.getCornerIndex() == corner)
                return icon;
        throw new AssertionError("no icon at corner " + corner);
    }

    /** Drags an icon by parts of its offset from the sticker's centre: outwards, and across. */
    private static void drag(StickerView canvas, StickerDrawable sticker, StickerIcon icon, float out, float across) {
        PointF c = CardEditor.centre(sticker);
        float x = icon.getX() - c.x;
        float y = icon.getY() - c.y;
        CardEditor.drag(canvas, icon.getX(), icon.getY(), x * out - y * across, y * out + x * across);
    }
}
