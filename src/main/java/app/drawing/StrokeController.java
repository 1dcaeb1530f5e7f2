package app.drawing;

/**
 * Reads stroke angle, width, opacity, spacing; receives width, opacity, mode, offsets, colour.
 */
public interface StrokeController {
    float getAngle();
    float getWidth();
    float getOpacity();
    void onWidth(float width);
    void onOpacity(float opacity);
    void onMode(int mode);
    void onOffset(float start, float end);
    void onColor(int color);
    float getSpacing();
}
