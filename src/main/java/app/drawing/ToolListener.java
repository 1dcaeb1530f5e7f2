package app.drawing;

/**
 * Listener for a selected colour, a toggle value and a scale.
 */
public interface ToolListener {
    void onSelect(int color);
    void onToggle(boolean value);
    void onScale(float scale);
}
