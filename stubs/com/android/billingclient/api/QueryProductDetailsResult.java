// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<QueryProductDetailsParams.Product> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList,
                              List<QueryProductDetailsParams.Product> unfetchedProductList) {
        this.productDetailsList = productDetailsList;
        this.unfetchedProductList = unfetchedProductList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public List<QueryProductDetailsParams.Product> getUnfetchedProductList() {
        return unfetchedProductList;
    }
}
