package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

import events.StickerTouchHandler;

/**
 * Asks for a new photo for the current sticker when the finger lifts.
 */
public class ChangeTouchAdapter implements StickerTouchHandler {
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerRelease(stickerView.getCurrentSticker());
        }
    }
}
