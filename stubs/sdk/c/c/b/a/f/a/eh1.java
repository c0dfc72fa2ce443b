// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.eh1, the all-as-list future):
// the values of all input futures in their order, from Guava's Futures.allAsList (every input must
// succeed) or Futures.successfulAsList (a failed input gives null). The third argument is unused.
package c.c.b.a.f.a;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class eh1<V> extends AbstractFuture<List<V>> {
	public eh1(boolean allMustSucceed, ImmutableList<? extends ListenableFuture<? extends V>> futures, Object unused) {
		setFuture(allMustSucceed ? Futures.<V>allAsList(futures) : Futures.<V>successfulAsList(futures));
	}
}
