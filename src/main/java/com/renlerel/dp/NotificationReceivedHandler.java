package com.renlerel.dp;

import android.util.Log;

import com.onesignal.ak;

public class NotificationReceivedHandler implements ak.NotificationReceivedHandler {
    @Override
    public void notificationReceived(String payload) {
        Log.d("one signal", "received=" + payload);
    }
}
