package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * Parameters for consumed purchase.
 */
public class ConsumptionParams {

    /**
     * Both strings are checked as non-empty by Builder.build before this constructor runs.
     */
    private final String paymentSequence;
    private final String accessToken;
    /**
     * The map is kept by reference and may be null.
     */
    private final Map<String, String> headers;

    /**
     * Create new builder object
     *
     * @return builder object
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gets access token.
     *
     * @return the access token
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Gets header map.
     *
     * @return the header map
     */
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Gets payment sequence.
     *
     * @return the payment sequence
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Private; only Builder.build calls this constructor, after its checks.
     */
    private ConsumptionParams(@NonNull String paymentSequence, @NonNull String accessToken, @Nullable Map<String, String> headers) {
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    /**
     * Builder class of {@link ConsumptionParams}.
     */
    public static class Builder {

        private String paymentSequence;
        private String accessToken;
        private Map<String, String> headers;

        /**
         * Build the {@link ConsumptionParams} instance.
         *
         * @return the new instance
         */
        @NonNull
        public ConsumptionParams build() {
            // The payment sequence is checked first, so when both values are missing the exception
            // names the payment sequence.
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            return new ConsumptionParams(paymentSequence, accessToken, headers);
        }

        /**
         * Sets the access token for the user.
         *
         * @param accessToken the access token issued after user authentication
         * @return the {@link Builder} instance
         */
        @NonNull
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Sets additional headers to send to the MOBILL API.
         *
         * @param value header object
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setHeaders(@Nullable Map<String, String> value) {
            this.headers = value;
            return this;
        }

        /**
         * Sets the payment sequence.
         *
         * @param paymentSequence the payment sequence
         * @return the {@link Builder} instance
         */
        @NonNull
        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * Private, so newBuilder is the only way to get a Builder.
         */
        private Builder() {
        }
    }
}
