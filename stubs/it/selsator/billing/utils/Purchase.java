package it.selsator.billing.utils;

/**
 * Stand-in for an owned product's purchase (see IabHelper).
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
