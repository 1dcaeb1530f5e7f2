/*
 * Supplies a view and binds a font's FontListLoader.FontInfo onto a given view.
 */
package app.drawing;

import android.view.View;

import font.FontListLoader;

public interface ViewBinder {
    View getView();
    void bindView(View view, FontListLoader.FontInfo fontInfo);
}
