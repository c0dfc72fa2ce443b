/*
 * Callable that asks the billing service for a buy-intent result. It passes the given API version,
 * this app's package name, the SKU, the type and the extras, with null in the slot before the
 * extras. The service's result is returned unchanged, and billingService must be set when call
 * runs.
 */
package billing.client;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ServiceRequestTask implements Callable {

    public final BillingClientImpl client;
    public final int apiVersion;
    public final String sku;
    public final String type;
    public final Bundle extras;

    public ServiceRequestTask(BillingClientImpl billingClientImpl, int i, String str, String str2, Bundle bundle) {
        this.client = billingClientImpl;
        this.apiVersion = i;
        this.sku = str;
        this.type = str2;
        this.extras = bundle;
    }

    public final Object call() {
        return this.client.billingService.getBuyIntentExtraParams(this.apiVersion, this.client.appContext.getPackageName(), this.sku, this.type, null, this.extras);
    }
}
