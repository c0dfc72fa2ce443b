/*
 * Callable that asks the billing service for a buy intent that replaces a subscription. The
 * params' sku goes in as a one-element list of replaced SKUs, newSku as the target and "subs" as
 * the type, with null as the last argument. The service's result is returned unchanged.
 */
package billing.client;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class SubscriptionQueryTask implements Callable {

    public final BillingClientImpl client;
    public final BillingFlowParams skuDetails;
    public final String newSku;

    public SubscriptionQueryTask(BillingClientImpl billingClientImpl, BillingFlowParams billingFlowParams, String str) {
        this.client = billingClientImpl;
        this.skuDetails = billingFlowParams;
        this.newSku = str;
    }

    public final Object call() {
        return this.client.billingService.getBuyIntentToReplaceSkus(5, this.client.appContext.getPackageName(), Arrays.asList(new String[]{this.skuDetails.sku}), this.newSku, "subs", null);
    }
}
