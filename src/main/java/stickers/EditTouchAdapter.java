package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Asks to edit the current text sticker when the finger lifts.
 */
public class EditTouchAdapter extends LiftTouchAdapter {
    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyTextSticker();
    }
}
