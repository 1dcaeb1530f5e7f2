package com.cyrira.sticker;

import android.view.MotionEvent;

import events.StickerTouchHandler;

/**
 * Scales the current sticker as the finger moves and reports the result when the finger lifts.
 */
public class StickerTouchAdapter implements StickerTouchHandler {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.scaleCurrentStickerTo(event);
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // With no operation listener set, the change is not reported.
        if (null != stickerView.getOnStickerOperationListener()) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }


}
