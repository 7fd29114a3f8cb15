package com.zenmemex.sdk.onefeed;

import android.content.Context;
import android.util.Log;

import com.zenmemex.sdk.onefeed.util.Logger;

/**
 * Writes the SDK's usage events (start, searches, opened stories) to the log, tagged with the
 * host app's package.
 */
public final class EventLogger {
    private static EventLogger instance;
    private String appPackage;

    public enum EventType {SDK, Search, Story}

    public static EventLogger getInstance() {
        if (instance == null)
            instance = new EventLogger();
        return instance;
    }

    public void init(Context context) {
        appPackage = context.getPackageName();
    }

    public void log(Context context, EventType type, String message) {
        Logger.log(Log.INFO, appPackage + " " + type + ": " + message);
    }

    public void logEvent(Context context, EventType type, String message) {
        log(context, type, message);
    }
}
