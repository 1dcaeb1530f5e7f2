package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

import events.StickerTouchHandler;

/**
 * Asks to edit the current text sticker when the finger lifts.
 */
public class EditTouchAdapter implements StickerTouchHandler {
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyTextSticker();
    }
}
