/*
 * When a OneSignal notification is opened, starts the app's launcher intent and ignores the
 * payload. NEW_TASK is needed because the start comes from the application context.
 * REORDER_TO_FRONT brings an existing instance of the activity forward.
 */
package com.renlerel.dp;

import android.content.Intent;

import com.onesignal.OneSignal;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(String payload) {
        DPApp app = DPApp.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        app.startActivity(intent);
    }
}
