// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.f.e2, the serializable
// memoizing supplier): asks its delegate once and keeps the value, through Guava's Suppliers.memoize.
package c.c.b.a.f.f;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.Serializable;

public final class e2<T> implements Supplier<T>, Serializable {
	private final Supplier<T> memo;

	public e2(Supplier<T> delegate) {
		this.memo = Suppliers.memoize(delegate);
	}

	@Override
	public T get() {
		return memo.get();
	}
}
