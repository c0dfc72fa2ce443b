// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.ug1, the direct executor):
// runs each task at once on the calling thread through Guava's MoreExecutors.directExecutor().
package c.c.b.a.f.a;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public enum ug1 implements Executor {
	INSTANCE;

	@Override
	public void execute(Runnable command) {
		MoreExecutors.directExecutor().execute(command);
	}
}
