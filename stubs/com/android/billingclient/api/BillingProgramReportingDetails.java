// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

public final class BillingProgramReportingDetails {
    private final int billingProgram;
    private final String externalTransactionToken;

    BillingProgramReportingDetails(int billingProgram, String externalTransactionToken) {
        this.billingProgram = billingProgram;
        this.externalTransactionToken = externalTransactionToken;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }
}
