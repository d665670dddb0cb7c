// Stand-in for Google Mobile Ads, which is not served here: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	// Nothing is set up here, so initialization completes at once.
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// The listener runs on the calling thread, before initialize returns, with an empty
		// status; the real SDK calls back later, once its adapters are set up.
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}
}
