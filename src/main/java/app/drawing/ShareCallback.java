package app.drawing;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Receives a picked item's Bitmap, asset URI, frame shapes and mask Bitmap together.
 */
public interface ShareCallback {
    void onShare(Bitmap image, String assetUri, List<StickerShape> frames, Bitmap mask);
}
