// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.f.g2, the memoizing supplier):
// asks its delegate once and keeps the value, through Guava's Suppliers.memoize.
package c.c.b.a.f.f;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class g2<T> implements Supplier<T> {
	private final Supplier<T> memo;

	public g2(Supplier<T> delegate) {
		this.memo = Suppliers.memoize(delegate);
	}

	@Override
	public T get() {
		return memo.get();
	}
}
