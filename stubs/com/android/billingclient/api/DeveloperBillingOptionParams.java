// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

import android.net.Uri;

public final class DeveloperBillingOptionParams {
    private final int billingProgram;
    private final Uri linkUri;
    private final int launchMode;

    private DeveloperBillingOptionParams(int billingProgram, Uri linkUri, int launchMode) {
        this.billingProgram = billingProgram;
        this.linkUri = linkUri;
        this.launchMode = launchMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;
        private Uri linkUri;
        private int launchMode;

        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        public Builder setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        public Builder setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public DeveloperBillingOptionParams build() {
            return new DeveloperBillingOptionParams(billingProgram, linkUri, launchMode);
        }
    }
}
