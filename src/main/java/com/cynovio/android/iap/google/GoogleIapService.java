/*
 * Creates Google Play IAP services either from an IapConfiguration through newService or directly
 * with the public Builder. Both paths end in build(), which checks the required settings and
 * returns a GoogleIapServiceImpl.
 */
package com.cynovio.android.iap.google;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.util.Validate;

public abstract class GoogleIapService implements IapService {
    /**
     * Each configuration value overwrites the builder's defaults, so a null service zone in the
     * configuration replaces REAL and makes build() fail. No external payment billing listener is
     * passed on this path.
     */
    static GoogleIapService newService(IapConfiguration configuration) {
        return new Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .setEnableExternalPayment(configuration.isEnableExternalPayment())
                .build();
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private boolean enableExternalPayment;
        private ServiceZone serviceZone;
        private PurchasesUpdatedListener purchasesUpdatedListener;

        /**
         * Presets the zone to REAL and turns external payment off, so a caller only has to supply
         * the app key and the listener.
         */
        public Builder(Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
            this.enableExternalPayment = false;
        }

        /**
         * The service zone is still checked even though it has a default, because
         * setServiceZone(null) can clear it. The context is not checked.
         */
        public GoogleIapService build() {
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new GoogleIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone, enableExternalPayment);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnableExternalPayment(boolean enableExternalPayment) {
            this.enableExternalPayment = enableExternalPayment;
            return this;
        }

        public Builder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
