package events;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Touch handler of a corner icon; StickerView forwards the touch that started on the icon.
 */
public interface StickerTouchHandler {
    void onDown(StickerView stickerView, MotionEvent event);

    void onMove(StickerView stickerView, MotionEvent event);

    void onUp(StickerView stickerView, MotionEvent event);
}
