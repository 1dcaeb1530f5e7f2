/*
 * Editing contract to reset, read, save under a filter name, or copy a bitmap.
 */
package app.drawing;

import android.graphics.Bitmap;

public interface BitmapEditor {
    void reset();
    Bitmap getBitmap();
    void saveBitmap(Bitmap bitmap, String filterName);
    Bitmap getCopy();
}
