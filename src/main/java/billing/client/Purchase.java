/*
 * Purchase record built from its raw JSON and signature. The constructor parses the JSON and
 * throws JSONException if it is malformed. Equality compares both raw strings, while hashCode uses
 * only the JSON, so equal purchases still get equal hashes.
 */
package billing.client;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	public final String signature;
	public final String originalJson;
	public final JSONObject json;
	
	public Purchase(String json, String signature) throws JSONException
	{
		this.originalJson = json;
		this.signature = signature;
		this.json = new JSONObject(this.originalJson);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
            return true;
        }
		
        if(!(o instanceof Purchase))
		{
            return false;
        }
		
        Purchase purchase = (Purchase)o;
		// TextUtils.equals treats two nulls as equal.
		return TextUtils.equals(this.originalJson, purchase.originalJson) && TextUtils.equals(this.signature, purchase.signature);
	}
	
	@Override
	public int hashCode()
	{
		return this.originalJson.hashCode();
	}
	
	@Override
	public String toString()
	{
		// String.valueOf turns a null JSON string into "null".
		String str = String.valueOf(originalJson);
		if (str.length() != 0) {
			return "Purchase. Json: ".concat(str);
		}
		return new String("Purchase. Json: ");
	}
	
	public static class PurchasesResult
	{

		public List<Purchase> purchases;

		public PurchasesResult(BillingResult result, List<Purchase> list)
		{
			this.purchases = list;
		}
	}
}
