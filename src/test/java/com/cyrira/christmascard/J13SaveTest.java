/*
 * Adds one sticker, presses Save and takes the intent the editor starts. It checks that the intent
 * targets DetailActivity and that its ImagePath lies in the output directory, is named CTJ…jpg and
 * decodes as an image. It also checks that the editor is finishing. The same intent then starts
 * DetailActivity, and the test polls until the detail image view holds a bitmap. GPUImage is
 * replaced by a shadow class throughout.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.util.Utility;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J13: the editor's Save writes the card as CTJ*.jpg into the output folder and DetailActivity shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class J13SaveTest {

    @Test
    public void saveWritesTheCardAndOpensTheDetail() throws Exception {
        MainActivity editor = CardEditor.open();
        CardEditor.addSticker(editor, "Sticker", R.id.stickerToolbar);
        CardEditor.find(editor.getWindow().getDecorView(), "Save").performClick();
        Intent detail = CardEditor.started(editor);

        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        File saved = new File(detail.getStringExtra("ImagePath"));
        // Both sides are File objects, so the file's parent must equal the output directory path.
        assertEquals(new File(Utility.getOutputDirectory(editor)), saved.getParentFile());
        // The file name is the failure message; the pattern needs the prefix CTJ and the suffix
        // .jpg, with anything in between.
        assertTrue(saved.getName(), saved.getName().matches("CTJ.*\\.jpg"));
        // BitmapFactory returns null when the bytes are not a decodable image, so the next check
        // proves that a real image was written.
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertNotNull(image);
        assertTrue(editor.isFinishing());

        // The detail is built from the very intent the editor started, so it reads the same
        // ImagePath extra.
        DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        ImageView view = shown.findViewById(R.id.imgDetail);
        // The image reaches the view after setup. The loop runs at most 50 rounds of a 50 ms sleep
        // plus a 50 ms idle, and it stops as soon as the drawable is a BitmapDrawable.
        for (int i = 0; i < 50 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            CardEditor.idle(50);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Screens.save(shown, "J13-saved-detail");
    }
}
