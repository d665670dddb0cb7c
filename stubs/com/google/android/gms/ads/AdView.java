// Stand-in for Google Mobile Ads, which is not served here: the banner is an empty view that
// logs its calls under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * The real AdView is a ViewGroup that holds the banner; this plain View stays empty and draws
 * nothing.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the real AdView fetches and shows a banner here.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "Banner ad loaded");
	}

	public void pause() {
		Log.i("Ads", "Banner ad paused");
	}

	public void resume() {
		Log.i("Ads", "Banner ad resumed");
	}

	public void destroy() {
		Log.i("Ads", "Banner ad destroyed");
	}
}
