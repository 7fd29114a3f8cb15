/*
 * Logs each received OneSignal notification payload under the "one signal" tag and does nothing
 * else.
 */
package com.renlerel.dp;

import android.util.Log;

import com.onesignal.OneSignal;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(String payload) {
        Log.d("one signal", "received=" + payload);
    }
}
