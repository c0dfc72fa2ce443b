/*
 * A ResultReceiver whose callbacks run on the handler given to it. Each received code becomes a
 * BillingResult, which is passed to the client's dispatchResult.
 */
package billing.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives results the service sends back and hands their code to the purchases listener on the
 * client's handler.
 */
public final class ServiceResultReceiver extends ResultReceiver
{
	public final BillingClientImpl client;

	public ServiceResultReceiver(BillingClientImpl client, Handler handler)
	{
		super(handler);
		this.client = client;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
		// Only the code is carried over; resultData is not read.
		builder.responseCode = resultCode;
		this.client.dispatchResult(builder.build());
	}
}
