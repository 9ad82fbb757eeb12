// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, no purchase taken). Only the members that the project
// calls.
package com.amazon.device.iap.model;

/** A product that the store sells; the stand-in store sells none, so none is made. */
public final class Product {
    private final String sku;
    private final String title;
    private final String price;

    Product(String sku, String title, String price) {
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
