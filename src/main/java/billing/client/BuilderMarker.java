package billing.client;

/**
 * Constructor argument of BillingResultBuilder; carries nothing.
 */
public final class BuilderMarker
{
}
