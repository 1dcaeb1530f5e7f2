/*
 * Opens a photo in the editor, sets the Effect opacity bar, taps effect tile 1 and waits for an
 * effect sticker, whose alpha must equal the bar's progress both before and after a second drag;
 * tile 0 then removes the sticker.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.SeekBar;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J10: an Effect tile lays its overlay over the background at the opacity bar's value; the first tile removes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J10EffectOverlayTest {

    @Test
    public void effectShowsAtTheChosenOpacity() throws Exception {
        MainActivity editor = EditorStart.picked("Photo editor", 1);
        StickerView canvas = editor.getStickerView();
        EditorStart.button(editor, "Effect").performClick();
        EditorStart.settle(editor);
        SeekBar opacity = editor.findViewById(R.id.seekBarEffectOpacity);

        // The bar is set to 30% of its range before the tile is tapped, so the new effect must
        // take the bar's current value.
        EditorStart.drag(opacity, 0.3f);
        EditorStart.tile(editor.findViewById(R.id.effectToolbar), 1).findViewById(R.id.image_main).performClick(); // effect_01
        EditorStart.until(editor, () -> canvas.getEffectSticker() != null);
        assertEquals(opacity.getProgress(), canvas.getEffectSticker().getAlpha());
        // Excluding 50 keeps the equality above from passing with a value the bar did not get from
        // this drag.
        assertNotEquals(50, opacity.getProgress());

        EditorStart.drag(opacity, 0.8f);
        assertEquals(opacity.getProgress(), canvas.getEffectSticker().getAlpha());
        Screens.save(editor, "J10-effect-overlay");

        EditorStart.tile(editor.findViewById(R.id.effectToolbar), 0).findViewById(R.id.image_main).performClick(); // no effect
        assertNull(canvas.getEffectSticker());
    }
}
