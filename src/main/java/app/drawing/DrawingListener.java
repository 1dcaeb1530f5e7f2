package app.drawing;

import android.graphics.Bitmap;

/**
 * Listener for bitmaps, clearing, gradient colours, patterns, a colour and gradient style settings.
 */
public interface DrawingListener {
    void onBitmap(Bitmap bitmap);
    void onClear();
    void onColors(int[] colors, float[] pos);
    void onPattern(Bitmap bitmap);
    void onColor(int color);
    void onGradientStyle(boolean linear, boolean vertical, int[] colors, float[] positions, int angle);
}
