package com.vallavex.listenAllIndiaRadio;

/**
 * List of callbacks that can be implemented by a class which supports Audio
 * Focus.
 */
public interface MusicFocusable {

	/** Signals that audio focus was gained. */
	public void onGainedAudioFocus();

	/**
	 * Signals that audio focus was lost.
	 *
	 * @param canDuck
	 *            If true, audio can continue in "ducked" mode (low volume).
	 *            Otherwise, all audio must stop.
	 */
	public void onLostAudioFocus(boolean canDuck);

}
