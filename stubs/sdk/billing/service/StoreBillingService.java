// Stand-in for the billing service (the store) that the app's billing client binds to. It answers
// unpaid: billing is supported, nothing can be bought, acknowledging fails as not owned
// (ITEM_NOT_OWNED), and the only SKU details are those a caller put in skuDetailsJson.
package billing.service;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingService extends BillingServiceStub {
	private static final int OK = 0;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int ITEM_NOT_OWNED = 8;

	/** SKU details JSON texts the store offers; empty unless a test puts some in. */
	public static final List<String> skuDetailsJson = new ArrayList<String>();

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type) {
		Bundle bundle = answer(OK, "");
		bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>(skuDetailsJson));
		return bundle;
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		return answer(ITEM_UNAVAILABLE, "Item is not available for purchase.");
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
		return answer(ITEM_UNAVAILABLE, "Item is not available for purchase.");
	}

	@Override
	public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
		return answer(ITEM_NOT_OWNED, "Item is not owned by the user.");
	}

	private static Bundle answer(int responseCode, String debugMessage) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", responseCode);
		bundle.putString("DEBUG_MESSAGE", debugMessage);
		return bundle;
	}
}
