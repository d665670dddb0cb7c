// Stand-in for Google Mobile Ads, which is not served here: loading makes the ad ready at once,
// and showing it logs one line under the tag "Ads", uses it up and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded = false;
	private AdListener mAdListener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * Marks the ad ready at once with no request made; the real ad loads asynchronously and may
	 * fail.
	 */
	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * Logs and calls onAdClosed straight away, whether or not an ad was loaded. The real ad opens
	 * full screen and reports closing only when the user dismisses it.
	 */
	public void show() {
		Log.i("Ads", "Interstitial ad shown for " + mAdUnitId);
		mLoaded = false;
		if (mAdListener != null)
			mAdListener.onAdClosed();
	}
}
