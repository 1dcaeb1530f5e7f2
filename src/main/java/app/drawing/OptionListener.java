package app.drawing;

/**
 * Listener receiving an index, an int value, a flag or a float.
 */
public interface OptionListener {
    void onIndex(int index);
    void onValue(int value);
    void onFlag(boolean value);
    void onAmount(float value);
}
