// Stand-in for the Facebook SDK's app events logger: activateApp, newLogger and logEvent. Events
// are kept in memory in "events" and written to the Android log; nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    /** The application passed to activate, or null. */
    public static Application activated;
    /** Each logged event: its name, then " {key=value, ...}" when it has parameters. */
    public static final List<String> events = new ArrayList<>();

    public static void activateApp(Application application) {
        activated = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        String event = name;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(sb.length() == 0 ? " {" : ", ").append(key).append('=').append(params.get(key));
            }
            event += sb.length() == 0 ? " {}" : sb.append('}').toString();
        }
        events.add(event);
        Log.d("AppEvents", event);
    }
}
