package app.drawing;

/**
 * Listener for a selected type, a toggle value and a scale.
 */
public interface ToolListener {
    void onSelect(int type);
    void onToggle(boolean value);
    void onScale(float scale);
}
