// Stand-in for the colour picker library com.flask.colorpicker (not served): a small working
// replacement. A dialog with a colour wheel; the colour the user picks reaches the listener.
// The wheel: hue by angle, rings (density) from white in the centre to full colour at the rim.
// A touch selects the colour under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private float selectedX = -1, selectedY = -1;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    /**
     * Only stores the colour: selectedX stays -1, so no marker is drawn until the first touch,
     * whereas the library marks the nearest colour on its wheel as selected.
     */
    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, resolveSize(size, heightMeasureSpec));
    }

    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    private int segments(int ring) {
        return Math.max(1, ring * 6);
    }

    private int colorAt(int ring, int segment) {
        float hue = (segment + 0.5f) * 360f / segments(ring);
        return Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, w = ringWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w + 1);
        for (int ring = 0; ring < density; ring++) {
            float r = (ring + 0.5f) * w;
            int n = segments(ring);
            for (int s = 0; s < n; s++) {
                paint.setColor(colorAt(ring, s));
                canvas.drawArc(cx - r, cy - r, cx + r, cy + r, s * 360f / n, 360f / n + 0.5f, false, paint);
            }
        }
        if (selectedX >= 0) {
            paint.setStrokeWidth(3);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(selectedX, selectedY, w / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = (int) (Math.hypot(dx, dy) / ringWidth());
        if (ring >= density)
            return true;
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        selectedColor = colorAt(ring, (int) (angle / 360 * segments(ring)));
        selectedX = event.getX();
        selectedY = event.getY();
        invalidate();
        if (listener != null)
            listener.onColorChanged(selectedColor);
        return true;
    }
}
