/*
 * Builds a single SDK object whose init first initializes OneFeedSdk and stores the app key. It
 * then creates the cache, device info, config, feed manager, preferences, connectivity monitor,
 * token manager and event logger in a fixed order, and ends by building an SdkState from the
 * config. After that, connectivity events from the monitor drive the registered InitCallback. The
 * public fields and getters expose the components that init built.
 */
package com.zenmemex.sdk.onefeed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenmemex.sdk.onefeed.core.ConnectivityMonitor;
import com.zenmemex.sdk.onefeed.core.SdkConfig;
import com.zenmemex.sdk.onefeed.feed.ui.FeedFragment;
import com.zenmemex.sdk.onefeed.util.DeviceInfo;
import com.zenmemex.sdk.onefeed.util.FeedManager;
import com.zenmemex.sdk.onefeed.util.Logger;
import com.zenmemex.sdk.onefeed.util.PreferenceStore;
import com.zenmemex.sdk.onefeed.util.SdkConstants;

public final class OneFeedSdk2 {
    private static OneFeedSdk2 instance;
    public SdkConfig settings;
    public DeviceInfo deviceInfo;
    public CacheManager cache;
    public FeedManager oneFeedMain;
    public FcmTokenManager analytics;
    public SdkState stateHolder;
    private static boolean initialized;
    private ConnectivityMonitor connectivityMonitor;
    private PreferenceStore preferences;
    private InitCallback callback;

    private OneFeedSdk2() {
    }

    public static OneFeedSdk2 getInstance() {
        if (instance == null)
            instance = new OneFeedSdk2();
        return instance;
    }

    /**
     * The order of calls is required: initCache runs before initAnalytics, which calls cache.load,
     * and initConnectivity runs before startConnectivityMonitor, which uses the monitor it
     * creates. initConfig also runs before initState, so settings is non-null there.
     */
    public synchronized final void init(final Context context, String appKey, String appSecret, String senderId) {
        OneFeedSdk.getInstance().init(context, appKey, appSecret);
        SdkConstants.appKey = appKey;

        initCache(context);
        initDeviceInfo(context);
        initConfig();
        initOneFeedMain();
        initPreferences(context);
        initConnectivity();
        initAnalytics(context, senderId);
        initDefaults(context);
        startConnectivityMonitor(context);

        EventLogger.getInstance().log(context, EventLogger.EventType.SDK, "OneFeed Initialized");
        Log.i("init", "ONEFEED INITIALIZED: ");
        initState(settings, context);
    }


    /**
     * The flag is static, and only this setter changes it; init never sets it.
     */
    public static void setInitialized(boolean initialized) {
        OneFeedSdk2.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private void initAnalytics(Context context, String senderId) {
        analytics = new FcmTokenManager(senderId);
        cache.load(context);
        analytics.refreshToken();
    }

    private void initConnectivity() {
        // Each connect event invalidates the feed manager and reports success, and each disconnect
        // reports failure. If no callback is set when an event arrives, the event is only logged.
        connectivityMonitor = new ConnectivityMonitor(new ConnectivityMonitor.ConnectivityListener() {
            @Override
            public void onConnected() {
                handleInitialized();
            }

            @Override
            public void onDisconnected() {
                handleInitError();
            }
        });
    }

    private void initPreferences(Context context) {
        preferences = new PreferenceStore(context);
    }

    private void initOneFeedMain() {
        oneFeedMain = new FeedManager();
    }

    private void initConfig() {
        settings = new SdkConfig();
    }

    /**
     * This creates a config lazily if init has not run yet. A later init replaces it with a fresh
     * SdkConfig, so a reference taken earlier goes stale.
     */
    public SdkConfig getSettings() {
        if (settings == null)
            settings = new SdkConfig();
        return settings;
    }

    private void initDeviceInfo(Context context) {
        deviceInfo = new DeviceInfo(context);
    }

    private void initCache(Context context) {
        cache = new CacheManager();
        cache.init(context);
    }

    private void initDefaults(Context context) {
        EventLogger.getInstance().init(context);
    }

    private void startConnectivityMonitor(Context context) {
        connectivityMonitor.start(context);
    }

    private void handleInitialized() {
        if (callback != null) {
            // The feed manager is invalidated before onSuccess runs, on every connect event and
            // not only the first.
            oneFeedMain.invalidate();
            callback.onSuccess();
        } else {
            Logger.log(Log.DEBUG, "SDK Main callback interface OnInitialized is null");
        }
    }

    private void initState(SdkConfig settings, Context context) {
        this.stateHolder = new SdkState();
        stateHolder.setup(settings, context);
    }

    private void handleInitError() {
        if (callback != null)
            callback.onFailure();
        else
            Logger.log(Log.DEBUG, "SDK Main callback interface OnInitialized is null");
    }

    public final synchronized void setCallback(InitCallback callback) {
        this.callback = callback;
    }

    /**
     * This returns null until init has created the feed manager, so callers must handle a null
     * fragment.
     */
    public final synchronized Fragment getFragment() {
        FeedFragment fragment = null;
        if (oneFeedMain == null) {
            Logger.log(Log.DEBUG, "OneFeedMain is null, initialize OneFeedMain before using OneFeed Fragment");
        } else {
            fragment = oneFeedMain.getFragment();
        }

        return fragment;
    }

    /**
     * If init has not run, this builds the store from the given context. After the store exists,
     * the context argument is ignored.
     */
    public PreferenceStore getPreferences(Context context) {
        if (preferences == null) {
            initPreferences(context);
        }

        return preferences;
    }

    /**
     * This is null until init has run initAnalytics.
     */
    public FcmTokenManager getAnalytics() {
        return analytics;
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }
}
