package com.cynovio.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input parameters for querying purchases.
 *
 * <p>The parameters indicate the query condition.</p>
 * <p>You can create an instance using the {@link Builder}.
 * <pre>
 * <code>
 *     IapQueryPurchasesParams queryPurchasesParams = IapQueryPurchasesParams.newBuilder()
 *                                                                             .setQueryAllStores(true)
 *                                                                             .build();
 * </code>
 * </pre>
 */
public final class IapQueryPurchasesParams {

    private static final String IS_QUERY_ALL_STORES_KEY = "isQueryAllStores";

    /**
     * Set once at construction; the class is final, so instances cannot be changed.
     */
    private final boolean queryAllStores;

    /**
     * Creates a new {@link Builder}.
     *
     * @return The new {@link Builder}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Check if searched all stores during the query procedure.
     *
     * @return {@code true} if searched all stores during the query procedure. Otherwise {@code false}.
     */
    public boolean isQueryAllStores() {
        return queryAllStores;
    }

    public JSONObject toJsonObject() throws JSONException {
        // A boolean is never null, so the key is always present, including false.
        return new JSONObject()
                .putOpt(IS_QUERY_ALL_STORES_KEY, queryAllStores);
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
        return "IapQueryPurchasesParams: " +
                toJsonPrettyString();
    }

    private IapQueryPurchasesParams(boolean queryAllStores) {
        this.queryAllStores = queryAllStores;
    }

    /**
     * Provides functions for creating an {@link IapQueryPurchasesParams} instance.
     *
     */
    public static class Builder {

        /**
         * By default, only the current store is queried.
         */
        private boolean queryAllStores = false;

        /**
         * Creates an {@link IapQueryPurchasesParams} instance.
         *
         * @return An {@link IapQueryPurchasesParams} instance.
         */
        public IapQueryPurchasesParams build() {
            return new IapQueryPurchasesParams(queryAllStores);
        }

        /**
         * Sets whether iap sdk searched all stores during the query procedure.
         *
         * @param queryAllStores Whether iap sdk searched all stores during the query procedure.
         * @return This object for method chaining.
         */
        public Builder setQueryAllStores(boolean queryAllStores) {
            this.queryAllStores = queryAllStores;
            return this;
        }
    }
}
