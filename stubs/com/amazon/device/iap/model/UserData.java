// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, no purchase taken). Only the members that the project
// calls.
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
