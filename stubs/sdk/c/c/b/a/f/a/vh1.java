// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.vh1, the runnable that fires
// a timeout future): run when the delegate finishes or the timer expires, whichever is first.
package c.c.b.a.f.a;

import java.util.concurrent.TimeoutException;

public final class vh1<V> implements Runnable {
	private final th1<V> timeoutFuture;

	public vh1(th1<V> timeoutFuture) {
		this.timeoutFuture = timeoutFuture;
	}

	@Override
	public void run() {
		if (timeoutFuture.delegate.isDone()) {
			timeoutFuture.setFuture(timeoutFuture.delegate);
		} else {
			timeoutFuture.setException(new TimeoutException("Timed out"));
			timeoutFuture.delegate.cancel(true);
		}
	}
}
