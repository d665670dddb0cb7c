/*
 * Plays the device's part for MainActivity in Robolectric, taking a comma-separated list of names
 * from the press system property. run performs each press and drives a finishing activity through
 * to destroyed. runServices then carries out the service stops and starts that the activity
 * queued, and show prints toasts, dialogs, station colours, service state and new Ads log lines.
 * The activity, the service controller, the last stream URL and the ad line count are fields, so
 * each step builds on the state the earlier ones left.
 */
package com.vallavex.listenAllIndiaRadio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * Runs the app in Robolectric, its host here: not a test. Run it with
 * mvn -q test -Dtest=Launch -Dpress=air_raagam,air_fm_gold,help,air_fm_gold,back
 * Each name is pressed in turn: a station button's id, help, back, pause (then resume) or close
 * (finish and destroy). After each step it prints what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    ActivityController<MainActivity> activity;
    ShadowApplication host;
    /**
     * Null while no MusicService runs; only runServices creates and destroys it.
     */
    ServiceController<MusicService> service;
    String streamUrl;
    /**
     * How many Ads log lines were already printed, so that show prints each one only once.
     */
    int adLinesShown = 0;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        host = shadowOf(activity.get().getApplication());
        show("open");
        // An unset property splits into one empty name, which is skipped below, as is any empty
        // entry between two commas.
        for (String name : System.getProperty("press", "").split(",")) {
            MainActivity screen = activity.get();
            if (name.isEmpty()) {
                continue;
            }
            else if (name.equals("back")) {
                screen.onBackPressed();
            }
            else if (name.equals("pause")) {
                activity.pause().resume();
            }
            else if (name.equals("close")) {
                screen.finish();
            }
            else if (name.equals("help")) {
                button(screen.findViewById(android.R.id.content), "Help").performClick();
            }
            else {
                screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()))
                        .performClick();
            }
            // Android destroys a finished activity.
            if (screen.isFinishing()) {
                // Robolectric leaves this to the test; destroying here lets the activity queue its
                // service stop before runServices reads the queue.
                activity.pause().stop().destroy();
            }
            runServices();
            show(name);
            if (screen.isDestroyed()) {
                // A destroyed activity has nothing left to press, so the remaining names are
                // ignored.
                return;
            }
        }
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals label
     * exactly, or null.
     */
    Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Android's part: runs each stop and start that the activity sent, with every stream at hand.
    void runServices() {
        // Stops are handled before starts, so a station switch, which queues a stop and then a
        // start, ends with the service running. The loop drains the queue even when no service
        // exists.
        while (host.getNextStoppedService() != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        for (Intent start; (start = host.getNextStartedService()) != null; ) {
            streamUrl = start.getStringExtra("STREAM_URL");
            if (streamUrl != null) {
                // Registers the stream with ShadowMediaPlayer, which otherwise refuses the data
                // source: 24 * 3600 * 1000 = 86,400,000 ms of audio, prepared after a 1000 ms
                // delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl),
                        new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 1000));
            }
            if (service == null) {
                // Created once and then reused, as a running service receives further
                // onStartCommand calls rather than a new instance.
                service = Robolectric.buildService(MusicService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
        }
        // Two seconds outlast the 1000 ms preparation delay, so onPrepared has started playback
        // before show looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A start that failed has called stopSelf; destroying the service here does what the
        // system would do.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            System.out.println("MusicService stopped itself");
            service.destroy();
            service = null;
        }
    }

    /**
     * Prints one step. The toast and dialog shadows are reset after printing, so each step shows
     * only what it caused.
     */
    void show(String step) {
        System.out.println("== " + step);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
            ShadowAlertDialog.reset();
        }
        if (!activity.get().isDestroyed()) {
            ViewGroup stations = activity.get().findViewById(R.id.linear_layout_all_radio_buttons);
            int green = 0;
            for (int i = 0; i < stations.getChildCount(); i++) {
                Button station = (Button) stations.getChildAt(i);
                int colour = ((ColorDrawable) station.getBackground()).getColor();
                // Any colour other than this green counts as lit and is printed with the station's
                // text.
                if (colour == Color.parseColor("#ff8ae68a")) {
                    green++;
                }
                else {
                    System.out.println("lit (red): " + station.getText());
                }
            }
            System.out.println(green + " of " + stations.getChildCount() + " station buttons green");
            if (shadowOf(activity.get()).isTaskMovedToBack()) {
                System.out.println("the app is in the background");
            }
        }
        else {
            System.out.println("the activity is closed");
        }
        if (service == null) {
            System.out.println("MusicService: not running");
        }
        else {
            MusicService running = service.get();
            // In the foreground means a notification was posted and stopForeground has not been
            // called since.
            boolean foreground = shadowOf(running).getLastForegroundNotification() != null
                    && !shadowOf(running).isForegroundStopped();
            System.out.println("MusicService: " + (running.mPlayer != null && running.mPlayer.isPlaying()
                    ? "playing " + streamUrl : "not playing")
                    + (foreground ? ", in the foreground" : ""));
        }
        List<ShadowLog.LogItem> adLines = ShadowLog.getLogsForTag("Ads");
        // getLogsForTag returns every Ads line since the run began; the counter skips those
        // printed at earlier steps.
        for (; adLinesShown < adLines.size(); adLinesShown++) {
            System.out.println("ads: " + adLines.get(adLinesShown).msg);
        }
    }
}
