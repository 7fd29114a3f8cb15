/*
 * Holds the FCM token given at construction and compares it with the token stored through the
 * shared OneFeedSdk2 device info, telling the shared cache whenever the two differ.
 */
package com.zenmemex.sdk.onefeed;

import android.util.Log;

import com.zenmemex.sdk.onefeed.util.Logger;

public final class FcmTokenManager {

  private String fcmToken;

  FcmTokenManager(String fcmToken) {
    this.fcmToken = fcmToken;
  }

  synchronized String loadStoredToken() {
    return OneFeedSdk2.getInstance().deviceInfo.getToken();
  }

  synchronized String getFcmToken() {
    return fcmToken;
  }

  synchronized void saveToken(String fcmToken) {
    OneFeedSdk2.getInstance().deviceInfo.saveToken(fcmToken);
  }

  void refreshToken() {

    // With no in-memory token there is nothing to compare, but a null stored token counts as a
    // change below.
    if (fcmToken == null) {
      Logger.log(Log.DEBUG, "FCM Token is null");
      return;
    }

    final String currentToken = loadStoredToken();

    // Only act when the current token differs from the stored one
    if (!fcmToken.equals(currentToken)) {
      OneFeedSdk2.getInstance().cache.onTokenChanged();
    }
  }
}
