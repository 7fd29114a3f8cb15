// Stand-in for the colour picker library's ColorPickerClickListener (obfuscated name
// com.d.a.a.a_2): the positive button's listener, given the chosen colour.
package com.d.a.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int color, Integer[] allColors);
}
