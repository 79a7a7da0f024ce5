/*
 * Creates the Firebase Analytics instance at process start, tied to the application context rather
 * than to any activity.
 */
package com.welnonia.sounds;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application{
    
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(getApplicationContext());
    }
}
