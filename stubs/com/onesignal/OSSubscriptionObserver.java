// Stand-in for the OneSignal push SDK's subscription observer interface: told when the device's
// push subscription changes.
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges event);
}
