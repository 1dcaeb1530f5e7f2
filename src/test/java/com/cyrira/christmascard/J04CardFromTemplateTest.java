/*
 * Opens the editor, checks it is in photo style 1 with the template as background and one default
 * TextSticker centred on the canvas, then taps that text and checks it becomes the current sticker
 * and the text toolbar shows.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stickers.TextSticker;

/** J4: a template tile opens the editor (style 1) with the template as background and a centred default text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J04CardFromTemplateTest {

    @Test
    public void templateTileOpensCardWithDefaultTextAndTextToolbar() throws Exception {
        MainActivity editor = CardEditor.open();
        assertEquals(1, editor.getPhotoStyle());
        StickerView canvas = editor.getStickerView();

        String template = CardEditor.category.visibleStickers.get(1).assetUri.replace("file:///android_asset/", "");
        Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open(template));
        Bitmap background = ((BitmapDrawable) canvas.getBackgroundSticker().getDrawable()).getBitmap();
        assertEquals(expected.getWidth(), background.getWidth());
        // Only the width and the centre pixel are compared, so a background whose other pixels
        // differ still passes.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                background.getPixel(background.getWidth() / 2, background.getHeight() / 2));

        assertEquals(1, canvas.getStickerCount());
        TextSticker text = (TextSticker) canvas.getSticker(0);
        assertEquals(editor.getString(R.string.default_edit_text), text.getText());
        PointF centre = CardEditor.centre(text);
        // A 2 px delta allows for rounding: on a 1080 px wide canvas the centre x may be anywhere
        // from 538 to 542.
        assertEquals(canvas.getWidth() / 2f, centre.x, 2);
        assertEquals(canvas.getHeight() / 2f, centre.y, 2);

        // a tap on the text opens the text toolbar
        CardEditor.tap(canvas, centre.x, centre.y);
        CardEditor.idle(300);
        assertSame(text, canvas.getCurrentSticker());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textToolbar).getVisibility());
        Screens.save(editor, "J04-card-from-template");
    }
}
