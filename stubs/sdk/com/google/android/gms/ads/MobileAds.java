// Stand-in for the ad SDK's com.google.android.gms.ads.MobileAds: initialize(context, appId) initialises
// the SDK for the app id. Nothing is contacted: it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
		Log.i("AdSdkStandIn", "initialised for " + applicationCode);
	}
}
