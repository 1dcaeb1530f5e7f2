package app.drawing;

/**
 * Listener for undo, redo, typed progress, and start and end.
 */
public interface EditorListener {
    void onUndo();
    void onRedo();
    void onProgress(int type);
    void onStart();
    void onEnd();
}
