package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test steps of a user on the home and category screens: launch, tap a label, follow the intent the app sent. */
final class HomeSteps {
    private HomeSteps() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, launcher()).setup().get();
    }

    /** The visible view labelled text (a card row is the label's parent, as its handler expects). */
    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        assertEquals("views labelled " + text, 1, found.size());
        View v = found.get(0);
        return v.hasOnClickListeners() ? v : (View) v.getParent();
    }

    static void tap(Activity activity, String text) {
        find(activity, text).performClick();
        idle();
    }

    /** Starts the activity the app asked for, from exactly that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs what is due on the main looper, 100 ms of its clock on (so animations and frames move on). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until done is true (background threads post to it), at most seconds. */
    static void idleUntil(int seconds, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < seconds * 20 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
