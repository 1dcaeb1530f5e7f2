package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.sticker.StickerDrawable;
import com.cyrira.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stickers.CollageItem;

/**
 * The editor's own tools, started with the intents the app's screens send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity startEditor(int photoStyle, String... images) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (photoStyle == 1) {
            // as SelectPhotoActivity.openEditor sends it for a template tile
            intent.putExtra("Folder", "Christmas");
            intent.putExtra("CategoryName", "Christmas");
        }
        intent.putExtra("PhotoStyle", photoStyle);
        intent.putExtra("SelectedImages", images);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String photo(int color) throws IOException {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void tap(StickerView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View bottomButton(MainActivity activity, String name) {
        return activity.findViewById(R.id.defaultToolbar).findViewWithTag(name);
    }

    @Test
    public void bringToFrontLiftsTheSelectedStickerAboveTheOthers() throws IOException {
        MainActivity activity = startEditor(1, "file:///android_asset/Card/card_01.jpg");
        StickerView view = activity.getStickerView();
        StickerDrawable text = view.getSticker(0);
        // a photo sticker, added over the centre of the default text
        bottomButton(activity, "Photo").performClick();
        activity.onPicked(new String[]{photo(Color.RED)});
        assertEquals(2, view.getStickerCount());

        // tap the left end of the text, beside the smaller photo
        float[] points = new float[8];
        view.getStickerPoints(text, points);
        float left = Math.min(points[0], points[6]);
        float right = Math.max(points[2], points[4]);
        tap(view, left + (right - left) * 0.05f, (points[1] + points[7]) / 2);
        assertSame(text, view.getCurrentSticker());

        ArrayList<View> buttons = new ArrayList<>();
        activity.findViewById(R.id.imageToolbar).findViewsWithText(buttons, "To front", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertSame(text, view.getSticker(1));
    }

    @Test
    public void addTextColourRowColoursTheText() {
        MainActivity activity = startEditor(1, "file:///android_asset/Card/card_01.jpg");
        bottomButton(activity, "Text").performClick();
        RecyclerView colours = activity.findViewById(R.id.add_text_color_picker_recycler_view);
        assertNotNull(colours.getAdapter());
        colours.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        colours.layout(0, 0, 1000, colours.getMeasuredHeight());
        // the fourth swatch of basic_color_list
        colours.getChildAt(3).performClick();
        EditText editText = activity.findViewById(R.id.add_text_edit_text);
        assertEquals(Color.parseColor("#F44336"), editText.getCurrentTextColor());
    }

    @Test
    @Config(shadows = ShadowGPUImage.class)
    public void filterReplacesTheLastOneIsKeptByApplyAndRemovedByClose() {
        MainActivity activity = startEditor(1, "file:///android_asset/Card/card_01.jpg");
        CollageItem background = activity.getStickerView().getBackgroundSticker();
        Drawable original = background.getDrawable();
        bottomButton(activity, "Filter").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ComboFilter filters = activity.findViewById(R.id.filterToolbar);

        filters.selectFilter(1);
        Drawable first = background.getFilterDrawable();
        assertNotNull(first);
        // a second filter replaces the first, on the unfiltered picture
        filters.selectFilter(2);
        assertSame(original, background.getDrawable());
        assertNotSame(first, background.getFilterDrawable());

        filters.findViewWithTag("apply").performClick();
        assertNotNull(background.getFilterDrawable());
        filters.selectFilter(3);
        filters.findViewWithTag("close").performClick();
        assertNull(background.getFilterDrawable());
    }

    @Test
    public void scrapbookBackgroundTabsListEachGroupsBackgrounds() throws IOException {
        MainActivity activity = startEditor(6, photo(Color.RED), photo(Color.BLUE));
        // the multi-background toolbar shows 500 ms after the canvas is set up
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        IconTextSmartTab tabs = activity.findViewById(R.id.multiBackgroundToolbar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        RecyclerView tiles = tabs.getViewPager().getChildAt(0).findViewById(R.id.recyclerView);
        // FreeStyleBg.xml, its free count of 2 with the add-more tile at both ends
        assertEquals(4, tiles.getAdapter().getItemCount());
    }
}
