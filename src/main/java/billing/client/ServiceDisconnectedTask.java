/*
 * Runnable that, when run, reports SERVICE_TIMEOUT to a PurchaseResultListener.
 */
package billing.client;

public final class ServiceDisconnectedTask implements Runnable {
    public final PurchaseResultListener listener;

    public ServiceDisconnectedTask(PurchaseResultListener purchaseResultListener) {
        this.listener = purchaseResultListener;
    }

    public final void run() {
        this.listener.onPurchaseResult(BillingResponseCode.SERVICE_TIMEOUT);
    }
}
