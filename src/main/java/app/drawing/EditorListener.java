package app.drawing;

/**
 * Listener for a user sticker's actions: insert photo, bring to front, opacity progress, crop and rotate.
 */
public interface EditorListener {
    void onInsertPhoto();
    void onBringToFront();
    void onProgress(int progress);
    void onCrop();
    void onRotate();
}
