// Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics), which is
// not served here: instead of reporting to the service, log and logException write to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logged exception", throwable);
	}
}
