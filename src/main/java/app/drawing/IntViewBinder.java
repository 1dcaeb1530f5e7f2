/*
 * Supplies a view and binds an int code onto a given view.
 */
package app.drawing;

import android.view.View;

public interface IntViewBinder {
    View getView();
    void bindView(View view, int code);
}
