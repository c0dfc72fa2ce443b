/*
 * Callbacks for a service connection's setup result and its disconnection.
 */
package billing.client;

public interface BillingServiceListener
{
	void onResult(BillingResult result);
	void onDisconnected();
}
