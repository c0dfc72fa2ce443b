/*
 * The callback that BillingClientWrapper's query result reaches, through ResultDeliveryRunnable on
 * the main thread.
 */
package billing.client;

import java.util.List;

/**
 * Receives the outcome of a SKU details query; the list is null when none came back.
 */
public interface ResponseListener
{
	void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
