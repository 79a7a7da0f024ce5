// Stand-in for Firebase Analytics, which no registry here serves: only the member the app calls.
// It collects nothing; obtaining it is all the app does.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // Returns a new object each call, unlike Firebase's singleton.
        return new FirebaseAnalytics();
    }
}
