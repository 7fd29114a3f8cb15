/*
 * Static helpers that read device state through a Context: connectivity, card and content widths,
 * the package name, screen metrics as strings, and the Android id. The width helpers build on
 * DisplayUtils.getScreenWidth and the private dp conversion, so they return physical pixels.
 */
package com.zenmemex.sdk.onefeed.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public final class DeviceUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both count as not connected, with no
        // exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The screen width less a 16 dp margin on each side. */
    public static int getCardWidth(Context context) {
        // For example, a 1080 px screen at density 3.0 gives 1080 - 96 = 984.
        return DisplayUtils.getScreenWidth(context) - dp(context, 32);
    }

    /** The card width less the 48 dp search button. */
    public static int getContentWidth(Context context) {
        // On the same screen this gives 984 - 144 = 840.
        return getCardWidth(context) - dp(context, 48);
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static Map<String, String> getScreenParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, String> params = new HashMap<>();
        params.put("screen_width", String.valueOf(metrics.widthPixels));
        params.put("screen_height", String.valueOf(metrics.heightPixels));
        // Density is written as a float string, such as "3.0".
        params.put("screen_density", String.valueOf(metrics.density));
        return params;
    }

    /** "device_id" is the Android id, left out when the device has none. */
    public static Map<String, String> getDeviceIds(Context context) {
        Map<String, String> ids = new HashMap<>();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) ids.put("device_id", androidId);
        return ids;
    }

    private static int dp(Context context, int dp) {
        // The cast truncates: 32 dp at density 1.33 gives 42.56, which becomes 42.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
