/*
 * Builds the store-specific link to a subscription management page, or returns null when the store
 * code has no link.
 */
package com.cynovio.android.iap;

class SubscriptionManagementUrls {

    static String getUrl(String packageName, String storeCode, String productId) {
        // A null store code throws NullPointerException in this switch, and matching is
        // case-sensitive.
        switch (storeCode) {
            case "ONESTORE":
                return oneStoreUrl(packageName);
            case "GG":
                return googlePlayUrl(packageName, productId);
            default:
                return null;
        }
    }

    private static String googlePlayUrl(String packageName, String productId) {
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName;
    }

    private static String oneStoreUrl(String packageName) {
        return "onestore://common/subscription/payment/" + packageName;
    }
}
