/*
 * Checks MainActivity in Robolectric. It covers the list of station buttons, which one is marked
 * red, the MusicService starts and stops each press queues, the help dialog, the interstitial
 * count, and what pause, back and destroy do to a playing station. Every test opens a new activity
 * after setting the music volume to its maximum. Started and stopped service intents are read in
 * order from two queues of the application shadow, so a test must consume each start it does not
 * check before reading the next.
 */
package com.vallavex.listenAllIndiaRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Background of an idle station; RED marks the one that is playing.
     */
    static final int GREEN = Color.parseColor("#ff8ae68a");
    static final int RED = Color.parseColor("#ffff8484");
    static final String RAAGAM = "http://air.pc.cdn.bitgravity.com/air/live/pbaudio139/playlist.m3u8";
    static final String FM_GOLD = "http://air.pc.cdn.bitgravity.com/air/live/pbaudio005/playlist.m3u8";

    AudioManager audioManager;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowApplication application;

    @Before
    public void open() {
        audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Starting at the maximum lets the first test see that opening the activity sets the
        // volume to half; a maximum of 15, for example, would be expected to drop to 7 by integer
        // division.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        application = shadowOf(activity.getApplication());
    }

    /**
     * Returns the stations in layout order; the cast fails if the list holds anything but Buttons.
     */
    static List<Button> stations(MainActivity activity) {
        List<Button> stations = new ArrayList<>();
        ViewGroup group = activity.findViewById(R.id.linear_layout_all_radio_buttons);
        for (int i = 0; i < group.getChildCount(); i++) {
            stations.add((Button) group.getChildAt(i));
        }
        return stations;
    }

    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    Button press(int id) {
        Button button = activity.findViewById(id);
        button.performClick();
        return button;
    }

    /**
     * Pops the next started intent and checks that it targets MusicService; with none queued it
     * fails with a NullPointerException.
     */
    String startedUrl() {
        Intent started = application.getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("STREAM_URL");
    }

    /**
     * Pops the next stopped intent, which must target MusicService.
     */
    void assertStopped() {
        assertEquals(MusicService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void opensWithEveryStationGreenAndEnabled() {
        List<Button> stations = stations(activity);
        assertEquals(37, stations.size());
        for (Button station : stations) {
            assertEquals(GREEN, colour(station));
            assertTrue(station.isEnabled());
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachStationLightsItselfAloneAndSendsItsOwnStream() {
        Set<String> urls = new HashSet<>();
        // Each station is pressed twice. The first press lights it and starts its stream, and the
        // second stops it, so the next station begins from all green. A repeated URL makes
        // urls.add return false and fails the test.
        for (Button pressed : stations(activity)) {
            pressed.performClick();
            for (Button station : stations(activity)) {
                assertEquals(station.getText().toString(), station == pressed ? RED : GREEN, colour(station));
            }
            assertTrue(pressed.getText().toString(), urls.add(startedUrl()));
            pressed.performClick();
        }
    }

    @Test
    public void pressingAStationPlaysIt() {
        Button raagam = press(R.id.air_raagam);
        assertEquals("Buffering. Please wait 10-20 seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(RAAGAM, startedUrl());
        assertEquals(RED, colour(raagam));
    }

    @Test
    public void pressingAnotherStationSwitches() {
        Button raagam = press(R.id.air_raagam);
        // Consumes the first start so that the next read returns the one for FM Gold.
        startedUrl();
        Button fmGold = press(R.id.air_fm_gold);
        // The switch queues a stop for the old stream as well as a start for the new one.
        assertStopped();
        assertEquals(FM_GOLD, startedUrl());
        assertEquals(GREEN, colour(raagam));
        assertEquals(RED, colour(fmGold));
    }

    @Test
    public void pressingThePlayingStationStopsIt() {
        press(R.id.air_raagam);
        startedUrl();
        Button raagam = press(R.id.air_raagam);
        assertStopped();
        assertNull(application.getNextStartedService());
        assertEquals(GREEN, colour(raagam));
    }

    @Test
    public void helpButtonShowsTheHelpDialog() {
        ViewGroup list = activity.findViewById(R.id.linear_layout_all_radio_buttons);
        // Help is searched for among the direct children of the list's grandparent. The last match
        // wins, and no match gives a NullPointerException at the click.
        ViewGroup screen = (ViewGroup) ((View) list.getParent()).getParent();
        Button help = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            if (view instanceof Button && "Help".equals(((Button) view).getText().toString()))
                help = (Button) view;
        }
        help.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Help", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Make sure the volume is up."));
    }

    @Test
    public void everyFifthPressShowsTheInterstitial() {
        // press / 5 is the expected count: 0 after presses 1 to 4, 1 after presses 5 to 9, and 2
        // after press 10. The whole Ads log is counted again each time, and the presses alternate
        // between starting and stopping Raagam.
        for (int press = 1; press <= 10; press++) {
            press(R.id.air_raagam);
            int shown = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
                if (item.msg.startsWith("Interstitial ad shown"))
                    shown++;
            }
            assertEquals("after press " + press, press / 5, shown);
        }
    }

    @Test
    public void leavingAndComingBackKeepsThePlayingStation() {
        Button raagam = press(R.id.air_raagam);
        startedUrl();
        controller.pause().resume();
        assertEquals(RED, colour(raagam));

        // Back while a station plays only moves the task to the back; once the station is stopped,
        // back finishes the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        press(R.id.air_raagam);
        assertStopped();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWhilePlayingStopsAndForgetsTheStation() {
        press(R.id.air_raagam);
        startedUrl();
        // Destroying while playing queues a stop. A newly built activity then starts with every
        // station green, so the station is not kept.
        controller.pause().stop().destroy();
        assertStopped();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Button station : stations(next)) {
            assertEquals(GREEN, colour(station));
        }
    }
}
