// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

public final class BillingProgramReportingDetailsParams {
    private final int billingProgram;

    private BillingProgramReportingDetailsParams(int billingProgram) {
        this.billingProgram = billingProgram;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    public static final class Builder {
        private int billingProgram;

        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        public BillingProgramReportingDetailsParams build() {
            return new BillingProgramReportingDetailsParams(billingProgram);
        }
    }
}
