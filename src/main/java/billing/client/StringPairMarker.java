package billing.client;

/**
 * Constructor argument of StringPair; carries nothing.
 */
public final class StringPairMarker
{
}
