// Stand-in for the OneSignal push SDK's entry class: the init builder and the subscription
// observer. It records what it is given and never calls out; the push user id is made on this
// device.
package com.onesignal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    /** How a notification shows while the app is in front. */
    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(String payload);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(String payload);
    }

    public static class Builder {
        public final Context context;
        public OSInFocusDisplayOption inFocusDisplaying;
        public NotificationOpenedHandler openedHandler;
        public NotificationReceivedHandler receivedHandler;
        public boolean unsubscribeWhenNotificationsAreDisabled;
        public boolean initialized;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            inFocusDisplaying = displayOption;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        public void init() {
            initialized = true;
            builder = this;
        }
    }

    /** The builder whose init ran last, or null before init. */
    public static Builder builder;
    public static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static String userId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Adds the observer and tells it the current subscription at once. */
    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        observers.add(observer);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        observer.onOSSubscriptionChanged(new OSSubscriptionStateChanges(new OSSubscriptionState(userId)));
    }
}
