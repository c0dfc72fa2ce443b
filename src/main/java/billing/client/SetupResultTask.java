/*
 * A Runnable that passes one BillingResult to the connection's listener. It skips the call when no
 * listener is set.
 */
package billing.client;

/**
 * Delivers the setup result to the connection's listener, under its lock, on the main thread.
 */
public final class SetupResultTask implements Runnable
{
	public final BillingClientImpl.BillingServiceConnection connection;
	public final BillingResult result;

	public SetupResultTask(BillingClientImpl.BillingServiceConnection connection, BillingResult result)
	{
		this.connection = connection;
		this.result = result;
	}

	public final void run()
	{
		// While held, the lock keeps other code that takes it from changing the listener between
		// the null check and the call.
		synchronized(this.connection.lock)
		{
			if(this.connection.listener != null)
			{
				this.connection.listener.onResult(this.result);
			}
		}
	}
}
