// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.th1, its timeout future):
// completes as its delegate does, or fails with a TimeoutException when vh1 fires first; m is the
// scheduled timer. Guava's AbstractFuture does the work.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledFuture;

public final class th1<V> extends AbstractFuture<V> {
	final ListenableFuture<V> delegate;
	public ScheduledFuture<?> m;

	public th1(ListenableFuture<V> delegate) {
		this.delegate = delegate;
	}

	@Override
	protected boolean setFuture(ListenableFuture<? extends V> future) {
		return super.setFuture(future);
	}

	@Override
	protected boolean setException(Throwable throwable) {
		return super.setException(throwable);
	}

	@Override
	protected void afterDone() {
		// Once done, the timer is no longer needed, and a cancel reaches the delegate.
		if (m != null) {
			m.cancel(false);
		}
		if (isCancelled()) {
			delegate.cancel(wasInterrupted());
		}
	}
}
