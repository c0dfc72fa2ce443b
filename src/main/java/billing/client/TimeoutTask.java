/*
 * Deadline check posted by executeAsync. If the future is still running, it cancels it with
 * interruption, logs a warning and runs the optional fallback task. A future that is already done
 * or cancelled is left alone, and the fallback does not run.
 */
package billing.client;

import billing.util.BillingUtils;

import java.util.concurrent.Future;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable task;

    public TimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.task = runnable;
    }

    public final void run() {
        if (!this.future.isDone() && !this.future.isCancelled()) {
            this.future.cancel(true);
            BillingUtils.logWarn("BillingClient", "Async task is taking too long, cancel it!");
            if (this.task != null) {
                this.task.run();
            }
        }
    }
}
