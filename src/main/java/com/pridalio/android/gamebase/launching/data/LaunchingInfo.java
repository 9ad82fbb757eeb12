/*
 * Holds launching data as a tree of package-private nested classes: launching (status, app
 * settings, maintenance, notice, user, client), tcProduct app keys and a list of IAP store
 * entries. Public getters flatten the tree into single values. The launching, app, status and
 * maintenance nodes, and each app sub-node, are built by field initializers. So plain app getters
 * return unset fields as null, false or the coded defaults instead of failing. notice, user,
 * tcgbClient, tcIap and the tcProduct entries start null, and their getters check for null and
 * return null, false or an empty string instead.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchingInfo extends ValueObject {
    /**
     * Product names accepted by getAppKey, matched ignoring case.
     */
    public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";
    public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
    public static final String TCPRODUCT_TYPE_PUSH = "push";
    public static final String TCPRODUCT_TYPE_IAP = "iap";

    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";
    public static final String APP_TYPE_CODE_REAL = "REAL";

    /**
     * With SOURCE retention this annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TcProductType {}

    private final static class Launching {
        private final static class App {
            // app.accessInfo
            private final static class AccessInfo {
                public String serverAddress;
                public String csInfo;
            }

            // app.relatedUrls
            private final static class RelatedUrls {
                public String punishRuleUrl;
                public String termsUrl;
                public String csUrl;
                public String personalInfoCollectionUrl;
            }

            // app.install
            private final static class Install {
                public String detailUrl;
                public String url;
            }

            // app.language
            private final static class Language {
                public String deviceLanguage;
                public String defaultLanguage;
            }

            private final static class CustomerService {
                public String type;
                public String url;
                public String accessInfo;
            }

            private static final class TermsService {
                public boolean showTermsFlag;
                public String termsUrl;
            }

            private final static class GameNotice {
                public String url;

                /**
                 * -1 is the default when no notice time has been set, and is also what the getter
                 * returns if reading it fails.
                 */
                public long latestNoticeTimeMillis = -1;
            }

            private final static class LoginUrls {
                public String gamebaseUrl;
            }

            private final static class WebView {
                public List<String> ignoredSchemes;
            }

            private final static class Encryption {
                public List<String> checkingKeywords;
                public List<String> invalidCharacters;
            }


            /**
             * Starts as an empty string rather than null, so getAppTypeCode returns "" when no
             * type code is set.
             */
            String typeCode = "";
            AccessInfo accessInfo = new AccessInfo();
            RelatedUrls relatedUrls = new RelatedUrls();
            Install install = new Install();
            /**
             * getIdpInfo hands out this map itself, so changes made by a caller show up in this
             * object.
             */
            Map<String, Object> idP = new HashMap<>();
            Language language = new Language();
            CustomerService customerService = new CustomerService();
            TermsService termsService = new TermsService();
            GameNotice gameNotice = new GameNotice();
            LoginUrls loginUrls = new LoginUrls();
            WebView webView = new WebView();
            Encryption encryption = new Encryption();
        }

        private final static class User {
            private final static class TestDevice {
                boolean matchingFlag;
                List<String> matchingTypes;
            }

            /**
             * May stay null; isTestDevice and getTestDeviceMatchingTypes check user and testDevice
             * before reading them.
             */
            TestDevice testDevice;
        }

        LaunchingStatus status = new LaunchingStatus();
        App app = new App();
        LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();
        LaunchingAlertNotice notice;
        User user;
        LaunchingTcgbClient tcgbClient;
    }

    private final static class TcProduct {
        /**
         * The iap entry extends this type, so all four products expose appKey the same way and
         * only iap adds a url.
         */
        private static class TcProductAppKeyInfo {
            String appKey;
        }

        @SuppressWarnings("unused")
        private final static class TcProductIapInfo extends TcProductAppKeyInfo {
            String url;
        }

        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo push;
        TcProductIapInfo iap;
    }

    private static final class TcIapInfo {
        String id;
        String storeCode;
        String storeAppId;
        String name;
        LaunchingTcIapExternalPaymentPlatform externalPaymentPlatform;
    }

    Launching launching = new Launching();

    TcProduct tcProduct = new TcProduct();

    /**
     * Null until set; a list rather than a map, so several entries may share a store code and
     * lookups take the first match.
     */
    List<TcIapInfo> tcIap;
    /**
     * A plain string, separate from tcProduct.tcLaunching, which holds an app key.
     */
    String tcLaunching;

    /**
     * Products are tried in the order gamebase, tcLaunching, iap, push, ignoring case, so
     * "GAMEBASE" returns the gamebase key. An unknown name or an absent product returns "" rather
     * than null. tcproductName must be non-null because equalsIgnoreCase is called on it.
     */
    public String getAppKey(String tcproductName) {
        if (tcproductName.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE) &&
                null != tcProduct.gamebase) {
            return tcProduct.gamebase.appKey;
        }
        if (tcproductName.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING) &&
                null != tcProduct.tcLaunching) {
            return tcProduct.tcLaunching.appKey;
        }
        if (tcproductName.equalsIgnoreCase(TCPRODUCT_TYPE_IAP) &&
                null != tcProduct.iap) {
            return tcProduct.iap.appKey;
        }
        if (tcproductName.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH) &&
                null != tcProduct.push) {
            return tcProduct.push.appKey;
        }
        return "";
    }

    public String getAppServerAddress() {
        return launching.app.accessInfo.serverAddress;
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public String getForceUpdateDetailUrl() {
        return launching.app.install.detailUrl;
    }

    public LaunchingStatus getStatus() {
        return launching.status;
    }

    @Deprecated
    public void setStatus(LaunchingStatus status) {
        launching.status = status;
    }

    public LaunchingAlertNotice getNoticeInfo() {
        return launching.notice;
    }

    public boolean hasNoticeInfo() {
        return launching.notice != null;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    public Object getIdpInfo(String key) {
        return launching.app.idP.get(key);
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    public LaunchingTcgbClient getTcgbClient() {
        return launching.tcgbClient;
    }

    /**
     * These three client getters return null when tcgbClient is absent, so callers must handle
     * null even for a present launching node.
     */
    public LaunchingForceRemoteSettings getTcgbForceRemoteSettings() {
        if (launching.tcgbClient == null) {
            return null;
        } else {
            return launching.tcgbClient.forceRemoteSettings;
        }
    }

    public LaunchingInnerCommonIndicator getTcgbInnerCommonIndicator() {
        if (launching.tcgbClient == null) {
            return null;
        } else {
            return launching.tcgbClient.innerCommonIndicator;
        }
    }

    public LaunchingStability getTcgbStability() {
        if (launching.tcgbClient == null) {
            return null;
        } else {
            return launching.tcgbClient.stability;
        }
    }

    /**
     * Walks tcIap in order and returns the id of the first entry whose storeCode matches ignoring
     * case. It returns "" when the list is null or nothing matches.
     */
    public String getIapId(String storeCode) {
        if (null != tcIap) {
            for (TcIapInfo tcIapInfo : tcIap) {
                if (tcIapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                    return tcIapInfo.id;
                }
            }
        }
        return "";
    }

    /**
     * Same first-match rule as getIapId, but a missing list or no match gives null, as does a
     * match whose platform field is null.
     */
    public LaunchingTcIapExternalPaymentPlatform getTcIapExternalPaymentPlatform(String storeCode) {
        if (null != tcIap) {
            for (TcIapInfo tcIapInfo : tcIap) {
                if (tcIapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                    return tcIapInfo.externalPaymentPlatform;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh map on every call, so callers may change it freely. Entries with a null or
     * empty store code or id are skipped. A later entry with the same exact store code replaces an
     * earlier one. Keys keep their case, so "ab" and "AB" would be separate keys, unlike the
     * case-insensitive getIapId.
     */
    public Map<String, String> getIapIdMap() {
        Map<String, String> iapIdMap = new HashMap<>();

        if (null != tcIap && !tcIap.isEmpty()) {
            for (TcIapInfo tcIapInfo : tcIap) {
                if (tcIapInfo.storeCode != null && !tcIapInfo.storeCode.isEmpty() &&
                        tcIapInfo.id != null && !tcIapInfo.id.isEmpty()) {
                    iapIdMap.put(tcIapInfo.storeCode, tcIapInfo.id);
                }
            }
        }

        return iapIdMap;
    }

    public String getTcLaunching() {
        return tcLaunching;
    }

    /**
     * Returns null both when there is no iap product and when it has no url.
     */
    public String getIapServerUrl() {
        if (tcProduct.iap != null && tcProduct.iap.url != null) {
            return tcProduct.iap.url;
        }
        return null;
    }

    public String getGameNoticeUrl() {
        return launching.app.gameNotice.url;
    }

    public long getGameNoticeLatestNoticeTimeMillis() {
        // Any exception while walking the chain, such as a null node, is turned into -1, the same
        // value as the unset default.
        try {
            return launching.app.gameNotice.latestNoticeTimeMillis;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getDefaultLanguageCodeFromLaunching() {
        return launching.app.language.defaultLanguage;
    }

    public String getDeviceLanguageCodeFromLaunching() {
        return launching.app.language.deviceLanguage;
    }

    /**
     * Returns false when launching, user or testDevice is absent, so a missing section reads as
     * not a test device.
     */
    public boolean isTestDevice() {
        if (launching == null) {
            return false;
        }
        if (launching.user == null) {
            return false;
        }
        if (launching.user.testDevice == null) {
            return false;
        }
        return launching.user.testDevice.matchingFlag;
    }

    public List<String> getTestDeviceMatchingTypes() {
        if (launching == null) {
            return null;
        }
        if (launching.user == null) {
            return null;
        }
        if (launching.user.testDevice == null) {
            return null;
        }
        return launching.user.testDevice.matchingTypes;
    }

    public String getCsType() {
        return launching.app.customerService.type;
    }

    public String getCsUrl() {
        return launching.app.customerService.url;
    }

    public String getCsInfo() {
        return launching.app.customerService.accessInfo;
    }

    /**
     * Guards every node on the path, so a missing encryption section or unset list returns null
     * rather than an empty list.
     */
    public List<String> getEncryptionCheckingKeywords() {
        if (null == launching || null == launching.app || null == launching.app.encryption) {
            return null;
        }
        return launching.app.encryption.checkingKeywords;
    }

    public List<String> getEncryptionInvalidCharacters() {
        if (null == launching || null == launching.app || null == launching.app.encryption) {
            return null;
        }
        return launching.app.encryption.invalidCharacters;
    }

    public List<String> getIgnoredSchemes() {
        if (null == launching || null == launching.app || null == launching.app.webView) {
            return null;
        }
        return launching.app.webView.ignoredSchemes;
    }

    /**
     * A primitive field, so it is false unless the launching data set it.
     */
    public boolean getShowTermsFlag() {
        return launching.app.termsService.showTermsFlag;
    }

    public String getTermsUrl() {
        return launching.app.termsService.termsUrl;
    }

    public String getGamebaseUrl() {
        return launching.app.loginUrls.gamebaseUrl;
    }
}
