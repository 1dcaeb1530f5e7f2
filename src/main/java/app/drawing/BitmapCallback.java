package app.drawing;

import android.graphics.Bitmap;

/**
 * Carries a start notice and the delivery of a Bitmap.
 */
public interface BitmapCallback {
    void onStart();
    void onBitmap(Bitmap bitmap);
}
