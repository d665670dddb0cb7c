// Stand-in for Google Mobile Ads, which is not served here: no ad service is reached.
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * This is the only callback here; the real AdListener also reports loads and failures.
	 */
	public void onAdClosed() {
	}
}
