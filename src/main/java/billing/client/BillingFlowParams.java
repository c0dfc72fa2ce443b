/*
 * Mutable holder for purchase-flow inputs; prorationMode starts at 0 and the other fields start
 * empty.
 */
package billing.client;

public class BillingFlowParams
{
	public boolean isOfferPersonalized;
	public String sku;
	public SkuDetails skuDetails;
	public String oldSku;
	public String accountId;
	public String accountName;
	public int prorationMode = 0;
	public String oldPurchaseToken;
}
