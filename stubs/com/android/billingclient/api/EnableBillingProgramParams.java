// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

public final class EnableBillingProgramParams {
    private final int billingProgram;
    private final DeveloperProvidedBillingListener listener;

    private EnableBillingProgramParams(int billingProgram, DeveloperProvidedBillingListener listener) {
        this.billingProgram = billingProgram;
        this.listener = listener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;
        private DeveloperProvidedBillingListener listener;

        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        public Builder setDeveloperProvidedBillingListener(DeveloperProvidedBillingListener listener) {
            this.listener = listener;
            return this;
        }

        public EnableBillingProgramParams build() {
            return new EnableBillingProgramParams(billingProgram, listener);
        }
    }
}
