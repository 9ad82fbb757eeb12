// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

/** The store account's settings: its country. */
public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
