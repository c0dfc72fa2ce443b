/*
 * Clears the client's service and state, then reuses SetupResultTask to report the timeout.
 */
package billing.client;

/**
 * Runs on the main thread when setup took too long: the client is left disconnected and the
 * connection's listener gets SERVICE_TIMEOUT.
 */
public final class SetupTimeoutTask implements Runnable
{
	public final BillingClientImpl.BillingServiceConnection connection;

	public SetupTimeoutTask(BillingClientImpl.BillingServiceConnection connection)
	{
		this.connection = connection;
	}

	public final void run()
	{
		BillingClientImpl client = this.connection.getBillingClient();
		client.clientState = 0;
		client.billingService = null;
		// run() is called directly rather than posted, so the listener is told within this same
		// call.
		new SetupResultTask(this.connection, BillingResponseCode.SERVICE_TIMEOUT).run();
	}
}
