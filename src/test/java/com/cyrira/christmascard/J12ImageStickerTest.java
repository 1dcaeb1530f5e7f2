/*
 * Opens the card editor and adds two stickers, the second on top of the first. A drag then moves
 * the top sticker aside so that a tap can select the one beneath. With that sticker selected, the
 * test drives the image toolbar's opacity bar, Rotate, Flip H, Flip V and To front, checking the
 * sticker after each step. It ends by checking the drawing order on the canvas and the order of
 * views under the toolbar's parent, then saves a screenshot.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stickers.CollageItem;

/** J12: the image toolbar changes the selected sticker: opacity, a quarter turn, flips, to front. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J12ImageStickerTest {

    @Test
    public void imageToolbarChangesTheSelectedSticker() throws Exception {
        MainActivity editor = CardEditor.open();
        StickerView canvas = editor.getStickerView();
        CollageItem snow = CardEditor.addSticker(editor, "Sticker", R.id.stickerToolbar);
        CollageItem face = CardEditor.addSticker(editor, "Lovely Face", R.id.lovelyFaceToolbar);
        // the face lies over the snow: dragged aside, then a tap selects the snow
        PointF centre = CardEditor.centre(face);
        // The horizontal distance equals the face's own mapped width, so after the drag its bounds
        // no longer cover the snow's centre.
        CardEditor.drag(canvas, centre.x, centre.y, face.getMappedBounds().width(), 0);
        // The snow's centre is read after the drag, and the tap lands there.
        centre = CardEditor.centre(snow);
        CardEditor.tap(canvas, centre.x, centre.y);
        // Idling lets the tap's handling finish before the selection is read.
        CardEditor.idle(300);
        assertSame(snow, canvas.getCurrentSticker());
        View toolbar = editor.findViewById(R.id.imageToolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The bar goes to 90 and alpha is expected to be exactly 90, so bar progress and alpha
        // match one to one at this value.
        CardEditor.drag((SeekBar) toolbar.findViewById(R.id.seekBarOpacity), 90);
        assertEquals(90, snow.getAlpha());
        // The angle is read first because the sticker may already be turned, so only the change is
        // checked; the absolute value accepts a turn either way, within half a degree.
        float angle = snow.getRotation();
        CardEditor.find(toolbar, "Rotate").performClick();
        assertEquals(90, Math.abs(snow.getRotation() - angle), 0.5f);
        CardEditor.find(toolbar, "Flip H").performClick();
        CardEditor.find(toolbar, "Flip V").performClick();
        // Both flips are checked only after both clicks, so a second click that undid the first
        // flip would fail here.
        assertTrue(snow.isHorizontallyFlipped() && snow.isVerticallyFlipped());

        // to front: the snow is drawn last, and the canvas stays under the toolbars
        CardEditor.find(toolbar, "To front").performClick();
        // The last index in the canvas's sticker list is the one drawn on top.
        assertSame(snow, canvas.getSticker(canvas.getStickerCount() - 1));
        ViewGroup group = (ViewGroup) toolbar.getParent();
        // A lower child index under the same parent means the canvas is drawn beneath the toolbar.
        assertTrue(group.indexOfChild(canvas) < group.indexOfChild(toolbar));
        Screens.save(editor, "J12-image-sticker");
    }
}
