/*
 * Robolectric tests that start the app on its home screen, open the sound lists and drive playback
 * by tapping views. Each test first gets setUp, which gives every audio asset a length the shadow
 * media player reports and records each MyMediaPlayer created, in creation order. Tests then read
 * row texts, the resource id behind each play icon, progress values and player states. Timed work
 * is advanced by idling the main looper, which runs posted work and moves the shadow clock, so the
 * ad callback, fragment changes and progress updates happen during idle, idleFor or runUntilMoved.
 */
package com.welnonia.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Filled by the create listener and never cleared within a test, so an index means the order
     * players were created, and count checks all of them.
     */
    private final List<MyMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric decodes no audio: each asset gets a length, keyed on its offset in the apk,
        // 65000 ms for the first title and a second more for each next one.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Lengths follow resource order: Rain, the first title, gets 65000 ms, shown as 01:05, and
        // Wind gets 66000, shown as 01:06; Beep, at 71000 ms and shown as 01:11, is the seventh
        // title read.
        int length = 65000;
        for (int group : new int[] {R.array.group1, R.array.group2, R.array.group3, R.array.group4}) {
            for (String title : RuntimeEnvironment.getApplication().getResources().getStringArray(group)) {
                AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(title + ".mp3");
                // The key is the asset's start offset as text, the same string the transform above
                // produces when a player opens that asset, so the lookup matches; the zero is the
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.valueOf(fd.getStartOffset())),
                        new ShadowMediaPlayer.MediaInfo(length, 0));
                // Only the offset is needed, so the descriptor is closed once it has been read.
                fd.close();
                length += 1000;
            }
        }
        // The listener fires for every shadowed MediaPlayer, but only MyMediaPlayer instances are
        // kept, so other players cannot shift the indexes.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> {
            if (player instanceof MyMediaPlayer) players.add((MyMediaPlayer) player);
        });
        // setup() takes the activity through create, start and resume, so FragmentHome is attached
        // before any test runs.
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

    @Test
    public void aGroupListsItsSoundsAndShowsTheInterstitial() {
        RecyclerView list = open(R.id.text_group1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rain", text(row(list, 0).findViewById(R.id.title_sound)));
        assertEquals("01:05", text(row(list, 0).findViewById(R.id.time_sound)));
        assertEquals("Wind", text(row(list, 1).findViewById(R.id.title_sound)));
        assertEquals("01:06", text(row(list, 1).findViewById(R.id.time_sound)));
        // The ad's load callback is posted to the main looper, so the open() idle lets the show
        // log appear; entry 0 is the first show.
        assertEquals("interstitial shown: " + activity.getString(R.string.interstitial),
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);

        activity.onBackPressed();
        // Idling completes the back transaction so the home labels can be tapped again.
        idle();
        // A second tap before the list shows is ignored.
        activity.findViewById(R.id.text_group4).performClick();
        list = open(R.id.text_group1);
        // Group4's titles show that the earlier tap chose the list and the group1 tap inside open
        // was dropped.
        assertEquals("Beep", text(row(list, 0).findViewById(R.id.title_sound)));
        assertEquals("01:11", text(row(list, 0).findViewById(R.id.time_sound)));
        assertEquals("Siren", text(row(list, 1).findViewById(R.id.title_sound)));
    }

    @Test
    public void playPauseAndSwitch() {
        RecyclerView list = open(R.id.text_group2);
        ImageView first = row(list, 0).findViewById(R.id.play_sound);
        ImageView second = row(list, 1).findViewById(R.id.play_sound);
        ProgressBar firstProgress = row(list, 0).findViewById(R.id.viewProgress);
        ProgressBar secondProgress = row(list, 1).findViewById(R.id.viewProgress);

        first.performClick();
        assertEquals(R.drawable.ic_pause, icon(first));
        // Playing is only checked once progress has moved, so the poll must have run at least
        // once.
        runUntilMoved(firstProgress);
        assertTrue(players.get(0).isPlaying());

        first.performClick();
        assertEquals(R.drawable.ic_play, icon(first));
        assertFalse(players.get(0).isPlaying());

        first.performClick();
        // Tapping a second row while the first plays must pause the first, so at most one sound
        // runs.
        second.performClick();
        assertEquals(R.drawable.ic_play, icon(first));
        assertEquals(R.drawable.ic_pause, icon(second));
        assertFalse(players.get(0).isPlaying());
        runUntilMoved(secondProgress);

        second.performClick();
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void rowsBoundWhileASoundPlaysLeaveItCurrent() {
        RecyclerView list = open(R.id.text_group1);
        // Thirty rows overflow the screen, so scrolling makes RecyclerView rebind recycled rows.
        list.setAdapter(new SoundAdapter(activity, Collections.nCopies(30, "Rain")));
        idle();
        ImageView top = row(list, 0).findViewById(R.id.play_sound);
        top.performClick();

        // Row 7 scrolls in and binds while row 0 plays and stays in view.
        list.scrollBy(0, row(list, 0).getHeight() * 3 / 4);
        list.requestLayout();
        idle();
        // Row 7 was bound while row 0 played; tapping it switches playback, leaving row 0 on the
        // play icon and exactly one started player.
        row(list, 7).findViewById(R.id.play_sound).performClick();
        assertEquals(R.drawable.ic_play, icon(top));
        assertEquals(1, count(ShadowMediaPlayer.State.STARTED));

        // Rows rebound further down release their idle players; the playing one goes on.
        list.scrollBy(0, list.getHeight() * 2);
        list.requestLayout();
        idle();
        // END is the shadow state after release.
        assertTrue(count(ShadowMediaPlayer.State.END) > 0);
        assertEquals(1, count(ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void anEndedSoundResetsItsRow() {
        RecyclerView list = open(R.id.text_group3);
        ImageView play = row(list, 1).findViewById(R.id.play_sound);
        ProgressBar progress = row(list, 1).findViewById(R.id.viewProgress);

        play.performClick();
        runUntilMoved(progress);
        // Group3 titles all come before Beep, so each is under 71000 ms; 80 simulated seconds runs
        // past the end of any of them.
        shadowOf(Looper.getMainLooper()).idleFor(80, TimeUnit.SECONDS);

        assertFalse(players.get(1).isPlaying());
        assertEquals(0, progress.getProgress());
        assertEquals(R.drawable.ic_play, icon(play));
    }

    @Test
    public void backReturnsHomeAndStopsTheSound() {
        RecyclerView list = open(R.id.text_group1);
        row(list, 0).findViewById(R.id.play_sound).performClick();
        assertTrue(players.get(0).isPlaying());

        activity.onBackPressed();
        idle();

        assertEquals("Nature", text(activity.findViewById(R.id.text_group1)));
        assertFalse(players.get(0).isPlaying());
        // Every recorded player has been released once the list is left, not just the one that
        // played.
        assertEquals(players.size(), count(ShadowMediaPlayer.State.END));
    }

    @Test
    public void aMissingAssetShowsZeroAndDoesNotPlay() {
        RecyclerView list = open(R.id.text_group1);
        // No asset exists for Missing, so no length is registered for it: its row reads 00:00 and
        // its tap changes nothing, while the next row still plays.
        list.setAdapter(new SoundAdapter(activity, Arrays.asList("Missing", "Rain")));
        idle();

        assertEquals("Missing", text(row(list, 0).findViewById(R.id.title_sound)));
        assertEquals("00:00", text(row(list, 0).findViewById(R.id.time_sound)));
        ImageView missing = row(list, 0).findViewById(R.id.play_sound);
        missing.performClick();
        assertEquals(R.drawable.ic_play, icon(missing));

        row(list, 1).findViewById(R.id.play_sound).performClick();
        MyMediaPlayer rain = players.get(players.size() - 1);
        assertTrue(rain.isPlaying());
        rain.pause();
    }

    @Test
    public void anUnknownGroupShowsGroup4() {
        FragmentListSound fragment = new FragmentListSound();
        Bundle arguments = new Bundle();
        // A group value with no matching case makes the list fall back to group4's titles.
        arguments.putString("group", "group9");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
        idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Beep", text(row(list, 0).findViewById(R.id.title_sound)));
        assertEquals("Siren", text(row(list, 1).findViewById(R.id.title_sound)));
    }

    private RecyclerView open(int label) {
        activity.findViewById(label).performClick();
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // tests only ask for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int icon(ImageView view) {
        // Compares by the resource id the drawable was created from, matched against R.drawable
        // values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private long count(ShadowMediaPlayer.State state) {
        // Counts recorded players by shadow state, so each test can check how many are started or
        // released.
        return players.stream().filter(player -> shadowOf(player).getState() == state).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The progress poll runs on a real io thread and reaches the main thread as the looper idles.
    private static void runUntilMoved(ProgressBar progress) {
        int start = progress.getProgress();
        // At most 200 rounds of 100 ms looper time, 20 simulated seconds in all, each with a 5 ms
        // real sleep so the io thread can post; the loop stops as soon as progress changes.
        for (int i = 0; i < 200 && progress.getProgress() == start; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Fails if the 200 rounds ran out with progress unchanged.
        assertTrue(progress.getProgress() > start);
    }
}
