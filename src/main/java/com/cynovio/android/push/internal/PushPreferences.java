/*
 * Stores push SDK settings as a process-wide singleton over SecurePreferences. A common store
 * holds the app key, service type and zone, user ID, tenant, device ID, country and language.
 * Tokens and agreements live in a separate store per token type, created on demand and cached in a
 * map. The agreement and the tenant are kept as JSON strings and parsed back on read, with parse
 * errors logged and turned into null. On creation, the FCM token and its settings are copied once
 * from the legacy "toast.pushsdk" SharedPreferences.
 */
package com.cynovio.android.push.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushAgreement;
import com.cynovio.android.push.CynoVioPushTenant;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.util.SecurePreferences;
import com.cynovio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that manages Push preferences.
 */
public final class PushPreferences {

    private static final String LOG_TAG = "PushPreferences";
    /**
     * Name of the common store and the prefix for each per-token-type store name.
     */
    private static final String PREFERENCES_NAME = "com.pridalio.PushCore.Preferences";
    private static final String DOT = ".";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user-id";
    private static final String KEY_APP_KEY = "app-key";
    private static final String KEY_SERVICE_TYPE = "service-type";
    private static final String KEY_SERVICE_ZONE = "service-zone";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_TENANT = "tenant";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DEVICE_ID = "did";
    private static final String KEY_ALLOW_NOTIFICATIONS = "allow-notifications";
    private static final String KEY_ALLOW_ADVERTISEMENTS = "allow-advertisements";
    private static final String KEY_ALLOW_NIGHT_ADVERTISEMENTS = "allow-night-advertisements";
    private static final String KEY_TENANT_ID = "tenant-id";
    private static final String KEY_TENANT_USER_ID = "tenant-user-id";

    private static PushPreferences instance;
    private SecurePreferences preferences;
    /**
     * Per-token-type stores keyed by token type, so each type's SecurePreferences is built only
     * once.
     */
    private Map<String, SecurePreferences> preferencesByType;

    private PushPreferences(Context context) {
        preferences = new SecurePreferences(context, getPreferencesName());
        preferencesByType = new HashMap<>();

        // Migrates data from the legacy preferences.
        migrateLegacyPreferences(context, "FCM");
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context is used only by
     * the call that creates it.
     */
    public static synchronized PushPreferences getPreferences(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }

        return instance;
    }

    private String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    /**
     * Migration is skipped whenever the new store already has a token of this type, so it does
     * nothing once a token has been written. It also needs both the legacy app key and user ID to
     * find the old per-user store.
     */
    private void migrateLegacyPreferences(Context context, String tokenType) {

        String token = getToken(context, tokenType);
        if (!TextUtil.isEmpty(token)) {
            return;
        }

        SharedPreferences oldCommonPreferences = context.getSharedPreferences("toast.pushsdk", 0);

        String appKey = oldCommonPreferences.getString("appKey", null);
        String userId = oldCommonPreferences.getString("uid", null);

        if (TextUtil.isEmpty(appKey) || TextUtil.isEmpty(userId)) {
            return;
        }

        // For app key "k", user "u" and type "FCM" this gives "toast.pushsdk.k.u@GCM"; other types
        // are used unchanged.
        String preferencesName = new StringBuilder()
                .append("toast.pushsdk.")
                .append(appKey)
                .append(".")
                .append(userId)
                .append("@")
                .append("FCM".equals(tokenType) ? "GCM" : tokenType)
                .toString();

        SharedPreferences oldPreferences = context.getSharedPreferences(preferencesName, 0);

        String value = oldPreferences.getString("token", null);
        // Without a legacy token nothing is migrated and the old store is left untouched.
        if (TextUtil.isEmpty(value)) {
            return;
        }

        // The token is written first; country and language are copied only when present, so
        // existing values are not overwritten with null.
        putToken(context, tokenType, value);

        value = oldPreferences.getString("country", null);
        if (value != null) {
            putCountry(value);
        }

        value = oldPreferences.getString("language", null);
        if (value != null) {
            putLanguage(value);
        }

        // Missing legacy flags default to false, so an old store without them migrates as a full
        // opt-out.
        boolean legacyAllowNotification = oldPreferences.getBoolean("isNotificationAgreement", false);
        boolean legacyAllowAdvertisements = oldPreferences.getBoolean("isAdAgreement", false);
        boolean legacyAllowNightAdvertisements = oldPreferences.getBoolean("isNightAdAgreement", false);

        CynoVioPushAgreement agreement = CynoVioPushAgreement.newBuilder(legacyAllowNotification)
                .setAllowAdvertisements(legacyAllowAdvertisements)
                .setAllowNightAdvertisements(legacyAllowNightAdvertisements).build();
        // Afterwards only the per-user legacy store is cleared; the common legacy store holding
        // the app key and user ID is left as is.
        putAgreement(context, tokenType, agreement);

        // Remove legacy preferences and data.
        oldPreferences.edit().clear().apply();
    }

    public String getAppKey() {
        return preferences.getString(KEY_APP_KEY);
    }

    public void putAppKey(String appKey) {
        preferences.putString(KEY_APP_KEY, appKey);
    }

    /**
     * An empty stored value is returned as null, so callers see a single "not set" value.
     */
    public String getServiceType() {
        String value = preferences.getString(KEY_SERVICE_TYPE);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public void putServiceType(String serviceType) {
        preferences.putString(KEY_SERVICE_TYPE, serviceType);
    }

    /**
     * Missing or empty gives null; otherwise the stored enum name is converted by
     * ServiceZone.toServiceZone with REAL as its second argument.
     */
    public ServiceZone getServiceZone() {
        String value = preferences.getString(KEY_SERVICE_ZONE);
        return TextUtils.isEmpty(value) ? null : ServiceZone.toServiceZone(value, ServiceZone.REAL);
    }

    /**
     * Stores the enum's name(), which getServiceZone converts back; serviceZone must not be null.
     */
    public void putServiceZone(ServiceZone serviceZone) {
        preferences.putString(KEY_SERVICE_ZONE, serviceZone.name());
    }

    public String getToken(Context context, String tokenType) {
        return getTypedPreferences(context, tokenType).getString(KEY_TOKEN);
    }

    /**
     * A null token removes the key instead of storing null.
     */
    public void putToken(Context context, String tokenType, String token) {
        SecurePreferences preference = getTypedPreferences(context, tokenType);

        if (token == null) {
            preference.remove(KEY_TOKEN);
        } else {
            preference.putString(KEY_TOKEN, token);
        }
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID);
    }

    /**
     * A null user ID removes the key, matching putToken.
     */
    public void putUserId(String userId) {
        if (userId == null) {
            preferences.remove(KEY_USER_ID);
        } else {
            preferences.putString(KEY_USER_ID, userId);
        }
    }

    /**
     * Saved in the token type's store as one JSON object with the three flags, for example
     * {"allow-notifications":true,"allow-advertisements":false,"allow-night-advertisements":false}.
     * If building the JSON fails, the failure is logged and nothing is stored.
     */
    public void putAgreement(Context context, String tokenType, CynoVioPushAgreement agreement) {
        boolean allowNotifications = agreement.allowNotifications();
        boolean allowAdvertisements = agreement.allowAdvertisements();
        boolean allowNightAdvertisements = agreement.allowNightAdvertisements();
        JSONObject agreementsJson;

        try {
            agreementsJson = new JSONObject()
                    .put(KEY_ALLOW_NOTIFICATIONS, allowNotifications)
                    .put(KEY_ALLOW_ADVERTISEMENTS, allowAdvertisements)
                    .put(KEY_ALLOW_NIGHT_ADVERTISEMENTS, allowNightAdvertisements);
        } catch (JSONException e) {
            PushLog.e(LOG_TAG, "fail to put agreements to preferences", e);
            return;
        }

        SecurePreferences preferences = getTypedPreferences(context, tokenType);
        preferences.putString(KEY_AGREEMENT, agreementsJson.toString());
    }

    /**
     * Returns null when nothing is stored or when the JSON lacks any of the three flags, since
     * getBoolean then throws JSONException.
     */
    public CynoVioPushAgreement getAgreement(Context context, String tokenType) {
        String json = getTypedPreferences(context, tokenType).getString(KEY_AGREEMENT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject agreementJson = new JSONObject(json);
            boolean allowNotifications = agreementJson.getBoolean(KEY_ALLOW_NOTIFICATIONS);
            boolean allowAdvertisements = agreementJson.getBoolean(KEY_ALLOW_ADVERTISEMENTS);
            boolean allowNightAdvertisements = agreementJson.getBoolean(KEY_ALLOW_NIGHT_ADVERTISEMENTS);

            return CynoVioPushAgreement.newBuilder(allowNotifications)
                    .setAllowAdvertisements(allowAdvertisements)
                    .setAllowNightAdvertisements(allowNightAdvertisements)
                    .build();
        } catch (JSONException e) {
            PushLog.e(LOG_TAG, "fail to get agreements from preferences", e);
            return null;
        }
    }

    /**
     * A null tenant clears the stored tenant.
     */
    public void putTenant(CynoVioPushTenant tenant) {
        if (tenant == null) {
            preferences.remove(KEY_TENANT);
            return;
        }

        JSONObject tenantJson;

        try {
            tenantJson = new JSONObject()
                    .put(KEY_TENANT_ID, tenant.getId())
                    .put(KEY_TENANT_USER_ID, tenant.getUserId());
        } catch (JSONException e) {
            PushLog.e(LOG_TAG, "fail to put tenant to preferences", e);
            return;
        }

        preferences.putString(KEY_TENANT, tenantJson.toString());
    }

    /**
     * Both the tenant ID and the tenant user ID must be present in the stored JSON; if either is
     * missing, the read is logged and returns null.
     */
    public CynoVioPushTenant getTenant() {
        String tenantJson = preferences.getString(KEY_TENANT);
        if (TextUtil.isEmpty(tenantJson)) {
            return null;
        }

        try {
            JSONObject tenantObject = new JSONObject(tenantJson);
            String tenantId = tenantObject.getString(KEY_TENANT_ID);
            String tenantUserId = tenantObject.getString(KEY_TENANT_USER_ID);

            return new CynoVioPushTenant.Builder(tenantId)
                    .setUserId(tenantUserId)
                    .build();
        } catch (JSONException e) {
            PushLog.e(LOG_TAG, "fail to get tenant from preferences", e);
            return null;
        }
    }

    public String getDeviceId() {
        return preferences.getString(KEY_DEVICE_ID);
    }

    public void putDeviceId(String deviceId) {
        preferences.putString(KEY_DEVICE_ID, deviceId);
    }

    public String getCountry() {
        return preferences.getString(KEY_COUNTRY);
    }

    public void putCountry(String country) {
        preferences.putString(KEY_COUNTRY, country);
    }

    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE);
    }

    public void putLanguage(String language) {
        preferences.putString(KEY_LANGUAGE, language);
    }

    /**
     * For example, type "FCM" gives "com.pridalio.PushCore.Preferences.FCM".
     */
    private String getPreferencesName(String tokenType) {
        return PREFERENCES_NAME + DOT + tokenType;
    }

    /**
     * Builds the store for a token type on first use and caches it, so later calls reuse it and
     * ignore their context.
     */
    private SecurePreferences getTypedPreferences(Context context, String tokenType) {
        if (!preferencesByType.containsKey(tokenType)) {
            SecurePreferences preference = new SecurePreferences(context, getPreferencesName(tokenType));
            preferencesByType.put(tokenType, preference);
        }

        return preferencesByType.get(tokenType);
    }
}
