package app.drawing;

import android.graphics.Bitmap;

/**
 * Carries a close notice and the delivery of a Bitmap.
 */
public interface BitmapCallback {
    void onClose();
    void onBitmap(Bitmap bitmap);
}
