package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * Parameter for querying consumable purchases.
 */
public class QueryConsumablePurchasesParams {

    private final String userId;
    private final boolean queryAllStores;
    private final Map<String, String> headers;

    private QueryConsumablePurchasesParams(String userId, boolean queryAllStores, Map<String, String> headers) {
        this.userId = userId;
        this.headers = headers;
        this.queryAllStores = queryAllStores;
    }

    /**
     * Creates a consumable purchases query parameter builder.
     *
     * @return Consumable purchases query parameter builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gets all headers information to be sent along with the request.
     *
     * @return All headers information.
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
     * Determines whether to query IAP results for all the stores.
     *
     * @return {@code true} to query IAP results for all the stores.={@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isQueryAllStores() {
        return queryAllStores;
    }

    public static class Builder {
        private String userId;
        /**
         * Defaults to false, so only purchases from the current store are queried unless enabled.
         */
        private boolean queryAllStores;
        private Map<String, String> headers;

        /**
         * Creates a consumable purchases query parameter.
         *
         * @return Consumable purchases query parameter.
         */
        public QueryConsumablePurchasesParams build() {
            // Rejects empty strings as well as null, so an empty user ID cannot reach the request.
            Validate.notNullOrEmpty(userId, "User ID cannot be null.");

            // The headers map is stored by reference and may be null.
            return new QueryConsumablePurchasesParams(userId, queryAllStores, headers);
        }

        /**
         * Sets all header information to be sent along with the request.
         *
         * @param headers All header information.
         * @return Builder.
         */
        @SuppressWarnings("unused")
        public Builder setHeaders(Map<String, String> headers) {
            // A null map is accepted and means no extra headers.
            this.headers = headers;
            return this;
        }

        /**
         * Sets whether to query IAP results for all the stores.
         * <p>if true, query purchase information of all stores.
         * false, only query purchase information with the same store code as the current one.</p>
         *
         * @param queryAllStores {@code true} to query IAP results for all the stores.={@code false} otherwise.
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
