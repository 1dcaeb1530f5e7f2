package app.drawing;

/**
 * Reads stroke angle, width, opacity, spacing; receives width, opacity, mode, offsets, colour.
 */
public interface StrokeController {
    float getAngle();
    float getWidth();
    float getOpacity();
    void setWidth(float width);
    void setOpacity(float opacity);
    void setMode(int mode);
    void setOffset(float start, float end);
    void setColor(int color);
    float getSpacing();
}
