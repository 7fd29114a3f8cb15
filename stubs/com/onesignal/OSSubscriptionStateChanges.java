// Stand-in for the OneSignal push SDK's subscription change event: getTo() is the new
// subscription state, whose getUserId() is the push user id.
package com.onesignal;

public class OSSubscriptionStateChanges {
    private final OSSubscriptionState to;

    OSSubscriptionStateChanges(OSSubscriptionState to) {
        this.to = to;
    }

    public OSSubscriptionState getTo() {
        return to;
    }
}
