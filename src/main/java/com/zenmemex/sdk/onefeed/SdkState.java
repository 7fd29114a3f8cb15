/*
 * Holds the config and context passed to setup, which OneFeedSdk2.init calls after building its
 * config. The flags, counters and static fields keep their initial values in the code shown.
 */
package com.zenmemex.sdk.onefeed;

import android.content.Context;

import com.zenmemex.sdk.onefeed.core.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkState {

    private SdkConfig settings;
    private static int retryCount;
    private static int sessionCounter;
    private static boolean debugEnabled;
    private Context context;

    private boolean enabled = false;
    private Map<String, Boolean> flags = new HashMap<>();
    private Map<Integer, Integer> counters = new HashMap<>();

    public void setup(SdkConfig settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

}
