// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.fh1, the immediate future):
// a future already done with a value (f: the shared one of null) or, from a(throwable), failed.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.AbstractFuture;

public final class fh1<V> extends AbstractFuture<V> {
	public static final fh1<Object> f = new fh1<Object>(null);

	public fh1(V value) {
		set(value);
	}

	private fh1() {
	}

	public static <V> fh1<V> a(Throwable throwable) {
		fh1<V> future = new fh1<V>();
		future.setException(throwable);
		return future;
	}
}
