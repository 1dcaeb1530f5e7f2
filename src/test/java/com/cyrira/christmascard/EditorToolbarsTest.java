/*
 * Opens the editor four ways: a Christmas template, then the photo editor, grid and scrapbook
 * tools with one, three and two picked images. For each, it asserts the bottom bar's buttons by
 * tag and in order, and that clicking each button makes its toolbar visible. assertOpens takes
 * alternating caption and toolbar id arguments; it first compares the captions with the button
 * tags, then clicks each button in turn on the same editor. Each check therefore runs in the state
 * the previous click left.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.cyrira.components.ShadowGPUImage;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7 item 4: every bottom button of the reachable editor styles (GAPS 8: 1, 2, 3, 6) opens its toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EditorToolbarsTest {

    @Test
    public void everyBottomButtonOpensItsToolbar() throws Exception {
        // Grid position 1 is the first free template, since position 0 of the Christmas grid holds
        // the add-more tile.
        assertOpens(EditorStart.card("Christmas", 1), "Text", R.id.editTextToolbar, "Card", R.id.cardToolbar,
                "Sticker", R.id.stickerToolbar, "Lovely Face", R.id.lovelyFaceToolbar, "Photo", R.id.userStickerToolbar,
                "Filter", R.id.filterToolbar, "Effect", R.id.effectToolbar, "Blur", R.id.blurToolbar, "Crop", R.id.cropToolbar);
        assertOpens(EditorStart.picked("Photo editor", 1), "Blur", R.id.blurToolbar, "Crop", R.id.cropToolbar,
                "Sticker", R.id.stickerToolbar, "Lovely Face", R.id.lovelyFaceToolbar, "Photo", R.id.userStickerToolbar,
                "Text", R.id.editTextToolbar, "Filter", R.id.filterToolbar, "Effect", R.id.effectToolbar);
        assertOpens(EditorStart.picked("Photo grid", 3), "Grid", R.id.gridToolbar, "Background", R.id.gridBackgroundToolbar,
                "Sticker", R.id.stickerToolbar, "Lovely Face", R.id.lovelyFaceToolbar, "Photo", R.id.userStickerToolbar,
                "Text", R.id.editTextToolbar, "Effect", R.id.effectToolbar, "Add", R.id.frameActionToolbar);
        assertOpens(EditorStart.picked("Scrapbook", 2), "Background", R.id.multiBackgroundToolbar,
                "Photo", R.id.userStickerToolbar, "Sticker", R.id.stickerToolbar, "Lovely Face", R.id.lovelyFaceToolbar,
                "Text", R.id.editTextToolbar, "Filter", R.id.filterToolbar, "Effect", R.id.effectToolbar);
    }

    /** Pairs of caption and toolbar id, in the order the buttons show; Photo and Add answer the picker first. */
    private static void assertOpens(MainActivity editor, Object... pairs) throws Exception {
        // The buttons are the children of the first child of defaultToolbar, and their tags serve
        // as captions.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.defaultToolbar)).getChildAt(0);
        List<Object> captions = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++)
            captions.add(buttons.getChildAt(i).getTag());
        List<Object> expected = new ArrayList<>();
        // Even indexes hold captions and odd indexes hold toolbar ids; only the captions form the
        // expected order.
        for (int i = 0; i < pairs.length; i += 2)
            expected.add(pairs[i]);
        assertEquals(expected, captions);
        // An odd number of arguments makes pairs[i + 1] throw on the last caption.
        for (int i = 0; i < pairs.length; i += 2) {
            EditorStart.button(editor, (String) pairs[i]).performClick();
            // These two buttons start the photo picker, so it is answered with one image before
            // the toolbar can open.
            if (pairs[i].equals("Photo") || pairs[i].equals("Add"))
                EditorStart.answerPicker(editor, 1);
            // Settling runs the posted work and draws the screen, which starts the toolbar's
            // in-animation before visibility is read.
            EditorStart.settle(editor);
            View toolbar = editor.findViewById((Integer) pairs[i + 1]);
            // A missing toolbar is mapped to -1, so the assertion fails with its message instead
            // of a NullPointerException.
            assertEquals(pairs[i] + " opens its toolbar", View.VISIBLE, toolbar == null ? -1 : toolbar.getVisibility());
        }
    }
}
