// Stand-in for the OneSignal push SDK's subscription observer interface (obfuscated name
// com.onesignal.ah): told when the device's push subscription changes.
package com.onesignal;

public interface ah {
    void onOSSubscriptionChanged(ai event);
}
