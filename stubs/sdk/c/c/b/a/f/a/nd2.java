// Stand-in for the ad SDK (replaces c.c.b.a.f.a.nd2, its initialiser): nd2.b() is the single
// instance, a(context, appId, listener) initialises the SDK for the app id. Nothing is contacted:
// it only logs.
package c.c.b.a.f.a;

import android.content.Context;
import android.util.Log;

public final class nd2 {
	private static final nd2 INSTANCE = new nd2();

	public static nd2 b() {
		return INSTANCE;
	}

	public void a(Context context, String appId, Object initializationListener) {
		Log.i("AdSdkStandIn", "initialised for " + appId);
	}
}
