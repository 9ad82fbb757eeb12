package com.cynovio.android.iap;

import com.cynovio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The params for launching the purchase flow.
 *
 * <p>You can create an instance using the {@link Builder}.
 * <pre>
 * <code>
 *     IapPurchaseFlowParams purchaseFlowParams = IapPurchaseFlowParams.newBuilder()
 *                                                                          .setProductId(productId)
 *                                                                          .setDeveloperPayload(developerPayload)
 *                                                                          .setExternalPaymentLinkUri(externalPaymentLinkUri)
 *                                                                          .build();
 * </code>
 * </pre>
 */
public class IapPurchaseFlowParams {

    private static final String PRODUCT_ID_KEY = "productId";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";

    private final String productId;
    private final Map<String, String> extras;
    private final String developerPayload;
    private final String externalPaymentLinkUri;
    private final int externalPaymentLaunchMode;

    /**
     * Creates a new {@link Builder}.
     *
     * @return The new {@link Builder}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Receives a payload for the transaction.
     *
     * @return A payload for the transaction.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Specify how to launch an external link to external payment services.
     *
     * @return A value used to specify how to launch an external link to external payment services.
     */
    public int getExternalPaymentLaunchMode() {
        return externalPaymentLaunchMode;
    }

    /**
     * Specifies the URI of the external link to external payment services.
     *
     * @return The URI of the external link to external payment services.
     */
    public String getExternalPaymentLinkUri() {
        return externalPaymentLinkUri;
    }

    /**
     * Get extras.
     *
     * @return extras
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Receives a product ID for the purchase.
     *
     * @return A product ID for the purchase.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Only product ID and payload are serialized; extras, the link URI and the launch mode are
     * left out of the JSON.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(PRODUCT_ID_KEY, productId)
                .putOpt(DEVELOPER_PAYLOAD_KEY, developerPayload);
    }

    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "IapPurchaseFlowParams: " +
                toJsonPrettyString();
    }

    /**
     * Product ID is the only required field; everything else may stay null or keep its default.
     */
    private IapPurchaseFlowParams(final Builder builder) {
        Validate.notNullOrEmpty(builder.productId,
                "Product ID cannot be null or empty.");

        this.productId = builder.productId;
        this.developerPayload = builder.developerPayload;
        // The builder's map is shared, not copied, so putExtra calls after build() also show up in
        // instances already built.
        this.extras = builder.extras;
        this.externalPaymentLinkUri = builder.externalPaymentLinkUri;
        this.externalPaymentLaunchMode = builder.externalPaymentLaunchMode;
    }

    /**
     * Used to specify how to launch an external link to external payment services.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExternalPaymentLaunchMode {

        /**
         * SDK launches external payment link in external browser or app which handles the link.
         */
        int LAUNCH_IN_EXTERNAL_BROWSER_OR_APP = 1;

        /**
         * SDK does not launch external payment link. Caller must handle external payment link.
         */
        int CALLER_WILL_LAUNCH_LINK = 2;
    }

    /**
     * Provides functions for creating an {@link IapPurchaseFlowParams} instance.
     *
     */
    public static class Builder {

        private String productId;
        private Map<String, String> extras;
        private String developerPayload;
        private String externalPaymentLinkUri;
        /**
         * Unless set, the SDK leaves the external link for the caller to open.
         */
        private int externalPaymentLaunchMode = ExternalPaymentLaunchMode.CALLER_WILL_LAUNCH_LINK;

        /**
         * Creates an {@link IapPurchaseFlowParams} instance.
         *
         * @return An {@link IapPurchaseFlowParams} instance.
         */
        public IapPurchaseFlowParams build() {
            return new IapPurchaseFlowParams(this);
        }

        /**
         * Put extra data.
         *
         * @param key key
         * @param value value
         * @return This object for method chaining.
         */
        public Builder putExtra(String key, String value) {
            // Null values are dropped without error, and the map is created only on first use, so
            // getExtras returns null if nothing was ever added. A repeated key overwrites the
            // earlier value.
            if (value != null) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, value);
            }
            return this;
        }

        /**
         * Sets a payload for the transaction.
         *
         * @param developerPayload A payload for the transaction.
         * @return This object for method chaining.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Sets how to launch an external link to external payment services.
         *
         * @param launchMode A launch mode for the external payment link.
         * @return This object for method chaining.
         */
        public Builder setExternalPaymentLaunchMode(@ExternalPaymentLaunchMode int launchMode) {
            // The value is not range-checked here; anything other than 1 or 2 is stored as given.
            this.externalPaymentLaunchMode = launchMode;
            return this;
        }

        /**
         * Sets a URI of the external link to external payment services.
         *
         * @param externalPaymentLinkUri A URI of the external link to external payment services.
         * @return This object for method chaining.
         */
        public Builder setExternalPaymentLinkUri(String externalPaymentLinkUri) {
            this.externalPaymentLinkUri = externalPaymentLinkUri;
            return this;
        }

        /**
         * Sets a product ID for the product you request.
         *
         * @param productId A product ID for product.
         * @return This object for method chaining.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }
    }
}
