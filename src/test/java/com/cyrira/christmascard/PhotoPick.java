package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test helper for the photo jobs: Home from the launcher, a tap on a photo tool, and the picker answered with files. */
final class PhotoPick {
    private PhotoPick() {
    }

    static HomeActivity home() {
        return HomeSteps.home();
    }

    /** The first view showing this text. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view of this type. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or its nearest ancestor that takes taps (a tab, a tile). */
    static void tap(View root, String text) {
        View v = byText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A plain image file of one colour in the app's cache dir, as file:// Uri. */
    static Uri photo(String name, int color, int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker the activity started with these photos (none: the user backs out). */
    static void answer(Activity activity, Uri... photos) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the picker itself
        Intent data = new Intent();
        if (photos.length > 0) {
            data.setData(photos[0]);
            ClipData clip = ClipData.newRawUri(null, photos[0]);
            for (int i = 1; i < photos.length; i++) clip.addItem(new ClipData.Item(photos[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, photos.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Taps the Home tool, picks the photos and opens the editor with the intent Home sends. */
    static MainActivity editor(String tool, Uri... photos) {
        HomeActivity home = home();
        tap(home.getWindow().getDecorView(), tool);
        answer(home, photos);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the style's toolbars come 500 ms later
        return editor;
    }
}
