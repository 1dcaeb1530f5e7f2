package stickers;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Flips the current sticker horizontally when the finger lifts.
 */
public class FlipTouchAdapter extends LiftTouchAdapter {
    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(1);
    }
}
