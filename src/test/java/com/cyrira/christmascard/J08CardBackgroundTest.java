/*
 * Opens a Christmas card in style 1, taps the Card toolbar's tile 2 and waits until the background
 * sticker holds a different drawable; the new bitmap must be another object and read as green near
 * its top-left corner.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J8: in a card (style 1) the Card toolbar's tile replaces the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J08CardBackgroundTest {

    @Test
    public void cardTileReplacesTheBackground() throws Exception {
        MainActivity editor = EditorStart.card("Christmas", 1); // red card_01
        Drawable before = editor.getStickerView().getBackgroundSticker().getDrawable();

        EditorStart.button(editor, "Card").performClick();
        EditorStart.settle(editor);
        // tiles: add-more, card_01, card_02, add-more (Christmas shows 2 free)
        EditorStart.tile(editor.findViewById(R.id.cardToolbar), 2).performClick();
        // The wait compares references, so it ends only when the background sticker is given
        // another drawable object.
        EditorStart.until(editor, () -> editor.getStickerView().getBackgroundSticker().getDrawable() != before);

        Bitmap background = ((BitmapDrawable) editor.getStickerView().getBackgroundSticker().getDrawable()).getBitmap();
        assertNotSame(((BitmapDrawable) before).getBitmap(), background);
        // Reading the pixel at (4, 4) needs a bitmap of at least 5 px each way. Green above 80
        // with red below 60 tells the green card apart from the red one.
        int corner = background.getPixel(4, 4);
        assertTrue("green card_02 shown", Color.green(corner) > 80 && Color.red(corner) < 60);
        Screens.save(editor, "J08-card-background");
    }
}
