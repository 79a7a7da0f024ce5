package com.welnonia.sounds;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The home screen is added once; after a restart the fragment manager restores it.
        if (savedInstanceState == null) {
            // commit() runs later on the main thread, so the home views exist only once it has
            // run.
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, new FragmentHome()).commit();
        }
    }
}
