package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Asks for a new photo for the current sticker when the finger lifts.
 */
public class ChangeTouchAdapter extends LiftTouchAdapter {
    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerRelease(stickerView.getCurrentSticker());
        }
    }
}
