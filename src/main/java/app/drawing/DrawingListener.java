package app.drawing;

import android.graphics.Bitmap;

/**
 * Listener for bitmaps, clearing, colours, previews, size and stroke settings.
 */
public interface DrawingListener {
    void onBitmap(Bitmap bitmap);
    void onClear();
    void onColors(int[] colors, float[] pos);
    void onPreview(Bitmap bitmap);
    void onSize(int size);
    void onStroke(boolean gradient, boolean pattern, int[] data, float[] points, int size);
}
