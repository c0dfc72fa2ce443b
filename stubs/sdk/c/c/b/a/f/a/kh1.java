// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.kh1, its ListenableFuture):
// a Guava ListenableFuture whose a(listener, executor) is addListener.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public interface kh1<V> extends ListenableFuture<V> {
	default void a(Runnable listener, Executor executor) {
		addListener(listener, executor);
	}
}
