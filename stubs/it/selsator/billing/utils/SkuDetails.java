package it.selsator.billing.utils;

/**
 * Stand-in for a product's store details (see IabHelper).
 */
public class SkuDetails {

    private final String title;
    private final String description;
    private final String price;

    SkuDetails(String title, String description, String price) {
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
