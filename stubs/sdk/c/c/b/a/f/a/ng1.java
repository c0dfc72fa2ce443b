// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.ng1, its AsyncCallable):
// Guava's AsyncCallable, whose call() returns a future.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.AsyncCallable;

public interface ng1<V> extends AsyncCallable<V> {
}
