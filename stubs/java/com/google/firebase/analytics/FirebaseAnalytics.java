// Stand-in for Firebase Analytics (not served here): it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instanță = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instanță;
    }
}
