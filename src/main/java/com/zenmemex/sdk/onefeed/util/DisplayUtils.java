/*
 * Gives the width of the current display in pixels, read from the Context's resources.
 */
package com.zenmemex.sdk.onefeed.util;

import android.content.Context;

public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
