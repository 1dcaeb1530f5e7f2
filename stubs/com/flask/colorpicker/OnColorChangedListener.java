// Stand-in for the colour picker library com.flask.colorpicker (not served): a small working
// replacement. A dialog with a colour wheel; the colour the user picks reaches the listener.
package com.flask.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int selectedColor);
}
