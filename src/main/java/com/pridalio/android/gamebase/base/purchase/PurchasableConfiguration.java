/*
 * Holds two flags for a purchase query, set through Builder and fixed once built. The constructor
 * is private and there are no setters, so Builder.build is the only way to make one. Both flags
 * default to false, so newBuilder().build() gives a configuration with neither flag on.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Which purchases a query asks the store for.
 */
public final class PurchasableConfiguration extends ValueObject {
    /**
     * These are written only by Builder.build, so an instance never changes after it is built.
     */
    private boolean allStores;
    private boolean includeExpiredSubscriptions;

    private PurchasableConfiguration() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Whether purchases made in every store are asked for, not only in the current one.
     */
    public boolean isAllStores() {
        return allStores;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    public static class Builder {
        private boolean allStores;
        private boolean includeExpiredSubscriptions;

        private Builder() {
        }

        public Builder setAllStores(boolean allStores) {
            this.allStores = allStores;
            return this;
        }

        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new object, so later builder
         * changes do not affect configurations already built.
         */
        public PurchasableConfiguration build() {
            PurchasableConfiguration configuration = new PurchasableConfiguration();
            configuration.allStores = allStores;
            configuration.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return configuration;
        }
    }
}
