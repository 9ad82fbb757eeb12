/*
 * Holds the immutable settings needed to create the purchase service; they are built through a
 * validating Builder and can be exported as JSON for logging. The Builder starts with REAL as the
 * service zone and external payment off. build rejects a missing context, app key, store code or
 * service zone, so every instance has those set.
 */
package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 서비스에 전달할 값을 모아놓은 객체입니다.
 */
public class CynoVioIapConfiguration {
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_ENABLE_EXTERNAL_PAYMENT = "enableExternalPayment";
    private static final String KEY_SERVICE_ZONE = "serviceZone";
    private static final String KEY_STORE_CODE = "storeCode";

    private final Context context;
    private final String appKey;
    private final String storeCode;
    private final ServiceZone serviceZone;
    private final boolean enableExternalPayment;

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public boolean isEnableExternalPayment() {
        return enableExternalPayment;
    }

    /**
     * JSON 객체 정보를 반환합니다.
     *
     * @return JSON 객체 정보
     * @throws JSONException 생성 과정에서 오류가 발생한 경우
     */
    public JSONObject toJsonObject() throws JSONException {
        // serviceZone.name() is protected from null only because build rejects a null zone; putOpt
        // would omit any null value rather than store it.
        JSONObject jsonObject = new JSONObject();

        return jsonObject.putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.name())
                .putOpt(KEY_ENABLE_EXTERNAL_PAYMENT, enableExternalPayment);
    }

    /**
     * {@link #toJsonObject()} 메소드의 결과 정보를 JSON 형식의 문자열을 반환합니다.
     * 가독성을 높이기 위해 개행이 추가됩니다.
     *
     * @return JSON 형식의 문자열
     */
    public String toJsonPrettyString() {
        // Nested values are indented by two spaces. On a JSONException the stack trace is printed
        // and null is returned, which toString then shows as the text null.
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@link #toJsonObject()} 메소드의 결과 정보를 JSON 형식의 문자열을 반환합니다.
     *
     * @return JSON 형식의 문자열
     */
    public String toJsonString() {
        // This works like the pretty form but stays compact on one line, and it also returns null
        // on failure.
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "CynoVioIapConfiguration: " + toJsonPrettyString();
    }

    /**
     * The context is fixed here because it is final in the Builder; the other fields are set
     * through the chained setters before build.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private CynoVioIapConfiguration(Context context, String appKey, String storeCode, ServiceZone serviceZone, boolean enableExternalPayment) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
        this.enableExternalPayment = enableExternalPayment;
    }

    public static class Builder {
        private final Context context;

        private String appKey;
        private String storeCode;
        private ServiceZone serviceZone;
        private boolean enableExternalPayment;

        /**
         * The checks run in order and the first failure stops the build. The external payment flag
         * needs no check, since a boolean always has a value.
         */
        public CynoVioIapConfiguration build() {
            Validate.notNull(context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            return new CynoVioIapConfiguration(context, appKey, storeCode, serviceZone, enableExternalPayment);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnableExternalPayment(boolean enableExternalPayment) {
            this.enableExternalPayment = enableExternalPayment;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * With these defaults a caller only has to supply the app key and store code. The zone can
         * still be overridden, and setting it back to null makes build fail.
         */
        private Builder(Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
            this.enableExternalPayment = false;
        }
    }
}
