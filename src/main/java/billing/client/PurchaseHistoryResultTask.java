/*
 * Delivers a service call's outcome. When run, it builds a BillingResult from the stored code and
 * message and passes it to the PurchaseHistoryTask's listener. PurchaseHistoryTask posts it to the
 * client's main-thread handler.
 */
package billing.client;

public final class PurchaseHistoryResultTask implements Runnable {

    public final int responseCode;

    public final String debugMessage;
    public final PurchaseHistoryTask task;

    public PurchaseHistoryResultTask(PurchaseHistoryTask task, int responseCode, String debugMessage) {
        this.task = task;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public final void run() {
        PurchaseResultListener purchaseResultListener = this.task.listener;
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = this.responseCode;
        builder.debugMessage = this.debugMessage;
        purchaseResultListener.onPurchaseResult(builder.build());
    }
}
