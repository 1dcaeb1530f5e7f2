package stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

import events.StickerTouchHandler;

/**
 * A corner icon of the selected sticker. x and y are its centre in view coordinates; touches that
 * start on it go to its touch adapter.
 */
public class StickerIcon extends CollageItem {

    private final int cornerIndex;
    private float x;
    private float y;
    private StickerTouchHandler touchAdapter;

    public StickerIcon(Drawable drawable, int cornerIndex) {
        super(drawable);
        this.cornerIndex = cornerIndex;
    }

    public int getCornerIndex() {
        return cornerIndex;
    }

    public void setTouchAdapter(StickerTouchHandler touchAdapter) {
        this.touchAdapter = touchAdapter;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Half the icon's width on screen.
     */
    public float getRadius() {
        return getMatrix().mapRadius(getWidth() / 2f);
    }

    public void draw(Canvas canvas, Paint paint) {
        draw(canvas);
    }

    public void onDown(StickerView stickerView, MotionEvent event) {
        touchAdapter.onDown(stickerView, event);
    }

    public void onMove(StickerView stickerView, MotionEvent event) {
        touchAdapter.onMove(stickerView, event);
    }

    public void onUp(StickerView stickerView, MotionEvent event) {
        touchAdapter.onUp(stickerView, event);
    }
}
