// Stand-in for the ad SDK's shaded copy of Guava (replaces com.google.android.gms.internal.ads.zzdrx,
// its UncheckedExecutionException): Guava's UncheckedExecutionException.
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.UncheckedExecutionException;

public final class zzdrx extends UncheckedExecutionException {
	public zzdrx(Throwable cause) {
		super(cause);
	}
}
