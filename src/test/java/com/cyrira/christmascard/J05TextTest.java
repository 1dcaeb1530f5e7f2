/*
 * Exercises the text flow of the editor opened by CardEditor.open, where sticker 0 is the default
 * text. The first test adds a typed text and an empty text through the Text button and the
 * add-text field, then edits the empty one with a double tap. The second selects sticker 0 and
 * styles it through the text toolbar's pages, and the third gives it an image background. The page
 * helper clicks a toolbar tab, idles, and returns that page's view from the pager's
 * FragmentPagerItemAdapter, so tab and page indices must match.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.UtilFunctions;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stickers.TextSticker;

/** J5: the editor's Text adds, a double tap edits, and the text toolbar's tabs style a text sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J05TextTest {

    @Test
    public void typedTextEmptyTextAndDoubleTapEdit() throws Exception {
        MainActivity editor = CardEditor.open();
        StickerView canvas = editor.getStickerView();
        // Read from basic_color_list so that the colour tapped at row position 3 can be checked
        // against entry 3 once the sticker is added.
        List<Integer> colours = UtilFunctions.getListColorFromResource(editor, R.array.basic_color_list);

        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick();
        CardEditor.idle(300);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editTextToolbar).getVisibility());
        EditText field = editor.findViewById(R.id.add_text_edit_text);
        assertEquals("", field.getText().toString());
        // the colour row under the field picks the text's colour
        RecyclerView row = editor.findViewById(R.id.add_text_color_picker_recycler_view);
        assertNotNull("the colour row is empty", row.getAdapter());
        CardEditor.tapItem(row, 3);
        field.setText("Merry Christmas");
        Screens.save(editor, "J05-text-typing");
        editor.findViewById(R.id.add_text_done_tv).performClick();
        CardEditor.idle(300);
        // Index 1 is used because the default text already sits at 0, and each new text sticker
        // lands after it.
        TextSticker typed = (TextSticker) canvas.getSticker(1);
        assertEquals("Merry Christmas", typed.getText());
        assertEquals(colours.get(3), CardEditor.field(typed, "textColor"));
        assertSame(typed, canvas.getCurrentSticker());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textToolbar).getVisibility());
        // Back closes the text toolbar the new text opened
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CardEditor.idle(300);
        // Back must hide the toolbar as INVISIBLE, not GONE, for this assertion to pass.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.textToolbar).getVisibility());

        // an empty text gives a sticker with the default text
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick();
        CardEditor.idle(300);
        // The field is emptied explicitly rather than relying on its state after the first Done.
        field.setText("");
        editor.findViewById(R.id.add_text_done_tv).performClick();
        CardEditor.idle(300);
        TextSticker empty = (TextSticker) canvas.getSticker(2);
        assertEquals(editor.getString(R.string.default_edit_text), empty.getText());

        // a double tap on it opens the field again and Done changes that sticker
        PointF centre = CardEditor.centre(empty);
        // No idle runs between the two taps, so they arrive back to back as a double tap.
        CardEditor.tap(canvas, centre.x, centre.y);
        CardEditor.tap(canvas, centre.x, centre.y);
        CardEditor.idle(300);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editTextToolbar).getVisibility());
        field.setText("Happy New Year");
        editor.findViewById(R.id.add_text_done_tv).performClick();
        CardEditor.idle(300);
        // The count stays at 3 and the same object now holds the new text, so Done edited the
        // tapped sticker instead of adding another one.
        assertEquals(3, canvas.getStickerCount());
        assertEquals("Happy New Year", empty.getText());
    }

    @Test
    public void textToolbarTabsStyleTheSelectedText() throws Exception {
        MainActivity editor = CardEditor.open();
        StickerView canvas = editor.getStickerView();
        TextSticker text = (TextSticker) canvas.getSticker(0);
        // The sticker's TextPaint is fetched by field name so that bold, skew, underline and
        // strike-through can be checked on the paint itself.
        TextPaint paint = (TextPaint) CardEditor.field(text, "textPaint");
        PointF centre = CardEditor.centre(text);
        CardEditor.tap(canvas, centre.x, centre.y);
        IconTextSmartTab toolbar = editor.findViewById(R.id.textToolbar);

        // Format: opacity, bold, italic, underline, strike-through, alignment
        ViewGroup format = (ViewGroup) page(toolbar, 0);
        CardEditor.drag((SeekBar) format.findViewById(R.id.seekBarTextOpacity), 120);
        // The toggles in child row 1 are clicked in order; its first four children must be bold,
        // italic, underline and strike-through for the next assertion.
        for (int i = 0; i < 4; i++)
            ((ViewGroup) format.getChildAt(1)).getChildAt(i).performClick();
        ((ViewGroup) format.getChildAt(2)).getChildAt(2).performClick();
        assertEquals(120, text.getAlpha());
        // A nonzero text skew is taken as italic, since the paint is checked rather than the
        // typeface.
        assertTrue(paint.isFakeBoldText() && paint.getTextSkewX() != 0 && paint.isUnderlineText() && paint.isStrikeThruText());
        // Child 2 of the alignment row, itself child 2, is expected to set ALIGN_OPPOSITE.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, CardEditor.field(text, "alignment"));

        // Font: a listed font, then the font dialog's Default tab, opened twice
        RecyclerView fonts = (RecyclerView) page(toolbar, 1);
        Typeface before = paint.getTypeface();
        CardEditor.tapItem(fonts, 2);
        // Reference inequality only proves that the paint got another Typeface object, not which
        // font it is.
        assertTrue(before != paint.getTypeface());
        // The dialog is opened twice to check that it still lists its fonts the second time. Each
        // pass picks default font 0, then 1, and the overlay must be cleared afterwards, so the
        // next pass opens a new one.
        for (int opening = 0; opening < 2; opening++) {
            CardEditor.tapItem(fonts, 0);
            assertTrue(editor.overlay.isShowing());
            RecyclerView defaults = PhotoPick.find(editor.overlay.getHolderView().findViewById(R.id.viewpagerSelectFont), RecyclerView.class);
            assertNotNull("no fonts at opening " + opening, defaults);
            assertEquals(2, defaults.getAdapter().getItemCount());
            before = paint.getTypeface();
            CardEditor.tapItem(defaults, opening);
            assertTrue(before != paint.getTypeface());
            assertNull(editor.overlay);
        }

        // Colour, shadow, stroke and spacing
        ViewPager colourPager = page(toolbar, 2).findViewById(R.id.textColorViewPagerId);
        // the colour picker's tile first
        CardEditor.tapItem((RecyclerView) ((FragmentPagerItemAdapter) colourPager.getAdapter()).getPage(0).getView(), 5);
        // Tile 5 is checked against colour entry 4, one lower, because the colour picker's tile
        // takes the first place in this row.
        assertEquals(UtilFunctions.getListColorFromResource(editor, R.array.basic_color_list).get(4),
                CardEditor.field(text, "textColor"));
        // Progress 50 on the shadow bar is expected to give radius 10, while the stroke page
        // reuses the seekBarShadow id and there 50 must give width 20.
        CardEditor.drag((SeekBar) page(toolbar, 3).findViewById(R.id.seekBarShadow), 50);
        assertEquals(10f, text.getShadowRadius(), 0.01f);
        CardEditor.drag((SeekBar) page(toolbar, 4).findViewById(R.id.seekBarShadow), 50);
        assertEquals(20f, text.getStrokeWidth(), 0.01f);
        CardEditor.drag((SeekBar) page(toolbar, 5).findViewById(R.id.seekBarSpacing), 30);
        // Spacing maps one to one: progress 30 gives 30 of extra line spacing.
        assertEquals(30f, text.getLineSpacingExtra(), 0.01f);
        Screens.save(editor, "J05-text-styled");
    }

    @Test
    public void backgroundImageTileGivesTheTextABackground() throws Exception {
        MainActivity editor = CardEditor.open();
        StickerView canvas = editor.getStickerView();
        TextSticker text = (TextSticker) canvas.getSticker(0);
        PointF centre = CardEditor.centre(text);
        CardEditor.tap(canvas, centre.x, centre.y);
        ViewPager tabs = page(editor.findViewById(R.id.textToolbar), 6).findViewById(R.id.backgroundTextColorViewPagerId);
        tabs.setCurrentItem(3);
        EditorStart.settle(editor);
        // the Image tab's tiles: add-more, change-photo, then the backgrounds
        EditorStart.tile(((FragmentPagerItemAdapter) tabs.getAdapter()).getPage(3).getView(), 2).performClick();
        // The background is polled rather than asserted right away. The loop gives up after 100
        // rounds of a 50 ms sleep and a 50 ms idle, and the assertion then reports the failure.
        for (int i = 0; i < 100 && CardEditor.field(text, "background") == null; i++) {
            Thread.sleep(50);
            CardEditor.idle(50);
        }
        assertNotNull("the picked image is not the text's background", CardEditor.field(text, "background"));
        Screens.save(editor, "J05-text-background");
    }

    /** Taps the toolbar's tab and returns the page it shows. */
    private static View page(IconTextSmartTab toolbar, int tab) {
        // Idling after the click lets the pager create the page before the adapter is asked for
        // its view.
        toolbar.getTabViews().getTabAt(tab).performClick();
        CardEditor.idle(100);
        return ((FragmentPagerItemAdapter) toolbar.getViewPager().getAdapter()).getPage(tab).getView();
    }
}
