/*
 * Checks billing support once the service connection exists. The outcome is recorded on the shared
 * client before any listener hears of it.
 */
package billing.client;

import billing.util.BillingUtils;

import java.util.concurrent.Callable;

/**
 * Runs on a worker once the service is bound: asks it whether in-app billing is supported, sets
 * the client ready (state 2) or disconnected (state 0) and posts the result to the connection's
 * listener.
 */
public final class ServiceSetupTask implements Callable
{
	public final BillingClientImpl.BillingServiceConnection connection;

	public ServiceSetupTask(BillingClientImpl.BillingServiceConnection connection)
	{
		this.connection = connection;
	}

	public final Object call()
	{
		BillingClientImpl client = this.connection.getBillingClient();
		BillingResult result;
		try
		{
			BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
			builder.responseCode = client.billingService.isBillingSupported(9, client.appContext.getPackageName(), "inapp");
			result = builder.build();
		}
		catch(Exception e)
		{
			BillingUtils.logWarn("BillingClient", "Exception while checking if billing is supported; try to reconnect");
			// Any failure of the remote call counts as a disconnect.
			result = BillingResponseCode.SERVICE_DISCONNECTED;
		}

		if(result.responseCode == BillingResponseCode.OK.responseCode)
		{
			client.clientState = 2;
		}
		else
		{
			client.clientState = 0;
			// The service reference is cleared on every non-OK code, not only after an exception.
			client.billingService = null;
		}
		// The state is written before posting, so the listener already sees the updated
		// clientState.
		this.connection.postResult(result);
		return null;
	}
}
