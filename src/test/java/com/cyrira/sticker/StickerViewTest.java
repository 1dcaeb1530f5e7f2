/*
 * Drives a 320×480 StickerView through real touch events and rendered pixels, and checks
 * selection, dragging, the four corner icons, grid cells and the saved image. Each test gets a
 * fresh view from setUp with a 400×300 blue background and a listener that appends one word per
 * callback to events. Tests then check which callbacks fired, not in what order. Touches go
 * through dispatchTouchEvent, just as the framework would deliver them. GraphicsMode NATIVE makes
 * Canvas and Bitmap draw real pixels, so the colour checks read back what was actually drawn.
 */
package com.cyrira.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.cyrira.christmascard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.drawing.StickerShape;
import stickers.CollageItem;
import stickers.StickerIcon;
import stickers.StickerItem;
import stickers.TextSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private Activity activity;
    private StickerView view;
    /**
     * Never cleared within a test, so events.contains means the callback fired at least once so
     * far in that test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, giving a themed context
        // whose assets hold the font that TextSticker loads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the editor's layout sets them
        view = new StickerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showIcons, "true").addAttribute(R.attr.showBorder, "true").build());
        // Measuring and laying out at an exact 320×480 gives the view real width and height before
        // any draw or touch, so touch coordinates are view coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerDragFinished(StickerDrawable s) { events.add("drag"); }
            public void onStickerRelease(StickerDrawable s) { events.add("release"); }
            public void onStickerSelected(StickerDrawable s) { events.add("selected"); }
            public void onStickerZoomFinished(StickerDrawable s) { events.add("zoom"); }
            public void onStickerDeselected() { events.add("deselected"); }
            public void onStickerAdded(StickerDrawable s) { events.add("added"); }
            public void onStickerFlipped(StickerDrawable s) { events.add("flipped"); }
            public void onStickerDoubleTapped(StickerDrawable s) { events.add("doubleTapped"); }
            public void onStickerDeleted(StickerDrawable s) { events.add("deleted"); }
        });
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.BLUE);
        background.setSize(400, 300);
        // GradientDrawable.setSize gives the background an intrinsic size of 400×300, which is the
        // size the saved-image test expects for the output instead of the view's 320×480.
        view.getBackgroundCenter(new CollageItem(background));
    }

    /**
     * Builds a 100×100 bitmap: eraseColor first fills it all with right, then the rect paints x 0
     * to 49 with left. Equal colours give a solid picture; different ones let a horizontal flip be
     * seen.
     */
    private static BitmapDrawable picture(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, 50, 100, paint);
        return new BitmapDrawable(null, bitmap);
    }

    /** A touch on what the user sees: the view is drawn first, which places the icons. */
    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) screen();
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Each call renders the whole view into a new bitmap, used both for pixel checks and to lay
     * out the icons before a touch.
     */
    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The icon shown at that corner of the selected sticker. */
    private StickerIcon icon(int corner) {
        screen();
        for (StickerIcon icon : view.getIcons()) if (icon.getCornerIndex() == corner) return icon;
        throw new AssertionError("no icon at corner " + corner);
    }

    private PointF center(StickerDrawable sticker) {
        PointF p = new PointF();
        // Fills p with the sticker's centre in view coordinates; the two float[2] arrays are
        // scratch space for the mapping.
        sticker.getMappedCenter(p, new float[2], new float[2]);
        return p;
    }

    @Test
    public void addedStickersAreSelectedAndDragMovesTheSelectedOne() {
        StickerItem photo = new StickerItem(picture(Color.RED, Color.RED));
        view.addSticker(photo);
        assertSame(photo, view.getCurrentSticker());
        TextSticker text = new TextSticker(activity, Typeface.createFromAsset(activity.getAssets(), "Fonts/DejaVuSans.ttf"));
        text.setText("Merry\nChristmas");
        text.refresh();
        view.addSticker(text);
        assertSame(text, view.getCurrentSticker());
        assertEquals(2, view.getStickerCount());
        // refresh() must size the box for both lines of text; a height above a quarter of the
        // width is the bound this test uses for that.
        assertTrue(text.getHeight() > text.getWidth() / 4);

        PointF start = center(text);
        // The text was added last and is selected, so a down at its centre grabs it; a move by
        // (30, 20) must shift its centre by the same amount, within half a pixel.
        touch(MotionEvent.ACTION_DOWN, start.x, start.y);
        touch(MotionEvent.ACTION_MOVE, start.x + 30, start.y + 20);
        touch(MotionEvent.ACTION_UP, start.x + 30, start.y + 20);
        PointF end = center(text);
        assertEquals(start.x + 30, end.x, 0.5f);
        assertEquals(start.y + 20, end.y, 0.5f);
        assertTrue(events.contains("drag"));

        // a tap beside the stickers clears the selection, a tap on one selects it (the editor
        // opens its toolbar)
        tap(5, 5);
        assertEquals(null, view.getCurrentSticker());
        // end is the text's new centre, so this tap lands on the moved sticker.
        tap(end.x, end.y);
        assertSame(text, view.getCurrentSticker());
        assertTrue(events.contains("deselected") && events.contains("selected"));
    }

    @Test
    public void cornerIconsDeleteFlipRotateAndScale() {
        StickerItem photo = new StickerItem(picture(Color.RED, Color.GREEN));
        view.addSticker(photo);
        // The test uses corner 0 to delete, 1 to flip, 2 to rotate and 3 to scale.
        StickerIcon flip = icon(1);
        tap(flip.getX(), flip.getY());
        assertTrue(photo.isHorizontallyFlipped());
        PointF c = center(photo);
        // bounds.left + 5 samples 5 px inside the sticker's left edge, on the row through its
        // centre.
        RectF bounds = photo.getMappedBounds();
        // after the flip the green half is on the left
        int left = screen().getPixel((int) (bounds.left + 5), (int) c.y);
        assertEquals(Color.GREEN, left);

        StickerIcon rotate = icon(2);
        float rx = rotate.getX(), ry = rotate.getY();
        touch(MotionEvent.ACTION_DOWN, rx, ry);
        // a quarter turn about the centre
        touch(MotionEvent.ACTION_MOVE, c.x - (ry - c.y), c.y + (rx - c.x));
        touch(MotionEvent.ACTION_UP, c.x - (ry - c.y), c.y + (rx - c.x));
        assertEquals(90f, Math.abs(photo.getRotation()), 1f);

        // Width taken after the quarter turn, so the scale check compares two widths of the same
        // rotated sticker.
        float width = photo.getMappedBounds().width();
        StickerIcon scale = icon(3);
        float sx = scale.getX(), sy = scale.getY();
        touch(MotionEvent.ACTION_DOWN, sx, sy);
        // Drags the scale icon to twice its distance from the centre, for example from c + (60,
        // 60) to c + (120, 120), which must double the mapped width within 1 px.
        touch(MotionEvent.ACTION_MOVE, c.x + (sx - c.x) * 2, c.y + (sy - c.y) * 2);
        touch(MotionEvent.ACTION_UP, c.x + (sx - c.x) * 2, c.y + (sy - c.y) * 2);
        assertEquals(width * 2, photo.getMappedBounds().width(), 1f);

        StickerIcon delete = icon(0);
        tap(delete.getX(), delete.getY());
        assertEquals(0, view.getStickerCount());
        assertTrue(events.contains("deleted"));
    }

    @Test
    public void gridTemplateGivesCellsThatTakePictures() {
        // The template asset is turned into clip cells by enableGrid. This one must give two
        // cells, and the set is not ready until each cell has a picture.
        view.setTemplates(StickerShape.loadShapes(activity, "Grid/2/2_000.json"));
        view.enableGrid();
        assertEquals(2, view.getClipStickerCount());
        assertFalse(view.isAllClipStickersReady());
        // a tap on an empty cell asks for a photo
        tap(100, 200);
        assertTrue(events.contains("release"));
        view.setClipStickerAt(0, picture(Color.GREEN, Color.GREEN));
        view.setClipStickerAt(1, picture(Color.YELLOW, Color.YELLOW));
        assertTrue(view.isAllClipStickersReady());
        // swap mode left on must not show in the image
        tap(100, 200);
        view.toggleFlipClipMode();
        Bitmap image = view.createBitmap();
        // Read from the 400×300 output: x = 100 lies in the left half and x = 300 in the right, so
        // cell 0 must fill the left and cell 1 the right.
        assertEquals(Color.GREEN, image.getPixel(100, 150));
        assertEquals(Color.YELLOW, image.getPixel(300, 150));
        int red = 0;
        // Counts pixels of exactly #FF4444 over the whole output; any hit would mean the swap-mode
        // marking reached the saved bitmap.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) if (image.getPixel(x, y) == Color.parseColor("#FF4444")) red++;
        assertEquals(0, red);
    }

    @Test
    public void savedImageHasCanvasSizeWithBackgroundAndSticker() throws Exception {
        view.addSticker(new StickerItem(picture(Color.RED, Color.RED)));
        File file = new File(activity.getCacheDir(), "saved.jpg");
        view.saveImage(activity, file, "saved");
        FileInputStream in = new FileInputStream(file);
        // JPEG start-of-image marker
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        in = new FileInputStream(file);
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        int corner = saved.getPixel(5, 5);
        int middle = saved.getPixel(200, 150);
        // JPEG is lossy, so colour thresholds stand in for exact values: the corner must show the
        // blue background, and the centre the red sticker placed there.
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
    }
}
