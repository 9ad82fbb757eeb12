/*
 * A single instance for the whole process collects app, configuration and device facts for the
 * rest of the SDK. initialize supplies the Context and language object, and most device getters
 * read through that Context, so they need it first. setConfiguration copies app id, version, zone,
 * engine, API version and store code out of a GamebaseConfiguration. The device key and guest UUID
 * are loaded lazily, created when absent and saved to preferences, so later runs reuse them. Store
 * code changes are checked and then sent as result objects to the registered AuthListeners. The
 * zone type picks which server URL list is returned.
 */
package com.pridalio.android.gamebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.buildinfo.ServerUrls;
import com.pridalio.android.gamebase.util2.AppLabel;
import com.pridalio.android.gamebase.util2.DeviceInfo2;
import com.pridalio.android.gamebase.util.LocaleUtil;
import com.pridalio.android.gamebase.util2.Utility;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;
import com.pridalio.android.gamebase.common.ServerZoneType;
import com.pridalio.android.gamebase.listener.AuthListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.PatternSyntaxException;

public final class GamebaseSystemInfo {
    private static final String TAG = "GamebaseSystemInfo";
    private static final String PROXY_DEVICE_KEY_NAME = "device_key";
    private static final String PROXY_GUEST_UUID_NAME = "guest_uuid";
    private static final String CAPABILITIES_STRING_PREFIX = "Capabilities: ";

    private Context context;
    private String appId;
    private String appVersion;
    private String countryCode;
    private String deviceKey;
    private String guestUuid;
    private String storeCode;
    private GamebaseConfiguration configuration;
    private String zoneType;
    private String serverApiVersion;
    private String gameEngine;
    private GamebaseLanguage gamebaseLanguage;
    private boolean debugMode = false;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while a
     * notification is running. Adding the same listener twice keeps only one entry.
     */
    private CopyOnWriteArraySet<AuthListener> systemInfoListeners = new CopyOnWriteArraySet<AuthListener>();

    private GamebaseSystemInfo() {
    }

    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.instance;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The text after "Capabilities: " is taken up to the next space and split on "&". For example,
     * "x Capabilities: A&B&C y" gives ["A","B","C"]. Without the prefix, split returns one element
     * and index [1] throws ArrayIndexOutOfBoundsException, which the catch turns into an empty
     * array. A null argument is not caught.
     */
    String[] parseCapabilities(String capabilities) {
        String[] result;
        try {
            String str = capabilities.split(CAPABILITIES_STRING_PREFIX)[1].split(" ")[0];
            result = str.split("&");
        } catch (PatternSyntaxException e) {
            result = new String[0];
        } catch (IndexOutOfBoundsException e) {
            result = new String[0];
        }
        return result;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    void setServerApiVersion(String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * A value equal to the current one, ignoring case, is a no-op and notifies nobody. Null or
     * empty values, and after core initialization codes with no IAP id, leave the stored code
     * unchanged and only send a wrong-store-code result, with null shown as "null". Otherwise the
     * code is stored and a changed result carries the old value, which is null on the first set.
     */
    protected void setStoreCode(String storeCode) {
        String previousStoreCode = this.storeCode;
        if (previousStoreCode != null && previousStoreCode.equalsIgnoreCase(storeCode)) {
            return;
        }

        if (storeCode == null || storeCode.equalsIgnoreCase("") ||
                (GamebaseCore.getInstance2().isInitialized() && !isStoreCodeValid(storeCode))) {
            Logger.w(TAG, "Set store code to '" + ((storeCode == null) ? "null" : storeCode) + "'. But there is no information in TOAST IAP Console.");
            notifyWrongStoreCode(previousStoreCode, (storeCode == null) ? "null" : storeCode);
            return;
        }

        this.storeCode = storeCode;
        notifyStoreCodeChanged(previousStoreCode, storeCode);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return AppLabel.getAppLabel(context);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Context getApplicationContext() {
        return this.context;
    }

    public String getCarrierCode() {
        return DeviceInfo2.getSimOperator(context);
    }

    @Nullable
    public String getCarrierName() {
        return DeviceInfo2.getNetworkOperatorName(context);
    }

    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * This needs setConfiguration to have run, because configuration is dereferenced directly.
     */
    public String getConfigurationLanguageCode() {
        return configuration.getDisplayLanguageCode();
    }

    /**
     * The result is cached once it is non-empty, so the SIM and locale are read only until a value
     * is found. SIM country comes first, then the locale, uppercased with Locale.ROOT so the
     * device language cannot change the case mapping. For example, SIM "us" gives "US"; no SIM and
     * no locale country gives "ZZ".
     */
    public String getCountryCode() {
        if ((countryCode == null) || countryCode.isEmpty()) {
            String countryCodeFromSIM = DeviceInfo2.getSimCountryCode(context);
            Logger.v(TAG, "Country code from SIM: " + countryCodeFromSIM);
            if (countryCodeFromSIM == null || countryCodeFromSIM.isEmpty()) {
                countryCodeFromSIM = LocaleUtil.getCountryCode();
                Logger.v(TAG, "Country code from locale: " + countryCodeFromSIM);
            }
            countryCode = (countryCodeFromSIM != null && !countryCodeFromSIM.isEmpty()) ?
                    countryCodeFromSIM.toUpperCase(Locale.ROOT) : "ZZ";
        }
        Logger.v(TAG, "Country code: " + countryCode);

        return countryCode;
    }

    /**
     * Unlike getCountryCode, this and getCountryCodeOfUSIM are worked out again on every call.
     * Each reads a single source with the same "ZZ" fallback and uppercasing.
     */
    public String getCountryCodeOfDevice() {
        String countryCodeFromWhere = LocaleUtil.getCountryCode();

        countryCodeFromWhere = ((countryCodeFromWhere == null) || (countryCodeFromWhere.isEmpty())) ? "ZZ" : countryCodeFromWhere;
        return countryCodeFromWhere.toUpperCase(Locale.ROOT);
    }

    public String getCountryCodeOfUSIM() {
        String countryCodeFromWhere = DeviceInfo2.getSimCountryCode(context);

        countryCodeFromWhere = ((countryCodeFromWhere == null) || (countryCodeFromWhere.isEmpty())) ? "ZZ" : countryCodeFromWhere;
        return countryCodeFromWhere.toUpperCase(Locale.ROOT);
    }

    /**
     * The lookup order is the in-memory value, then saved preferences, then a valid Android id,
     * then a random UUID. The value is written to preferences only when it was newly created, so
     * the same key is returned across runs.
     */
    public String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.PreferencesAccessor.getString2(PROXY_DEVICE_KEY_NAME, null);
            Logger.i(TAG, "Load device key from preferences: " + deviceKey);

            if (deviceKey == null) {
                deviceKey = DeviceInfo2.getValidAndroidId(context);
                Logger.i(TAG, "generate by android id device key: " + deviceKey);

                if (deviceKey == null) {
                    deviceKey = Utility.randomUuid();
                    Logger.i(TAG, "generate by UUID device key: " + deviceKey);
                }
                PreferencesUtil.PreferencesAccessor.putString2(PROXY_DEVICE_KEY_NAME, deviceKey);
            }
        }
        Logger.i(TAG, "device key: " + deviceKey);

        return deviceKey;
    }

    public String getDeviceLanguageCode() {
        return LocaleUtil.getLanguageCode();
    }

    public String getDeviceModel() {
        return DeviceInfo2.getDeviceModel();
    }

    /**
     * Unlike getGamebaseLanguage, this makes no fallback object, so initialize must already have
     * supplied the language.
     */
    public String getDisplayLanguageCode() {
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * Before initialize, an error is logged and a default GamebaseLanguage is created and kept.
     * Later calls, and initialize if it runs afterwards, replace or reuse it.
     */
    public GamebaseLanguage getGamebaseLanguage() {
        if (gamebaseLanguage == null) {
            Logger.e(TAG, "Initialize Gamebase First");
            gamebaseLanguage = new GamebaseLanguage();
        }

        return gamebaseLanguage;
    }

    /**
     * It works like getDeviceKey but has no Android id step: a saved value is reused, or a random
     * UUID is created and saved once.
     */
    public String getGuestUUID() {
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.PreferencesAccessor.getString2(PROXY_GUEST_UUID_NAME, null);
            Logger.i(TAG, "Load guest UUID from preferences: " + guestUuid);

            if (guestUuid == null) {
                guestUuid = Utility.randomUuid();
                Logger.i(TAG, "generate guest UUID: " + guestUuid);
                PreferencesUtil.PreferencesAccessor.putString2(PROXY_GUEST_UUID_NAME, guestUuid);
            }
        }
        Logger.i(TAG, "guest UUID: " + guestUuid);

        return guestUuid;
    }

    /**
     * When the active network reports no capabilities, the result is an empty array rather than
     * null. Otherwise the platform's capabilities text is parsed by parseCapabilities.
     */
    public String[] getNetworkCapabilities() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        if (capabilities == null) {
            return new String[0];
        }

        String capabilitiesString = capabilities.toString();
        return parseCapabilities(capabilitiesString);
    }

    /** The active network's type name, or null with no active network. */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getNetworkTypeName(context);
    }

    public String getNetworkOperatorName() {
        return DeviceInfo2.getNetworkOperatorName(context);
    }

    public String getOsCode() {
        return "Android";
    }

    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    public String getOsVersion() {
        return DeviceInfo2.getOsVersion();
    }

    public String getSDKVersion() {
        return "2.81.0";
    }

    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * getZoneType has already normalised the zone, so the switch never sees null. "alpha" and
     * "beta" pick their own lists, and every other zone, including "real", gets production. The
     * "gamebase.server.urls" system property replaces the list with its comma-separated value.
     * Otherwise the list is joined and split again, so ["a","b"] becomes "a,b" and then ["a","b"].
     * Arrays.asList returns a fixed-size list.
     */
    public List<String> getServerUrlList() {
        String zoneType = getZoneType();

        ServerUrls serverUrls = ServerUrls.INSTANCE;
        String[] servers = null;
        switch (zoneType) {
            case "alpha":
                servers = serverUrls.getAlphaServerUrls();
                break;
            case "beta":
                servers = serverUrls.getBetaServerUrls();
                break;
            default:
                servers = serverUrls.getProductionServerUrls();
                break;
        }

        return Arrays.asList(System.getProperty("gamebase.server.urls", String.join(",", servers)).split(","));
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * A null, empty or unknown zone is replaced by "real", and that value is written back into the
     * field, so later calls return the repaired value.
     */
    public String getZoneType() {
        if ((zoneType == null) || zoneType.isEmpty()) {
            zoneType = "real";
        }

        if (!ServerZoneType.isServiceZone(zoneType) && !ServerZoneType.isTestZone(zoneType)) {
            zoneType = "real";
        }

        return zoneType;
    }

    void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    public void initialize(Context context, GamebaseLanguage gamebaseLanguage) {
        this.context = context;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void removeAllOnSystemInfoListener() {
        systemInfoListeners.clear();
    }

    /**
     * configuration must be non-null. Store code is set last because setStoreCode may notify
     * listeners, and by then the other fields already hold the new values.
     */
    public void setConfiguration(GamebaseConfiguration configuration) {
        this.configuration = configuration;

        setAppId(configuration.getAppId());
        setAppVersion(configuration.getAppVersion());
        setZoneType(configuration.getZoneTypeInternal());
        setGameEngine(configuration.getGameEngine());
        setServerApiVersion(configuration.getServerApiVersionInternal());
        setStoreCode(configuration.getStoreCode());
    }

    /**
     * Any exception while reading launching info or the IAP id counts as invalid, and a warning is
     * logged.
     */
    private boolean isStoreCodeValid(String storeCode) {
        try {
            String iapId = LaunchingManager.getInstance().getLaunchingInfo().getIapId(storeCode);
            return (iapId != null) && !iapId.isEmpty();
        } catch (Exception e) {
            Logger.w(TAG, "[Exception] Store app id in IAP Console is not valid : " + e.getMessage());
        }
        return false;
    }

    private <T> void notifyListeners(T result) {
        for (AuthListener listener : systemInfoListeners) {
            listener.onResult(result);
        }
    }

    private void notifyWrongStoreCode(String oldStoreCode, String currentStoreCode) {
        notifyListeners(new GamebaseSystemInfoWrongChangedStoreCode(oldStoreCode, currentStoreCode));
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialization runs once
     * and is thread-safe, so creation is lazy without locking.
     */
    private static class InstanceHolder {
        private static final GamebaseSystemInfo instance = new GamebaseSystemInfo();
    }

    private void notifyStoreCodeChanged(String oldStoreCode, String currentStoreCode) {
        notifyListeners(new GamebaseSystemInfoStoreCodeChangedResult(oldStoreCode, currentStoreCode));
    }

    public void addOnSystemInfoListener(AuthListener authListener) {
        systemInfoListeners.add(authListener);
    }

    public void removeOnSystemInfoListener(AuthListener authListener) {
        systemInfoListeners.remove(authListener);
    }
}
