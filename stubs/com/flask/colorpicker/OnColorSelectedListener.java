// Stand-in for the colour picker library's OnColorSelectedListener: told each time a colour is
// tapped in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
