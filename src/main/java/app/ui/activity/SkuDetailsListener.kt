/*
 * Handles the billing product-detail response: when the code is OK, each entry is stored in the
 * settings activity's skuDetailsById map, keyed by its SKU. Any other code leaves the map
 * unchanged.
 */
package app.ui.activity

import billing.client.BillingResponseCode
import billing.client.BillingResult
import billing.client.SkuDetails
import billing.client.ResponseListener
import com.galvilor.lightschool.ui.activities.SettingsActivity

class SkuDetailsListener
(private val activity: SettingsActivity) : ResponseListener {

	override fun onSkuDetailsResponse(
			billingResult: BillingResult,
			skuDetailsList: List<SkuDetails>?) {

		if (billingResult.responseCode == BillingResponseCode.OK.responseCode) {
			for (skuDetails in skuDetailsList!!) {
				val sku = skuDetails.sku
				activity.skuDetailsById.put(sku, skuDetails)
			}
		}
	}
}
