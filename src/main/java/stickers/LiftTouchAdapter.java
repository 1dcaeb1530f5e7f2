package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

import events.StickerTouchHandler;

/**
 * Corner-icon handler that acts only when the finger lifts; down and move do nothing.
 */
abstract class LiftTouchAdapter implements StickerTouchHandler {
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }
}
