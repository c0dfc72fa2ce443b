/*
 * Carries a billing response code and is created through BillingResultBuilder.
 */
package billing.client;

public final class BillingResult
{
	public int responseCode;
	
	public static BillingResultBuilder newBuilder()
	{
		// The builder's constructor ignores its marker, so passing null has no effect.
		return new BillingResultBuilder(null);
	}
		
	public static class BillingResultBuilder
	{
		public int responseCode;
		public String debugMessage;

		public BillingResultBuilder(BuilderMarker marker) {}

		public BillingResult build()
		{
			BillingResult result = new BillingResult();
			// Only the response code is copied into the result; debugMessage stays on the builder.
			result.responseCode = this.responseCode;
			
			return result;
		}
	}
}
