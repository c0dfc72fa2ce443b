/*
 * Each constant is built once through BillingResult's builder with only responseCode set. Callers
 * compare against its responseCode, as ServiceSetupTask does with OK.
 */
package billing.client;

/**
 * The fixed results the client reports itself; the service's own codes arrive in its bundles.
 */
public final class BillingResponseCode
{
	public static final BillingResult SERVICE_TIMEOUT = result(-3);
	public static final BillingResult SERVICE_DISCONNECTED = result(-1);
	public static final BillingResult OK = result(0);
	public static final BillingResult ERROR = result(6);

	private static BillingResult result(int responseCode)
	{
		BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
		builder.responseCode = responseCode;
		return builder.build();
	}
}
