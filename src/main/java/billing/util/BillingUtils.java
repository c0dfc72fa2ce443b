/*
 * Shared helpers for the billing client: wrappers over android.util.Log, a worker count, the
 * extras bundle sent with a request, and reading the code and the debug message out of an answer
 * bundle.
 */
package billing.util;

import android.os.Bundle;
import android.util.Log;

import billing.client.StringPair;

/**
 * Logging, the worker pool size, and reading and writing the bundles exchanged with the service.
 */
public final class BillingUtils
{
	/**
	 * Fixed once when the class loads. availableProcessors is never below 1, so the pool always
	 * has at least one thread.
	 */
	public static final int THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors();

	public static void logInfo(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void logWarn(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	/**
	 * Extras of an acknowledge request: the client version and the developer payload (first).
	 */
	public static Bundle buildExtraParams(StringPair params, String clientVersion)
	{
		Bundle bundle = new Bundle();
		bundle.putString("playBillingLibraryVersion", clientVersion);
		bundle.putString("developerPayload", params.first);
		return bundle;
	}

	/**
	 * A bundle without a code means OK.
	 */
	public static int getResponseCode(Bundle bundle, String tag)
	{
		return bundle.getInt("RESPONSE_CODE", 0);
	}

	public static String getDebugMessage(Bundle bundle, String tag)
	{
		// An answer without DEBUG_MESSAGE gives an empty string, never null, so callers can log it
		// directly.
		return bundle.getString("DEBUG_MESSAGE", "");
	}
}
