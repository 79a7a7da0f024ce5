package com.welnonia.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheFourGroups() {
        assertTrue(activity.getApplication() instanceof App);
        assertEquals("Nature", text(activity.findViewById(R.id.text_group1)));
        assertEquals("Animals", text(activity.findViewById(R.id.text_group2)));
        assertEquals("Music", text(activity.findViewById(R.id.text_group3)));
        assertEquals("Alarms", text(activity.findViewById(R.id.text_group4)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
