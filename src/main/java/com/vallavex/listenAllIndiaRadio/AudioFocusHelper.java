package com.vallavex.listenAllIndiaRadio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	AudioManager mAM;

	MusicFocusable mFocusable = null;

	// Construct an instance of the Audio Focus Helper.
	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {

		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		mFocusable = focusable;
	}

	/**
	 * Requests permission to play audio.
	 * 
	 * @return Returns true if successful, false otherwise.
	 */
	public boolean requestFocus() {

		// Only a granted result counts as success; any other result returns false.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Abandons audio focus.
	 *
	 * @return Returns true if the abandonment of audio focus was successful,
	 *         false otherwise.
	 */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);

	}

	// called by the system upon change in audio focus
	@Override
	public void onAudioFocusChange(int focusChange) {
		// With no focusable set, focus changes are ignored and nothing is forwarded.
		if (mFocusable == null)
			return;
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// resume playback
			mFocusable.onGainedAudioFocus();
			break;
		// Transient and permanent loss are treated alike: the focusable is told it may not duck,
		// so it must stop rather than lower its volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			// focus lost, ducking not allowed
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// lower the volume
			mFocusable.onLostAudioFocus(true);
			break;

		}
	}

}
