/*
 * Wraps a PurchasesUpdatedListener in a nested Receiver that exposes it as a final field. Nothing
 * else is kept.
 */
package billing.client;

import android.content.Context;

/**
 * Holds the purchases listener that results are pushed to; the context argument is not stored.
 */
public final class ResultDispatcher
{
	public final Receiver receiver;

	public ResultDispatcher(Context context, PurchasesUpdatedListener listener)
	{
		this.receiver = new Receiver(listener);
	}

	public static final class Receiver
	{
		public final PurchasesUpdatedListener listener;

		public Receiver(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
		}
	}
}
