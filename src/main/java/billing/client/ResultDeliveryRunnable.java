/*
 * When run, converts a SkuDetailsResult into a BillingResult and hands it, with the SKU list, to
 * the wrapper's ResponseListener.
 */
package billing.client;

public final class ResultDeliveryRunnable implements Runnable {

    public final SkuDetails.SkuDetailsResult skuDetailsResult;
    public final BillingClientWrapper wrapper;

    public ResultDeliveryRunnable(BillingClientWrapper billingClientWrapper, SkuDetails.SkuDetailsResult skuDetailsResult) {
        this.wrapper = billingClientWrapper;
        this.skuDetailsResult = skuDetailsResult;
    }

    public final void run() {
        ResponseListener responseListener = this.wrapper.listener;
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        SkuDetails.SkuDetailsResult skuDetailsResult = this.skuDetailsResult;
        // build copies only the response code, so the debug message set here does not reach the
        // listener.
        builder.responseCode = skuDetailsResult.responseCode;
        builder.debugMessage = skuDetailsResult.debugMessage;
        responseListener.onSkuDetailsResponse(builder.build(), this.skuDetailsResult.skuDetailsList);
    }
}
