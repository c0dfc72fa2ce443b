/*
 * SKU description parsed from its raw JSON. It has accessors for the product id and package name,
 * and both equality and hashing use the raw string alone.
 */
package billing.client;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	public final JSONObject json;
	public final String originalJson;
	
	public SkuDetails(String skuDetailsJson) throws JSONException
	{
		this.originalJson = skuDetailsJson;
		this.json = new JSONObject(this.originalJson);
	}
	
	public final String getSku()
	{
		// optString returns "" instead of throwing when the key is missing.
		return this.json.optString("productId");
	}

	public final String getPackageName()
	{
		return this.json.optString("packageName");
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
            return true;
        }
		
        if(!(o instanceof SkuDetails))
		{
            return false;
        }
		
        SkuDetails skuDetails = (SkuDetails)o;
		// Instances are equal only when their JSON text matches exactly, so the same content with
		// a different key order compares unequal.
		return TextUtils.equals(this.originalJson, skuDetails.originalJson);
	}
	
	@Override
	public int hashCode()
	{
		return this.originalJson.hashCode();
	}
	
	@Override
	public String toString()
	{
		String str = String.valueOf(originalJson);
		if (str.length() != 0) {
			return "SkuDetails: ".concat(str);
		}
		return new String("SkuDetails: ");
	}
	
	/**
	 * Holds a response code, a debug message and a SKU list; ResultDeliveryRunnable turns it into
	 * a listener callback.
	 */
	public static class SkuDetailsResult
	{
		public final int responseCode;
		public final String debugMessage;
		public List<SkuDetails> skuDetailsList;

		public SkuDetailsResult(int responseCode, String debugMessage, List<SkuDetails> list)
		{
			this.responseCode = responseCode;
			this.debugMessage = debugMessage;
			this.skuDetailsList = list;
		}
	}
}
