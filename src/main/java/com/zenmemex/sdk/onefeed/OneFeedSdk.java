/*
 * Process-wide singleton that keeps the app key, the secret and a package-derived install id, and
 * builds the client and device parameter maps from the Context passed to init. The getters return
 * these live maps and fail on null fields, so init must run first.
 */
package com.zenmemex.sdk.onefeed;

import android.content.Context;

import com.zenmemex.sdk.onefeed.util.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class OneFeedSdk {

  private static final OneFeedSdk instance = new OneFeedSdk();
  private String appKey;
  private String appSecret;
  private String installId;
  private ClientParams clientParams;
  private DeviceParams deviceParams;
  private Map<String, String> extraParams;

  private OneFeedSdk() {
  }

  public static OneFeedSdk getInstance() {
    return instance;
  }

  final void init(Context context, String appKey, String appSecret) {

    this.appKey = appKey;
    this.appSecret = appSecret;

    clientParams = new ClientParams();
    deviceParams = new DeviceParams(context);
    installId = DeviceUtils.getAppPackage(context);
  }

  String getAppKey() {
    return appKey;
  }

  String getAppSecret() {
    return appSecret;
  }

  String getInstallId() {
    return installId;
  }

  Map<String, String> getClientParams() {
    return clientParams.getParams();
  }

  Map<String, String> getDeviceParams() {
    return deviceParams.getParams();
  }

  /**
   * Reads the device_id entry that DeviceUtils.getDeviceIds contributed, giving null if that map
   * had no such key.
   */
  final String getDeviceId() {
    return getDeviceParams().get("device_id");
  }

  /**
   * A non-static inner class, so its constructor can read the outer extraParams field.
   */
  private final class ClientParams {

    private Map<String, String> params = new HashMap<>();

    ClientParams() {

      params.put("client_locale", Locale.getDefault().getISO3Country());
      params.put("client_locale_language", Locale.getDefault().getISO3Language());
      params.put("device_type", "android");
      params.put("onefeed_sdk_version", "2.2.0");

      // Merged last, so an extra entry with the same key, such as device_type, replaces the
      // default.
      if (extraParams != null) {
        params.putAll(extraParams);
      }
    }

    final Map<String, String> getParams() {
      return params;
    }
  }

  private final class DeviceParams {

    private Map<String, String> params = new HashMap<>();

    DeviceParams(Context context) {
      params.put("onefeed_sdk_version", "2.2.0");
      // Screen entries and then device ids are added after the version, so a later map overwrites
      // any key it repeats.
      params.putAll(DeviceUtils.getScreenParams(context));
      params.putAll(DeviceUtils.getDeviceIds(context));
    }

    final Map<String, String> getParams() {
      return params;
    }
  }
}
