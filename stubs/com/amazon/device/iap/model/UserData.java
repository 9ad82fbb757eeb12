// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a purchase unpaid (the user
// leaves the payment sheet) unless a test's own call let the next one be paid. Only the members that
// the project calls.
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
