package com.cyrira.christmascard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import androidx.recyclerview.widget.RecyclerView;

/** Test helper: opens the editor as a user does, from the launcher through the app's own screens and picker. */
final class EditorStart {
    private EditorStart() {
    }

    /** Home card button with this caption, then the template at this grid position (style 1). */
    static MainActivity card(String category, int position) {
        HomeActivity home = HomeSteps.home();
        HomeSteps.find(home, category).performClick();
        SelectPhotoActivity select = HomeSteps.follow(home, SelectPhotoActivity.class);
        GridView grid = select.findViewById(R.id.galleryGridView);
        grid.performItemClick(null, position, position);
        return open(select);
    }

    /** Home photo tool with this caption, the picker answered with `count` images the test writes (styles 1, 2, 3, 6). */
    static MainActivity picked(String tool, int count) throws Exception {
        HomeActivity home = HomeSteps.home();
        HomeSteps.find(home, tool).performClick();
        answerPicker(home, count);
        return open(home);
    }

    /** Answers the photo picker the activity started with `count` solid images written to the cache dir. */
    static void answerPicker(Activity activity, int count) throws Exception {
        Uri[] photos = new Uri[count];
        for (int i = 0; i < count; i++)
            photos[i] = PhotoPick.photo("picked" + i, Color.rgb(40 + 50 * i, 120, 200 - 20 * i), 300, 400);
        PhotoPick.answer(activity, photos);
    }

    static MainActivity open(Activity from) {
        MainActivity editor = HomeSteps.follow(from, MainActivity.class);
        settle(editor);
        return editor;
    }

    /** Runs the posted work and draws the screen, which starts the toolbars' in-animations. */
    static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Settles until the condition holds (image loads run on Glide's threads), at most 20 s. */
    static void until(Activity activity, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(activity);
    }

    /** The tile at this position of a panel's list (R.id.recyclerView). */
    static View tile(View panel, int position) {
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user's drag of the bar's thumb to this fraction of its width (touch down, up). */
    static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The editor's bottom button with this caption (its tag). */
    static View button(MainActivity editor, String caption) {
        return editor.findViewById(R.id.defaultToolbar).findViewWithTag(caption);
    }
}
