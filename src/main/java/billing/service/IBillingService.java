/*
 * Declares the binder interface of the billing service. Every call is keyed by the API version and
 * the calling package, and most calls also take a purchase type. All calls but the support check
 * answer with a bundle that BillingUtils reads.
 */
package billing.service;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * The billing service's calls the client makes. Answers are bundles holding RESPONSE_CODE and, where
 * it applies, DEBUG_MESSAGE and DETAILS_LIST.
 */
public interface IBillingService extends IInterface
{
	/**
	 * Answers with a bare response code rather than a bundle.
	 */
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getSkuDetails(int apiVersion, String packageName, String type);

	Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams);

	Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload);

	Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extraParams);
}
