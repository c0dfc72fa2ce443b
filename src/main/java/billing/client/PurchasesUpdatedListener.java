/*
 * A callback held by ResultDispatcher.Receiver; each call pairs a BillingResult with the purchases
 * it concerns.
 */
package billing.client;

import java.util.List;

/**
 * Receives purchase updates; the list is null when only a result is reported.
 */
public interface PurchasesUpdatedListener
{
	void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
