/*
 * Abstract root of the client, whose one required member is a readiness check.
 */
package billing.client;

/**
 * Base of the billing client; BillingClientImpl is the one implementation.
 */
public abstract class BillingClient
{
	public abstract boolean isReady();
}
