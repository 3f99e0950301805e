package it.selsator.billing.listeners;

import it.selsator.billing.model.Product;

/**
 * Receives the product passed to a purchase flow, on success or on failure.
 */
public interface PurchaseProductsListener {

    void PurchaseProductsFinished(Product product);
    void PurchaseProductsFailed(Product product);

}
