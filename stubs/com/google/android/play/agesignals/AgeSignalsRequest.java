// Stand-in for Play's Age Signals API (a library that no registry here serves): a request for the
// user's age signals.
package com.google.android.play.agesignals;

public final class AgeSignalsRequest {
    private AgeSignalsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
