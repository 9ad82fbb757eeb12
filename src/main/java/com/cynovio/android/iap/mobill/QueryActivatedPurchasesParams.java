package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * Parameter for querying activated purchases.
 */
public class QueryActivatedPurchasesParams {
    private final String userId;
    private final boolean queryAllStores;
    private final Map<String, String> headers;

    private QueryActivatedPurchasesParams(String userId, boolean queryAllStores, Map<String, String> headers) {
        this.userId = userId;
        this.queryAllStores = queryAllStores;
        this.headers = headers;
    }

    /**
     * Creates an activated purchases query parameter builder.
     *
     * @return Activated purchases query parameter builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gets all header information to be sent along with the request.
     *
     * @return All header information.
     */
    @SuppressWarnings("unused")
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Gets the user ID.
     *
     * @return The user ID.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Determines whether to query IAP result for all stores.
     *
     * @return {@code true} to query IAP result for all stores.={@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isQueryAllStores() {
        return queryAllStores;
    }

    public static class Builder {
        private String userId;
        /**
         * Defaults to false, so only the current store is queried unless setQueryAllStores(true)
         * is called.
         */
        private boolean queryAllStores;
        private Map<String, String> headers;

        /**
         * Creates an activated purchases query parameter.
         *
         * @return Activated purchases query parameter.
         */
        public QueryActivatedPurchasesParams build() {
            // Rejects empty strings as well as null, so an empty user ID cannot reach the request.
            Validate.notNullOrEmpty(userId, "User ID cannot be null.");

            // The headers map is stored by reference and may be null.
            return new QueryActivatedPurchasesParams(userId, queryAllStores, headers);
        }

        /**
         * Sets all header information to be sent along with the request.
         *
         * @param headers All request header information.
         * @return Builder.
         */
        @SuppressWarnings("unused")
        public Builder setHeaders(Map<String, String> headers) {
            // A null map is accepted and means no extra headers.
            this.headers = headers;
            return this;
        }

        /**
         * Sets whether to query the IAP result for all stores.
         * <p>If true, purchase information of all stores will be queried.
         * If false, only the purchase information of the same store code as the current value will be queried.</p>
         *
         * @param queryAllStores {@code true} to query the IAP result for all stores.={@code false} otherwise.
         * @return Builder.
         */
        @SuppressWarnings("unused")
        public Builder setQueryAllStores(boolean queryAllStores) {
            this.queryAllStores = queryAllStores;
            return this;
        }

        /**
         * Sets the user ID.
         *
         * @param userId The user ID.
         * @return Builder.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
