/*
 * Callback that reports whether an offered action was accepted or rejected.
 */
package app.drawing;

public interface ActionCallback {
    void onAccept();
    void onReject();
}
