package com.cynovio.android.iap;

import com.cynovio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reservation model.
 *
 * <p>You can create an instance using the {@link Builder}.
 * <pre>
 * <code>
 *    IapReservation reservation = IapReservation.newBuilder()
 *                                               .setExtras(extras)
 *                                               .setProductType(productType)
 *                                               .setProductId(productId)
 *                                               .setPaymentSequence(paymentSeq)
 *                                               .setUserId(userId)
 *                                               .setAccessToken(accessToken)
 *                                               .build();
 * </code>
 * </pre>
 */
public class IapReservation {

    private final String productType;
    private final String productId;
    private final String paymentSeq;
    private final String userId;
    /**
     * A primitive value, so an unset reservation time reads as 0.
     */
    private final long reservationTime;
    private final String accessToken;
    /**
     * Not final: it stays null when no extras were given, otherwise it holds a copy made at
     * construction.
     */
    private Map<String, Object> extras;

    /**
     * Creates a new {@link Builder}.
     *
     * @return The new {@link Builder}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Receives a verification code to validate the purchase.
     *
     * @return A verification code to validate the purchase.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Receives an extra data.
     *
     * @return An extra data.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Receives a payment sequence.
     *
     * @return A payment sequence
     */
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Receives a product ID for the product you reserved.
     *
     * @return A product ID for the product you reserved.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Receives a product type.
     *
     * @return A product type.
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Receive a time used when making a reservation in ms.
     *
     * @return a time used when making a reservation in ms.
     */
    public long getReservationTime() {
        return this.reservationTime;
    }

    /**
     * Receives a user ID for the user you reserved.
     *
     * @return A user ID for the user you reserved.
     */
    public String getUserId() {
        return userId;
    }

    public JSONObject toJsonObject() throws JSONException {
        // Reservation time is left out of the JSON. The extras map is nested as a JSON object, and
        // an error in converting its values makes this throw.
        return new JSONObject()
                .putOpt("productType", productType)
                .putOpt("productId", productId)
                .putOpt("paymentSeq", paymentSeq)
                .putOpt("userId", userId)
                .putOpt("accessToken", accessToken)
                .putOpt("extras", extras != null ? new JSONObject(extras) : null);
    }

    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // Unlike the other models, serialization failures here are not printed; the methods
            // just return null.
            return null;
        }
    }

    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "IapReservation: " +
                toJsonPrettyString();
    }

    private IapReservation(final String productType,
                           final String productId,
                           final String paymentSeq,
                           final String userId,
                           long reservationTime,
                           final String accessToken,
                           final Map<String, Object> extras) {
        this.productType = productType;
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.userId = userId;
        this.reservationTime = reservationTime;
        this.accessToken = accessToken;

        // A shallow copy, so changes the caller makes to the map after build() do not reach the
        // instance; the values themselves are shared.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    /**
     * Provides functions for creating an {@link IapReservation} instance.
     *
     */
    public static class Builder {

        private String productType;
        private String productId;
        private String paymentSeq;
        private String userId;
        private String accessToken;
        /**
         * Package-private, unlike the other builder fields, so code in this package can set it
         * directly. Reservation time is never validated.
         */
        long reservationTime;
        private Map<String, Object> extras;

        private Builder() {
        }

        /**
         * Creates an {@link IapReservation} instance.
         *
         * @return An {@link IapReservation} instance.
         */
        public IapReservation build() {
            // Validation runs in build(), so the private constructor assumes its arguments were
            // already checked. All five strings must be non-empty; extras and time are optional.
            Validate.notNullOrEmpty(productType,
                    "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(productId,
                    "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(paymentSeq,
                    "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(userId,
                    "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken,
                    "Access token cannot be null or empty.");

            return new IapReservation(productType, productId, paymentSeq, userId,
                    reservationTime, accessToken, extras);
        }

        /**
         * Sets a verification code to validate the purchase.
         *
         * @param accessToken A verification code to validate the purchase.
         * @return This object for method chaining.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Sets an extra data.
         *
         * @param extras An extra data.
         * @return This object for method chaining.
         */
        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets a payment sequence.
         *
         * @param paymentSeq A payment sequence
         * @return This object for method chaining.
         */
        public Builder setPaymentSequence(String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * Sets a product ID for the product you reserved.
         *
         * @param productId A product ID for the product you reserved.
         * @return This object for method chaining.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets a product type.
         *
         * @param productType A product type.
         * @return This object for method chaining.
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Sets a time used when making a reservation in ms.
         *
         * @param reservationTime a time used when making a reservation in ms.
         * @return This object for method chaining.
         */
        public Builder setReservationTime(long reservationTime) {
            this.reservationTime = reservationTime;
            return this;
        }

        /**
         * Sets a user ID for the user you reserved.
         *
         * @param userId A user ID for the user you reserved.
         * @return This object for method chaining.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
