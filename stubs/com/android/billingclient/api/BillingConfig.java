// Stand-in for Google Play Billing (billing service, not rebuilt): the store answers unpaid (no
// product for sale, nothing owned, no payment taken). Only the members that the project calls.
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
