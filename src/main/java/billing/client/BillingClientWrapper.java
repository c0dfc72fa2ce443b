/*
 * Runs the SKU details request off the main thread. It always posts exactly one result back,
 * whether the request succeeded or failed.
 */
package billing.client;

import android.os.Bundle;

import billing.util.BillingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a SKU details query on a worker: asks the service for the app's in-app SKU details and posts
 * them to listener through ResultDeliveryRunnable.
 */
public final class BillingClientWrapper implements Callable
{
	public final BillingClientImpl client;
	public final ResponseListener listener;

	public BillingClientWrapper(BillingClientImpl client, ResponseListener listener)
	{
		this.client = client;
		this.listener = listener;
	}

	public final Object call()
	{
		SkuDetails.SkuDetailsResult result;
		try
		{
			Bundle bundle = this.client.billingService.getSkuDetails(3, this.client.appContext.getPackageName(), "inapp");
			List<SkuDetails> list = new ArrayList<SkuDetails>();
			// getStringArrayList yields null when DETAILS_LIST is absent; the loop then throws,
			// and the catch below reports a disconnect.
			for(String json : bundle.getStringArrayList("DETAILS_LIST"))
			{
				list.add(new SkuDetails(json));
			}
			// The response code and debug message are read from the same bundle as the list.
			result = new SkuDetails.SkuDetailsResult(BillingUtils.getResponseCode(bundle, "BillingClient"), BillingUtils.getDebugMessage(bundle, "BillingClient"), list);
		}
		catch(Exception e)
		{
			BillingUtils.logWarn("BillingClient", "Error querying sku details; ex: ".concat(String.valueOf(e)));
			result = new SkuDetails.SkuDetailsResult(BillingResponseCode.SERVICE_DISCONNECTED.responseCode, "Service connection is disconnected.", null);
		}
		// Runs on both paths, so the listener always gets a result, with a null list after a
		// failure.
		BillingClientImpl.postToMainThread(this.client, new ResultDeliveryRunnable(this, result));
		return null;
	}
}
