/*
 * Holds two mutable strings; PurchaseHistoryTask sends second to the service.
 */
package billing.client;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(StringPairMarker marker) {
    }
}
