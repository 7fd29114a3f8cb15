package com.zenmemex.sdk.onefeed.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device: the push token and the last saved feed.
 */
public class DeviceInfo {
    private final SharedPreferences prefs;

    public DeviceInfo(Context context) {
        prefs = context.getSharedPreferences("onefeed", Context.MODE_PRIVATE);
    }

    /** Null until a token is saved. */
    public String getToken() {
        return prefs.getString("fcm_token", null);
    }

    public void saveToken(String token) {
        prefs.edit().putString("fcm_token", token).apply();
    }

    /** Null until a feed is saved. */
    public String getFeed() {
        return prefs.getString("feed", null);
    }

    public void saveFeed(String feed) {
        prefs.edit().putString("feed", feed).apply();
    }
}
