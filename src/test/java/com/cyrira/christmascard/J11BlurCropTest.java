/*
 * Runs Blur and Crop on a style 1 card and Crop on a style 3 photo, reading the background
 * sticker's bitmap before and after each step. Blur at 90% must produce a new bitmap whose centre
 * pixel is high in red and green and lower in blue, and must hide the blur view. Crop at 1:1 with
 * a rotation must produce a square whose side equals the old bitmap's shorter side. A second test
 * sets the Blur shape tab's paper offset bar and checks that the value survives a tab switch.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.IconTextSmartTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J11: Blur (level, apply) and Crop (ratio, rotate, done) replace the background, in a card (style 1) and a photo (style 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J11BlurCropTest {

    @Test
    public void blurAndCropReplaceTheBackground() throws Exception {
        MainActivity card = EditorStart.card("Christmas", 1);
        Bitmap before = background(card);
        EditorStart.button(card, "Blur").performClick();
        EditorStart.settle(card);
        BlurImageView blur = card.findViewById(R.id.blurToolbar);
        EditorStart.drag((SeekBar) blur.findViewById(R.id.seekBarBlur), 0.9f);
        // The 0.9 fraction of the bar is expected to come back as a blur percent of 0.9, within
        // 0.05.
        assertEquals(0.9f, blur.getBlurPercent(), 0.05f);
        Screens.save(card, "J11-blur");
        blur.findViewWithTag("onApplyClick").performClick();
        EditorStart.settle(card);
        Bitmap blurred = background(card);
        assertNotSame(before, blurred);
        // The card over its blurred copy (RenderScript renders no pixels under Robolectric: the copy is not checked).
        int centre = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue("the card's star shows", Color.red(centre) > 150 && Color.green(centre) > 150 && Color.blue(centre) < 150);
        // After Apply the blur view must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, blur.getVisibility());

        crop(card, "J11-crop-card");
        crop(EditorStart.picked("Photo editor", 1), "J11-crop-photo");
    }

    @Test
    public void shapeTabRestoresThePaperOffset() throws Exception {
        MainActivity card = EditorStart.card("Christmas", 1);
        EditorStart.button(card, "Blur").performClick();
        EditorStart.settle(card);
        IconTextSmartTab tabs = card.findViewById(R.id.blurTab);
        tabs.getTabViews().getTabAt(2).performClick();
        EditorStart.settle(card);
        ViewGroup shape = tabs.getViewPager().findViewById(R.id.shapeSettingViewId);
        // a polygon, its paper line, then the paper's second (offset) bar at 80
        ((ViewGroup) shape.findViewWithTag("shape_group")).getChildAt(1).performClick();
        ((ViewGroup) shape.findViewById(R.id.lineGroup)).getChildAt(3).performClick();
        SeekBar offset = shape.findViewById(R.id.seekBarPaperRadius2);
        // Integer math: a max of 100 gives progress 80, and the later check allows 1 off.
        CardEditor.drag(offset, offset.getMax() * 8 / 10);
        // another tab and back: the page is filled again from the sticker
        tabs.getTabViews().getTabAt(3).performClick();
        // Leaving for tab 3 and returning to tab 2 refills the page, so the check fails if the
        // offset was held only by the bar.
        tabs.getTabViews().getTabAt(2).performClick();
        EditorStart.settle(card);
        assertEquals(offset.getMax() * 8 / 10, offset.getProgress(), 1);
    }

    /** Crop at 1:1, rotated, done: a square background replaces the old one. */
    private static void crop(MainActivity editor, String screen) throws Exception {
        Bitmap before = background(editor);
        EditorStart.button(editor, "Crop").performClick();
        EditorStart.settle(editor);
        View crop = editor.findViewById(R.id.cropToolbar);
        PhotoPick.tap(crop, "1:1");
        crop.findViewWithTag("onRotateClick").performClick();
        Screens.save(editor, screen);
        crop.findViewWithTag("onCrop").performClick();
        EditorStart.settle(editor);
        Bitmap after = background(editor);
        assertNotSame(before, after);
        // For example, a 1080 by 1920 background must crop to 1080 by 1080, whatever the rotation
        // did.
        assertEquals(Math.min(before.getWidth(), before.getHeight()), after.getWidth());
        assertEquals(after.getWidth(), after.getHeight());
        // Not VISIBLE accepts both INVISIBLE and GONE for the crop toolbar after Done.
        assertNotEquals(View.VISIBLE, crop.getVisibility());
    }

    private static Bitmap background(MainActivity editor) {
        // The cast throws ClassCastException if the background drawable is not a BitmapDrawable.
        return ((BitmapDrawable) editor.getStickerView().getBackgroundSticker().getDrawable()).getBitmap();
    }
}
