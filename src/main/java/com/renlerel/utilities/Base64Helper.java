/*
 * Wraps Android Base64 in DEFAULT mode, whose output includes line breaks.
 */
package com.renlerel.utilities;

import android.util.Base64;

public class Base64Helper {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
