package it.selsator.billing.model;

/**
 * One store product: its SKU, the store's price, name and description, and a non-null purchased
 * mark once the store reports it owned.
 */
public class Product {

    private String storeId;
    private String price;
    private String name;
    private String description;
    private String purchased;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPurchased() {
        return purchased;
    }

    public void setPurchased(String purchased) {
        this.purchased = purchased;
    }
}
