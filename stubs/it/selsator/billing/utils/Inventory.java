package it.selsator.billing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's answer to an inventory query (see IabHelper).
 */
public class Inventory {

    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
