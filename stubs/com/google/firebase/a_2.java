// Stand-in for Firebase's app class (obfuscated name com.google.firebase.a_2): initializeApp
// makes and keeps the one app instance for the given context. Nothing is contacted.
package com.google.firebase;

import android.content.Context;

public class a_2 {
    private static a_2 instance;
    public final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }
}
