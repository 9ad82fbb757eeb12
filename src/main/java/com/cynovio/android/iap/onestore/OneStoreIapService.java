package com.cynovio.android.iap.onestore;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.util.Validate;

/**
 * The IAP service class implemented by OneStore.
 */
public abstract class OneStoreIapService implements IapService {

    /**
     * Creates {@link OneStoreIapService} instance with {@link IapConfiguration}.
     *
     * @param configuration The configuration.
     * @return The {@link OneStoreIapService} instance.
     */
    static OneStoreIapService newService(IapConfiguration configuration) {
        // The app ID is read from the context through the helper rather than from the
        // configuration; the remaining values are copied from the configuration as given.
        return new Builder(configuration.getContext())
                .setAppId(OneStoreHelper.getAppId(configuration.getContext()))
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    /**
     * The builder class of {@link OneStoreIapService}.
     */
    public static class Builder {
        /**
         * Held as passed in; the builder never checks it for null.
         */
        private final Context context;

        private String appId;
        private String appKey;
        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
        /**
         * Starts as REAL so a caller that never sets a zone still passes the null check in
         * build().
         */
        private ServiceZone serviceZone;

        /**
         * @param context The context to bind to IAP service.
         */
        public Builder(Context context) {
            this.context = context;

            // Set the default service zone REAL.
            serviceZone = ServiceZone.REAL;
        }

        /**
         * Builds the IAP service.
         *
         * @return The IAP service.
         */
        public OneStoreIapService build() {
            // All four values are checked here, not in the setters, so setters may be called in
            // any order and a null set later still fails at build time.
            Validate.notNullOrEmpty(appId, "App ID cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            // Every build returns a new service instance; the builder keeps its values and can be
            // reused.
            return new OneStoreIapServiceImpl(context, appId, appKey, purchasesUpdatedListener, serviceZone);
        }

        /**
         * Specifies the app ID.
         *
         * @param appId The app ID.
         * @return This builder instance.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Specifies the app key.
         *
         * @param appKey The app key.
         * @return This builder instance.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Specifies the listener to receive the purchase flow results.
         *
         * @param purchasesUpdatedListener The purchases updated listener.
         * @return This builder instance.
         */
        public Builder setPurchasesUpdatedListener(IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Specifies the {@link ServiceZone} to enable billing service.
         *
         * @param serviceZone The {@link ServiceZone} to enable billing service.
         * @return This builder instance.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            // Passing null here overrides the REAL default and makes build() fail.
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
