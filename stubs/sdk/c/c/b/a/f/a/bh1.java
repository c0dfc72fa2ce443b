// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.bh1, the callback listener):
// run once the future is done, it hands the value to onSuccess or the failure to onFailure.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class bh1<V> implements Runnable {
	private final Future<V> future;
	private final FutureCallback<? super V> callback;

	public bh1(Future<V> future, FutureCallback<? super V> callback) {
		this.future = future;
		this.callback = callback;
	}

	@Override
	public void run() {
		V value;
		try {
			value = Futures.getDone(future);
		} catch (ExecutionException e) {
			callback.onFailure(e.getCause());
			return;
		} catch (RuntimeException | Error e) {
			callback.onFailure(e);
			return;
		}
		callback.onSuccess(value);
	}
}
