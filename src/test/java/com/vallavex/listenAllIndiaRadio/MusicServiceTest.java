/*
 * Tests MusicService in Robolectric with the same intent that MainActivity sends for AIR Raagam.
 * start registers that stream with ShadowMediaPlayer, creates and starts the service, and idles
 * the main looper past the preparation delay, so onPrepared has already started playback. The
 * tests then check the foreground notification and player setup, the cleanup in onDestroy, the
 * responses to focus changes, and that a start without a usable URL makes the service stop itself.
 */
package com.vallavex.listenAllIndiaRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    String url;
    ServiceController<MusicService> controller;
    MusicService service;

    // Starts the service with the intent that pressing AIR Raagam sends, its stream prepared.
    void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.air_raagam).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        url = intent.getStringExtra("STREAM_URL");
        // One hour of audio, prepared after 100 ms; the 200 ms idle below is long enough for
        // onPrepared to run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 100));
        controller = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    ShadowAudioManager audioManager() {
        return shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void startedItPlaysTheStationInTheForeground() {
        start();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowMediaPlayer player = shadowOf(service.mPlayer);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(AudioManager.STREAM_MUSIC, player.getTheAudioStreamType());
        assertTrue(service.mPlayer.isPlaying());
    }

    @Test
    public void stoppedItReleasesThePlayerAndFocus() {
        start();
        MediaPlayer player = service.mPlayer;
        controller.destroy();
        // Release puts the player in END, and the listener that requested focus is the same one
        // that is abandoned.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertSame(audioManager().getLastAudioFocusRequest().listener, audioManager().getLastAbandonedAudioFocusListener());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void focusChangesPauseDuckAndResume() {
        start();
        // The listener the service registered; calling it plays the system's part in a focus
        // change.
        AudioManager.OnAudioFocusChangeListener listener = audioManager().getLastAudioFocusRequest().listener;
        ShadowMediaPlayer player = shadowOf(service.mPlayer);

        // Ducking keeps playback going at a lower volume. A full loss pauses, and a later gain
        // restarts at 1.0.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.mPlayer.isPlaying());
        assertTrue(player.getLeftVolume() < 1.0f);

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.mPlayer.isPlaying());

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mPlayer.isPlaying());
        assertEquals(1.0f, player.getLeftVolume(), 0.0f);
    }

    @Test
    public void withoutAPlayableUrlItStopsItself() {
        MusicService noUrl = Robolectric.buildService(MusicService.class).create().get();
        // An intent without STREAM_URL makes onStartCommand throw inside its try and call
        // stopSelf, yet it still returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, noUrl.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(noUrl).isStoppedBySelf());

        MusicService refused = Robolectric.buildService(MusicService.class).create().get();
        // No MediaInfo is registered for this URL, so the shadow player refuses the data source
        // and the service stops itself the same way.
        refused.onStartCommand(new Intent().putExtra("STREAM_URL", "http://localhost/unknown.m3u8"), 0, 1);
        assertTrue(shadowOf(refused).isStoppedBySelf());
    }
}
