package app.drawing;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Receives canvas Bitmap, text, shape list and original Bitmap together.
 */
public interface ShareCallback {
    void onShare(Bitmap canvas, String text, List<StickerShape> shapeList, Bitmap original);
}
