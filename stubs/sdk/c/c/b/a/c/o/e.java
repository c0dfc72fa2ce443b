// Stand-in for the ad SDK's internal helpers (replaces c.c.b.a.c.o.e): a(future) gets a future's
// value without giving up on interrupts (Guava's Uninterruptibles), d(context) the app's package name.
package c.c.b.a.c.o;

import android.content.Context;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class e {
	private e() {
	}

	public static <V> V a(Future<V> future) throws ExecutionException {
		return Uninterruptibles.getUninterruptibly(future);
	}

	public static String d(Context context) {
		return context.getPackageName();
	}
}
