/*
 * Runnable that, when run, reports SERVICE_TIMEOUT with a null SKU list to a ResponseListener.
 */
package billing.client;

public final class NotifyListenerTask implements Runnable {
    public final ResponseListener listener;

    public NotifyListenerTask(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    public final void run() {
        this.listener.onSkuDetailsResponse(BillingResponseCode.SERVICE_TIMEOUT, null);
    }
}
