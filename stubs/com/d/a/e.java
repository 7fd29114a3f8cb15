// Stand-in for the colour picker library's OnColorSelectedListener (obfuscated name
// com.d.a.e): told each time a colour is tapped in the picker.
package com.d.a;

public interface e {
    void a(int color);
}
