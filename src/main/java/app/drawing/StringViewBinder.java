/*
 * Supplies a view and binds a string value onto a given view.
 */
package app.drawing;

import android.view.View;

public interface StringViewBinder {
    View getView();
    void bindView(View view, String value);
}
