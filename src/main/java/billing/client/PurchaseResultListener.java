/*
 * A callback interface with one method, which takes the acknowledge outcome as a BillingResult.
 */
package billing.client;

/**
 * Receives the outcome of an acknowledge request.
 */
public interface PurchaseResultListener
{
	void onPurchaseResult(BillingResult result);
}
