// Stand-in for Google Play Billing (billing service, not rebuilt): the store answers unpaid (no
// product for sale, nothing owned, no payment taken). Only the members that the project calls.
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
