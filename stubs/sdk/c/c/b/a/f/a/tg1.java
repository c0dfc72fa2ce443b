// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.tg1, its ExecutionError):
// Guava's ExecutionError.
package c.c.b.a.f.a;

import com.google.common.util.concurrent.ExecutionError;

public final class tg1 extends ExecutionError {
	public tg1(Error cause) {
		super(cause);
	}
}
