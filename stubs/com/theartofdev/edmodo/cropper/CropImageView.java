// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper, not served): a small
// working replacement. Shows the bitmap fit-centre with a crop window over it; dragging an edge or
// corner resizes the window, dragging inside moves it (a fixed aspect ratio is kept), and
// getCroppedImage returns the source pixels inside the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    // The crop window in image coordinates.
    private final RectF window = new RectF();
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    // Image to view mapping, set by fit().
    private float scale = 1, offsetX, offsetY;
    private int dragEdges;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed)
            resetWindow();
    }

    /**
     * This stub only stores the ratio and leaves fixedAspectRatio as it was, so the ratio takes
     * effect only after setFixedAspectRatio(true). The library's setAspectRatio also turns the
     * fixed aspect ratio on.
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (fixedAspectRatio)
            resetWindow();
    }

    public Rect getCropRect() {
        return new Rect(Math.round(window.left), Math.round(window.top), Math.round(window.right), Math.round(window.bottom));
    }

    public void setCropRect(Rect rect) {
        window.set(rect);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // Whole image, or the largest centred window of the fixed ratio.
    private void resetWindow() {
        if (bitmap == null)
            return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (fixedAspectRatio) {
            float w = Math.min(bw, bh * aspectX / aspectY), h = w * aspectY / aspectX;
            window.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        } else {
            window.set(0, 0, bw, bh);
        }
        invalidate();
    }

    private void fit() {
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        fit();
        canvas.drawBitmap(bitmap, null, new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale,
                offsetY + bitmap.getHeight() * scale), null);
        RectF r = new RectF(offsetX + window.left * scale, offsetY + window.top * scale,
                offsetX + window.right * scale, offsetY + window.bottom * scale);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 2; i++) {
            // A dark line under a light one, so the outline shows on any picture.
            paint.setColor(i == 0 ? Color.BLACK : Color.WHITE);
            paint.setStrokeWidth(i == 0 ? 5 : 2);
            if (cropShape == CropShape.OVAL)
                canvas.drawOval(r, paint);
            else
                canvas.drawRect(r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        fit();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
            float t = 24 * getResources().getDisplayMetrics().density / scale;
            boolean inX = x > window.left - t && x < window.right + t, inY = y > window.top - t && y < window.bottom + t;
            dragEdges = 0;
            if (inY && Math.abs(x - window.left) < t)
                dragEdges |= LEFT;
            else if (inY && Math.abs(x - window.right) < t)
                dragEdges |= RIGHT;
            if (inX && Math.abs(y - window.top) < t)
                dragEdges |= TOP;
            else if (inX && Math.abs(y - window.bottom) < t)
                dragEdges |= BOTTOM;
            if (dragEdges == 0 && window.contains(x, y))
                dragEdges = MOVE;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragEdges != 0) {
            moveWindow((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragEdges != 0;
    }

    // dx, dy in image coordinates. A step that would leave the image or break the ratio is dropped.
    private void moveWindow(float dx, float dy) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        RectF r = new RectF(window);
        if (dragEdges == MOVE) {
            r.offset(Math.max(-r.left, Math.min(bw - r.right, dx)), Math.max(-r.top, Math.min(bh - r.bottom, dy)));
        } else {
            if ((dragEdges & LEFT) != 0)
                r.left = Math.max(0, r.left + dx);
            if ((dragEdges & RIGHT) != 0)
                r.right = Math.min(bw, r.right + dx);
            if ((dragEdges & TOP) != 0)
                r.top = Math.max(0, r.top + dy);
            if ((dragEdges & BOTTOM) != 0)
                r.bottom = Math.min(bh, r.bottom + dy);
            if (fixedAspectRatio) {
                // The dragged side sets the size; the opposite side (or the centre line) stays.
                if ((dragEdges & (LEFT | RIGHT)) != 0) {
                    float h = r.width() * aspectY / aspectX, cy = r.centerY();
                    if ((dragEdges & TOP) != 0)
                        r.top = r.bottom - h;
                    else if ((dragEdges & BOTTOM) != 0)
                        r.bottom = r.top + h;
                    else
                        r.set(r.left, cy - h / 2, r.right, cy + h / 2);
                } else {
                    float w = r.height() * aspectX / aspectY, cx = r.centerX();
                    r.set(cx - w / 2, r.top, cx + w / 2, r.bottom);
                }
            }
            if (r.width() < 1 || r.height() < 1 || r.left < -0.5f || r.top < -0.5f || r.right > bw + 0.5f || r.bottom > bh + 0.5f)
                return;
        }
        window.set(r);
        invalidate();
    }
}
