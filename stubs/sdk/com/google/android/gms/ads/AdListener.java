// Stand-in for the ad SDK's com.google.android.gms.ads.AdListener, the listener of an interstitial:
// onAdLoaded() when the ad has loaded, onAdClosed() when it was closed. Both do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
