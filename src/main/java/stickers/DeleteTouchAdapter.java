package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Removes the current sticker when the finger lifts.
 */
public class DeleteTouchAdapter extends LiftTouchAdapter {
    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
