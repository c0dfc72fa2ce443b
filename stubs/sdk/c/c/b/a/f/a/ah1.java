// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.ah1, its FutureCallback):
// Guava's FutureCallback (onSuccess, onFailure).
package c.c.b.a.f.a;

import com.google.common.util.concurrent.FutureCallback;

public interface ah1<V> extends FutureCallback<V> {
}
