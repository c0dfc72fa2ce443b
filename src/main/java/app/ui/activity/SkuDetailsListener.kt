package app.ui.activity

import com.android.billingclient.api.BillingClient
import billing.client.BillingResult
import billing.client.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.galvilor.lightschool.ui.activities.SettingsActivity

class SkuDetailsListener
(private val activity: SettingsActivity) : SkuDetailsResponseListener {

	override fun onSkuDetailsResponse(
			billingResult: BillingResult,
			skuDetailsList: List<SkuDetails>?) {

		// Non-OK responses leave the map unchanged.
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			for (skuDetails in skuDetailsList!!) {
				val sku = skuDetails.sku
				// Keyed by SKU id; a repeated id replaces the earlier details.
				activity.skuDetailsById.put(sku, skuDetails)
			}
		}
	}
}
