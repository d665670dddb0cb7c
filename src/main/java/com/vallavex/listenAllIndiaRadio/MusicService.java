/*
 * Streams the URL from the STREAM_URL extra through a MediaPlayer in a foreground service. Every
 * start command goes foreground, releases any earlier player, builds a new one, requests audio
 * focus and prepares it asynchronously, and onPrepared starts playback. Focus callbacks from
 * AudioFocusHelper lower, pause or restart the player, but only once mPrepared is set. onDestroy
 * releases the player, gives up focus and leaves the foreground.
 */
package com.vallavex.listenAllIndiaRadio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

/**
 * Plays the stream that MainActivity hands over as STREAM_URL, in the foreground, while it holds
 * audio focus.
 */
public class MusicService extends Service implements MusicFocusable, MediaPlayer.OnPreparedListener {

	static final String CHANNEL_ID = "radio";

	static final int NOTIFICATION_ID = 1;

	MediaPlayer mPlayer = null;

	// Set once the player is prepared; only then may it be started again.
	boolean mPrepared = false;

	AudioFocusHelper mAudioFocusHelper = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioFocusHelper = new AudioFocusHelper(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A service started with startForegroundService must go foreground at once.
		startForeground(NOTIFICATION_ID, buildNotification());

		String url = intent == null ? null : intent.getStringExtra("STREAM_URL");
		// A repeated start, such as a change of station, replaces the old player instead of
		// leaking it. It also clears mPrepared, so focus callbacks leave the new player alone
		// until it is prepared.
		releasePlayer();
		try {
			if (url == null)
				throw new IllegalArgumentException("no STREAM_URL");
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setDataSource(url);
			mAudioFocusHelper.requestFocus();
			// Returns at once; playback begins in onPrepared when the stream is ready.
			mPlayer.prepareAsync();
		}
		catch (Exception e) {
			// Nothing can be played: the service ends instead of crashing the app.
			stopSelf();
		}

		// A killed service is not restarted with an empty intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mPrepared = true;
		player.start();
	}

	@Override
	public void onGainedAudioFocus() {
		// releasePlayer clears mPrepared together with mPlayer, so this check also keeps these
		// calls off a null player.
		if (mPrepared) {
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.start();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		if (!mPrepared)
			return;
		// Ducking keeps playing at a tenth of full volume; onGainedAudioFocus restores 1.0 and
		// restarts after either case.
		if (canDuck)
			mPlayer.setVolume(0.1f, 0.1f);
		else
			mPlayer.pause();
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		mAudioFocusHelper.abandonFocus();
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	Notification buildNotification() {
		Notification.Builder builder;
		// Notification channels exist only from Android O; registering the same id again on every
		// start does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		}
		else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle("Listen All India Radio").setContentText("Playing the radio").build();
	}
}
