/*
 * Delivers the chosen string values, or reports that the selection was cancelled.
 */
package app.drawing;

public interface SelectionCallback {
    void onSelected(String[] values);
    void onCancel();
}
