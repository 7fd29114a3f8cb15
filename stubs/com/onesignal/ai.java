// Stand-in for the OneSignal push SDK's subscription change event (obfuscated name
// com.onesignal.ai): a() is the new subscription state, whose a() is the push user id.
package com.onesignal;

public class ai {
    public static class State {
        private final String userId;

        State(String userId) {
            this.userId = userId;
        }

        public String a() {
            return userId;
        }
    }

    private final State to;

    ai(State to) {
        this.to = to;
    }

    public State a() {
        return to;
    }
}
