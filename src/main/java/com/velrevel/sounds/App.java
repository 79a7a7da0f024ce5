/*
 * Application whose onCreate obtains the Firebase Analytics instance for the application context
 * after base setup.
 */
package com.velrevel.sounds;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(getApplicationContext());
    }
}
