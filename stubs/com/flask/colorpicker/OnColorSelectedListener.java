/*
 * Stand-in for the QuadFlask colour wheel (com.flask.colorpicker), which is not served here:
 * the members the app calls, as a small working colour dialog.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
