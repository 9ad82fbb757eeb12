/*
 * Builds an Amazon in-app purchase service from a context, an app key, a purchases-updated
 * listener and a service zone, checking them before constructing AmazonIapServiceImpl; newService
 * copies all four values from an IapConfiguration into the Builder.
 */
package com.cynovio.android.iap.amazon;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.util.Validate;

public abstract class AmazonIapService implements IapService {
    /**
     * Values that fail validation in build surface here as failures from Validate, so a
     * configuration with no app key or listener cannot yield a service.
     */
    static AmazonIapService newService(IapConfiguration configuration) {
        return new AmazonIapService.Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    public static class Builder {

        private final Context context;

        private ServiceZone serviceZone;

        private String appKey;

        private PurchasesUpdatedListener purchasesUpdatedListener;

        public Builder(Context context) {

            this.context = context;
            // The zone defaults to REAL, so callers only need setServiceZone to pick another zone;
            // passing null to it later makes build fail.
            this.serviceZone = ServiceZone.REAL;
        }

        public AmazonIapService.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AmazonIapService.Builder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        public AmazonIapService.Builder setServiceZone(ServiceZone serviceZone) {

            this.serviceZone = serviceZone;
            return this;
        }

        public AmazonIapService build() {
            // The checks run in this order, so when several values are missing the app key error
            // is reported first.
            Validate.notNullOrEmpty(this.appKey, "App key cannot be null or empty.");
            Validate.notNull(this.purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(this.serviceZone, "Service zone cannot be null.");

            // The context is passed on without any check.
            return new AmazonIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }
}
