package app.drawing;

/**
 * Listener receiving a colour, an int value, a flag or a float.
 */
public interface OptionListener {
    void onColor(int color);
    void onValue(int value);
    void onFlag(boolean value);
    void onAmount(float value);
}
