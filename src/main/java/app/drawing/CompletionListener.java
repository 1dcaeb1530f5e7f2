/*
 * Single-method listener that is told when some work has completed.
 */
package app.drawing;

public interface CompletionListener {
    void onCompleted();
}
