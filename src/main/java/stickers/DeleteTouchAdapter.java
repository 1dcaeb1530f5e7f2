package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

import events.StickerTouchHandler;

/**
 * Removes the current sticker when the finger lifts.
 */
public class DeleteTouchAdapter implements StickerTouchHandler {
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
