package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-App Purchase module configuration.
 * <p>
 * {@link #context} : The main context that represents application resource environment.<br>
 * {@link #appKey} : The app key of the service.<br>
 * {@link #storeCode} : The store code of selected market.<br>
 * {@link #purchasesUpdatedListener} : The listener to receive product purchase status.<br>
 * {@link #serviceZone} : Service zone to be used in SDK. Each service zone using different configurations.
 * <p>
 * {@code null} and empty-string is disallowed in required field. Non-null value is required. <br>
 */
public class IapConfiguration {

    /**
     * Key for app key field.
     */
    private static final String KEY_APP_KEY = "appKey";

    /**
     * Key for store code field.
     */
    private static final String KEY_STORE_CODE = "storeCode";

    /**
     * Key for service zone field.
     */
    private static final String KEY_SERVICE_ZONE = "serviceZone";

    /**
     * Key for external payment availability field.
     */
    private static final String KEY_ENABLE_EXTERNAL_PAYMENT = "enableExternalPayment";

    /**
     * [Required] Application context.
     * <p>
     * Value shall not be changed after first initialization.
     */
    private final Context context;

    /**
     * [Required] Application key for executing apis.
     */
    private final String appKey;

    /**
     * [Required] Store code key for selecting store.
     */
    private final String storeCode;

    /**
     * [Required] Listener for receiving purchase updated events.
     */
    private final IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * [Required] SDK service zones to be used.
     */
    private final ServiceZone serviceZone;

    /**
     * [Optional] To enable external payment.
     */
    private final boolean enableExternalPayment;

    /**
     * IapConfiguration builder creator.
     *
     * @param context the main context
     * @return the {@link Builder}
     */
    public static Builder newBuilder(Context context) {
        // The builder starts with the service zone set to REAL and external payment off, so
        // callers only need to set the app key, store code and listener.
        return new Builder(context);
    }

    /**
     * Gets application key.
     *
     * @return the application key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets main context.
     *
     * @return the main context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Gets listener for receiving purchase updated events.
     *
     * @return the listener for receiving purchase updated events
     */
    public IapService.PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    /**
     * Gets service zone.
     *
     * @return the service zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Gets store code.
     *
     * @return the store code
     */
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Gets enable to external payment.
     *
     * @return enable to external payment
     */
    public boolean isEnableExternalPayment() {
        return enableExternalPayment;
    }

    /**
     * Convert the In-App Purchase module configuration to {@code JSONObject}.
     *
     * @return the In-App Purchase module configuration to {@code JSONObject}
     * @throws JSONException if there is an error when configuration convert to json string.
     */
    public JSONObject toJsonObject() throws JSONException {
        // putOpt drops a key whose value is null, but build() has already rejected null app key
        // and store code. serviceZone.name() assumes a non-null zone, which build() also checks.
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.name())
                .putOpt(KEY_ENABLE_EXTERNAL_PAYMENT, enableExternalPayment);
    }

    /**
     * Convert the In-App Purchase module configuration to pretty {@link String}.
     *
     * @return the In-App Purchase module configuration to pretty {@link String}
     */
    @Nullable
    public String toJsonPrettyString() {
        try {
            // The argument 2 indents each nesting level by two spaces. This form is for logging,
            // not for compact transport.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // A JSON failure is printed and swallowed, so callers get null instead of an
            // exception. Check the result before using it.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert the In-App Purchase module configuration to {@link String}.
     *
     * @return the In-App Purchase module configuration to {@link String}
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        // This can print "IapConfiguration: null" when serialization fails, because the pretty
        // string is null in that case.
        return "IapConfiguration: " + toJsonPrettyString();
    }

    /**
     * Values are copied once from the builder, so changing the builder afterwards does not affect
     * a built configuration.
     */
    private IapConfiguration(Builder builder) {
        context = builder.context;
        appKey = builder.appKey;
        storeCode = builder.storeCode;
        purchasesUpdatedListener = builder.purchasesUpdatedListener;
        serviceZone = builder.serviceZone;
        enableExternalPayment = builder.enableExternalPayment;
    }

    /**
     * Builder for {@link IapConfiguration}.
     * <p>
     * {@code null} and empty-string is disallowed in required field. Non-null value is required.
     */
    public static class Builder {

        /**
         * [Required] Application context.
         */
        private final Context context;

        /**
         * [Required] Application key to be used in billing api.
         */
        private String appKey;

        /**
         * [Required] Store code key for selecting store.
         */
        private String storeCode;

        /**
         * [Required] Listener for receiving purchase updated events.
         */
        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

        /**
         * [Optional] service zone to be used in SDK.<br/>
         * Default values are {@link ServiceZone#REAL}.
         */
        private ServiceZone serviceZone;

        /**
         * [Optional] to enable external payment<br/>
         * Default values are {@code false}.
         */
        private boolean enableExternalPayment;

        /**
         * The context is fixed at creation and cannot be replaced later. It is only checked for
         * null in build(), not here.
         */
        private Builder(Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
            this.enableExternalPayment = false;
        }

        /**
         * Creates and returns {@link IapConfiguration} instance by registered values.
         *
         * @return the {@link IapConfiguration} instance
         */
        public IapConfiguration build() {
            // The checks run in field order, so the first missing value determines which message
            // the caller sees. Empty strings are rejected for the app key and store code, but only
            // null is rejected for the other fields.
            Validate.notNull(context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            // Calling setServiceZone(null) clears the REAL default, and this check then fails the
            // build.
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            return new IapConfiguration(this);
        }

        /**
         * Sets application key to builder.
         *
         * @param appKey the application key
         * @return the {@link IapConfiguration.Builder}
         */
        public IapConfiguration.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * To enable external payment.
         *
         * @param enableExternalPayment whether to enable
         * @return the {@link IapConfiguration.Builder}
         */
        public IapConfiguration.Builder setEnableExternalPayment(boolean enableExternalPayment) {
            this.enableExternalPayment = enableExternalPayment;
            return this;
        }

        /**
         * Sets a listener for receiving purchase updated events.
         * <p>
         * The listener that will be used to monitor the user's purchase transaction of the product.
         *
         * @param purchasesUpdatedListener the purchases updated listener
         * @return the {@link IapConfiguration.Builder}
         */
        public IapConfiguration.Builder setPurchasesUpdatedListener(IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Sets service zone to builder.
         *
         * @param serviceZone the service zone
         * @return the {@link IapConfiguration.Builder}
         */
        public IapConfiguration.Builder setServiceZone(ServiceZone serviceZone) {
            // Passing null is accepted here and only rejected later by build().
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Sets store code to builder.
         * <p>
         * ex: ONE_STORE ( One store ), GOOGLE_PLAY ( Google play store )
         *
         * @param storeCode the store code
         * @return the {@link IapConfiguration.Builder}
         */
        public IapConfiguration.Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

    }

}
