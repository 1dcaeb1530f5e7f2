package app.drawing;

/**
 * Reads the shape's corner, star radius and paper offsets; receives radius, corner, mode, offsets, line.
 */
public interface StrokeController {
    float getCorner();
    float getOffsetY();
    float getOffsetX();
    void setRadius(float radius);
    void setCorner(float corner);
    void setMode(int mode);
    void setOffset(float x, float y);
    void setLine(int line);
    float getRadius();
}
