package com.cyrira.sticker;

import android.view.MotionEvent;

import events.StickerTouchHandler;

/**
 * Rotates the current sticker as the finger moves and reports the result when the finger lifts.
 */
public class DefaultStickerTouchListener implements StickerTouchHandler {
    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.rotateCurrentStickerTo(event);
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // The operation listener is optional; without one, the change is not reported.
        if (null != stickerView.getOnStickerOperationListener()) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
