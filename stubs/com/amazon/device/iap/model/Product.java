// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a purchase unpaid (the user
// leaves the payment sheet) unless a test's own call let the next one be paid. Only the members that
// the project calls.
package com.amazon.device.iap.model;

/** A product that the store holds. */
public final class Product {
    private final String sku;
    private final String title;
    private final String price;

    public Product(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /** The price as the store shows it, with its currency sign. */
    public String getPrice() {
        return price;
    }
}
