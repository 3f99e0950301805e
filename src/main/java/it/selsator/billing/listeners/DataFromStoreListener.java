package it.selsator.billing.listeners;

import it.selsator.billing.model.Product;

import java.util.ArrayList;

/**
 * Receives the filled product list from getAllProductFromStore, or a failure.
 */
public interface DataFromStoreListener {

    void RequestProductsFinished(ArrayList<Product> products);
    void RequestProductsFailed();

}
