/*
 * Runs any pending main-looper work, draws the activity's whole window into a bitmap the size of
 * its decor view, and writes that bitmap as a PNG under target/screens relative to the working
 * directory, returning the file.
 */
package com.cyrira.christmascard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: saves what an activity shows as target/screens/<name>.png (needs NATIVE graphics to show pixels). */
public final class Screens {
    private Screens() {
    }

    public static File save(Activity activity, String name) throws IOException {
        // Idling first lets posted layout and UI updates land, so the shot shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already be
        // laid out.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
