// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.f.b2, its Supplier): Guava's
// Supplier.
package c.c.b.a.f.f;

import com.google.common.base.Supplier;

public interface b2<T> extends Supplier<T> {
}
