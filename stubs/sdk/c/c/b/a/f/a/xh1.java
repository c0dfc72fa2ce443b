// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.xh1, a listenable future
// task): run() calls the async callable through Guava's Futures.submitAsync and completes as the
// future it returns does (a thrown exception fails it).
package c.c.b.a.f.a;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

public final class xh1<V> extends AbstractFuture<V> implements Runnable {
	private final AsyncCallable<V> callable;

	public xh1(AsyncCallable<V> callable) {
		this.callable = callable;
	}

	@Override
	public void run() {
		setFuture(Futures.submitAsync(callable, MoreExecutors.directExecutor()));
	}
}
