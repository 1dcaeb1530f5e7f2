package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.cyrira.components.StickerTabView;
import com.cyrira.sticker.StickerDrawable;
import com.cyrira.sticker.StickerView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stickers.CollageItem;

/** Test helper for the editor jobs: opens a card the way a user does (launcher, Christmas, first template tile). */
final class CardEditor {
    static SelectPhotoActivity category;

    private CardEditor() {
    }

    /** The editor, started with the intent the template tile sends, after its first layout and toolbar delay. */
    static MainActivity open() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        ((View) find(home.getWindow().getDecorView(), "Christmas").getParent()).performClick();
        category = Robolectric.buildActivity(SelectPhotoActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        GridView grid = category.findViewById(R.id.galleryGridView);
        int tile = category.visibleStickers.get(0).assetUri.contains("btn_addmore") ? 1 : 0;
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        idle(600);
        return editor;
    }

    /** Opens the bottom button's sticker toolbar and taps the first free sticker of its first page. */
    static CollageItem addSticker(MainActivity editor, String button, int toolbar) throws Exception {
        StickerView canvas = editor.getStickerView();
        int count = canvas.getStickerCount();
        editor.findViewById(R.id.defaultToolbar).findViewWithTag(button).performClick();
        idle(300);
        StickerTabView tabs = editor.findViewById(toolbar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        GridView grid = tabs.findViewWithTag("StickerTab0").findViewById(R.id.gridview);
        // the add-more tile first
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        for (int i = 0; i < 50 && canvas.getStickerCount() == count; i++) {
            Thread.sleep(50);
            idle(50);
        }
        return (CollageItem) canvas.getSticker(count);
    }

    /** The next activity the screen starts, waiting for its background work (a save, a download). */
    static Intent started(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view showing this text (a button caption, a tab title, a dialog choice). */
    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A tap of the finger at x, y on the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's drag from x, y by dx, dy on the view. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(300);
    }

    /** Draws the view as the screen does (the canvas places its corner icons while drawing). */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The centre of a sticker on the canvas. */
    static PointF centre(StickerDrawable sticker) {
        PointF centre = new PointF();
        sticker.getMappedCenter(centre, new float[2], new float[2]);
        return centre;
    }

    /** A user's drag of a bar to progress. */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /** Taps the item at position of a list, binding it as the list shows it if it is not on screen. */
    static void tapItem(RecyclerView list, int position) {
        item(list, position).performClick();
        idle(100);
    }

    /** The item at position of a list, bound as the list shows it if it is not on screen. */
    static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** A private field of the app's object (the text sticker keeps its paint and style to itself). */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
