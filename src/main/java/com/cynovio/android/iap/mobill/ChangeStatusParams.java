package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.cynovio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Parameters for purchase status change.
 */
public class ChangeStatusParams {

    /**
     * Whether the item has met purchase requirements.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // @StringDef checks these values only through lint at compile time; at runtime any
            // string is accepted.
            PurchaseStatus.ITEM_FETCH_FAIL,
            PurchaseStatus.USER_CLOSE,
            PurchaseStatus.VERIFY_COMPLETED})
    public @interface PurchaseStatus {

        /**
         * Purchase failed.
         */
        String ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";

        /**
         * Purchase cancelled.
         */
        String USER_CLOSE = "USER_CLOSE";

        /**
         * Purchase completed.
         */
        String VERIFY_COMPLETED = "VERIFY_COMPLETED";
    }

    /**
     * The status is checked only for null or empty, so any other string the builder receives is
     * stored as given.
     */
    private final String purchaseStatus;
    private final String accessToken;
    /**
     * The map is stored by reference, so later changes made by the caller show through getHeaders.
     */
    private final Map<String, String> headers;

    /**
     * Package-private; outside the package, instances are created only through Builder.build.
     */
    ChangeStatusParams(@NonNull String purchaseStatus, @NonNull String accessToken, @Nullable Map<String, String> headers) {
        this.purchaseStatus = purchaseStatus;
        this.accessToken = accessToken;
        this.headers = headers;
    }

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
     * Gets purchase status.
     *
     * @return the purchase status
     */
    @NonNull
    @PurchaseStatus
    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * Builder class of {@link ChangeStatusParams}.
     */
    public static class Builder {

        private String purchaseStatus;
        private String accessToken;
        private Map<String, String> headers;

        /**
         * Build the {@link ChangeStatusParams} instance.
         *
         * @return the new instance
         */
        @NonNull
        public ChangeStatusParams build() {
            // These checks turn an unset status or token into an exception here, which backs the
            // @NonNull getters.
            Validate.notNullOrEmpty(purchaseStatus, "Purchase status cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            // A null headers value is passed on as is and means no extra headers.
            return new ChangeStatusParams(purchaseStatus, accessToken, headers);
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
         * Sets whether the item has met purchase requirements.
         * <ul>
         * <li>{@link PurchaseStatus#ITEM_FETCH_FAIL}: purchase failed</li>
         * <li>{@link PurchaseStatus#USER_CLOSE}: purchase cancelled</li>
         * <li>{@link PurchaseStatus#VERIFY_COMPLETED}: purchase completed</li>
         * </ul>
         *
         * @param purchaseStatus whether the item has met purchase requirements
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setPurchaseStatus(@NonNull @PurchaseStatus String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }

        /**
         * Private, so newBuilder is the only way to get a Builder.
         */
        private Builder() {
        }
    }
}
