// Stand-in for Google Mobile Ads, which is not served here: no ad service is reached.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

	public void onInitializationComplete(InitializationStatus initializationStatus);
}
