package com.zenmemex.sdk.onefeed.util;

import android.util.Log;

/**
 * The SDK's log, under the tag "OneFeed"; priority is a Log level (Log.DEBUG = 3).
 */
public final class Logger {

    public static void log(int priority, String message) {
        Log.println(priority, "OneFeed", message);
    }
}
