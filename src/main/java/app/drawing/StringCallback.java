/*
 * Single-method callback that receives one string value.
 */
package app.drawing;

public interface StringCallback {
    void onString(String value);
}
