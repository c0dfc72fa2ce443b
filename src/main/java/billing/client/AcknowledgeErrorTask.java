/*
 * Handles a failed call in PurchaseHistoryTask: it logs the exception text as a warning and hands
 * SERVICE_DISCONNECTED to that task's listener.
 */
package billing.client;

import billing.util.BillingUtils;

public final class AcknowledgeErrorTask implements Runnable {

    public final PurchaseHistoryTask task;
    public final Exception exception;

    public AcknowledgeErrorTask(PurchaseHistoryTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    public final void run() {
        // String.valueOf turns a null exception into "null". The builder is presized to the
        // message length plus room for the prefix.
        String sb = String.valueOf(this.exception);
        BillingUtils.logWarn("BillingClient", new StringBuilder(sb.length() + 32).append("Error acknowledge purchase; ex: ").append(sb).toString());
        this.task.listener.onPurchaseResult(BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
