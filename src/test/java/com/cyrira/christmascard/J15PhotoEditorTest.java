/*
 * Checks Home's single-photo tools end to end. A picked solid-colour photo opens MainActivity with
 * a PhotoStyle extra, and the test reads the centre pixel of the background sticker to prove that
 * the photo became the background. Text on photo must give style 1 with one text sticker, and
 * Photo editor style 3 with none. A further case registers a Downloads documents provider and
 * passes a document URI whose id is "raw:" plus a file path. The last case answers the picker with
 * no photo and expects Home to stay as it was.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.DocumentsContract;
import android.view.View;
import com.cyrira.sticker.StickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import stickers.TextSticker;

/** J15: Home "Text on photo" / "Photo editor" → one picked photo → the editor with that photo as background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J15PhotoEditorTest {

    /**
     * Reads the pixel at the centre of the background sticker's bitmap; for a bitmap 300 wide and
     * 200 high that is (150, 100). The cast fails if the background drawable is not a
     * BitmapDrawable.
     */
    private static int backgroundColor(MainActivity editor) {
        BitmapDrawable d = (BitmapDrawable) editor.getStickerView().getBackgroundSticker().getDrawable();
        return d.getBitmap().getPixel(d.getBitmap().getWidth() / 2, d.getBitmap().getHeight() / 2);
    }

    @Test
    public void textOnPhotoOpensStyle1WithThePhotoAndAText() throws Exception {
        MainActivity editor = PhotoPick.editor("Text on photo", PhotoPick.photo("red", Color.RED, 300, 200));
        // The default of 0 matches no style, so a missing extra fails instead of passing.
        assertEquals(1, editor.getIntent().getIntExtra("PhotoStyle", 0));
        // The default is false, so this passes only when the extra is present and true.
        assertTrue(editor.getIntent().getBooleanExtra("IS_SELECT_LOCAL", false));
        Screens.save(editor, "J15-text-on-photo");
        // The picked photo is solid red, so the centre pixel of the background must be red.
        assertEquals(Color.RED, backgroundColor(editor));
        StickerView view = editor.getStickerView();
        // Exactly one sticker is expected, and the next line requires it to be a text sticker.
        assertEquals(1, view.getStickerCount());
        assertTrue(view.getSticker(0) instanceof TextSticker);
    }

    @Test
    public void photoEditorOpensStyle3WithThePhoto() throws Exception {
        MainActivity editor = PhotoPick.editor("Photo editor", PhotoPick.photo("blue", Color.BLUE, 200, 300));
        assertEquals(3, editor.getIntent().getIntExtra("PhotoStyle", 0));
        Screens.save(editor, "J15-photo-editor");
        assertEquals(Color.BLUE, backgroundColor(editor));
        // In style 3 the photo becomes the background only, with no sticker on the canvas.
        assertEquals(0, editor.getStickerView().getStickerCount());
    }

    @Test
    public void photoEditorTakesAPhotoFromDownloads() throws Exception {
        // the Downloads provider as newer devices have it: a document id is "raw:" and the file's path
        String authority = "com.android.providers.downloads.documents";
        // The provider gets the Downloads authority, package and class name.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.android.providers.downloads";
        provider.name = "com.android.providers.downloads.DownloadStorageProvider";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The provider is registered with the package manager, and the next call gives it the
        // documents-provider intent filter, so a query for that interface finds this authority.
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // A real file is written first, because the document id carries its path.
        String path = PhotoPick.photo("green", Color.GREEN, 200, 300).getPath();
        // The document id is "raw:" followed by the file's absolute path, built into a document
        // URI under the Downloads authority.
        MainActivity editor = PhotoPick.editor("Photo editor", DocumentsContract.buildDocumentUri(authority, "raw:" + path));
        assertEquals(Color.GREEN, backgroundColor(editor));
    }

    @Test
    public void backingOutOfThePickerStaysHome() {
        // The test reaches Home through PhotoPick alone and opens no editor.
        HomeActivity home = PhotoPick.home();
        View tool = PhotoPick.byText(home.getWindow().getDecorView(), "Photo editor");
        tool.performClick();
        // The picker is answered without any photo.
        PhotoPick.answer(home);
        // Without a photo, Home starts nothing and keeps running.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        // The tool's background must be the plain white ColorDrawable after the round trip.
        assertEquals(Color.WHITE, ((ColorDrawable) tool.getBackground()).getColor());
    }
}
