/*
 * Callable that asks the billing service to acknowledge a purchase and reports the outcome on the
 * main thread. If the call throws, the error goes to AcknowledgeErrorTask. Otherwise the response
 * code and debug message read from the returned bundle go to PurchaseHistoryResultTask. Either
 * way, call returns null.
 */
package billing.client;

import android.os.Bundle;

import billing.util.BillingUtils;

import java.util.concurrent.Callable;

public final class PurchaseHistoryTask implements Callable {

    public final PurchaseResultListener listener;
    public final BillingClientImpl client;
    public final StringPair params;

    public PurchaseHistoryTask(BillingClientImpl billingClientImpl, StringPair params, PurchaseResultListener purchaseResultListener) {
        this.client = billingClientImpl;
        this.params = params;
        this.listener = purchaseResultListener;
    }

    public final Object call() {
        Bundle bundle;
        try {
            // params.second is the value sent as the purchase argument. If billingService is null,
            // the resulting NullPointerException lands in the catch below.
            bundle = this.client.billingService.acknowledgePurchase(9, this.client.appContext.getPackageName(), this.params.second, BillingUtils.buildExtraParams(this.params, this.client.clientVersion));
        } catch (Exception e) {
            BillingClientImpl.postToMainThread(this.client, new AcknowledgeErrorTask(this, e));
            return null;
        }
        int responseCode = BillingUtils.getResponseCode(bundle, "BillingClient");
        BillingClientImpl.postToMainThread(this.client, new PurchaseHistoryResultTask(this, responseCode, BillingUtils.getDebugMessage(bundle, "BillingClient")));
        return null;
    }
}
