package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

public final class HSPServiceProperties {
    private static final String TAG = "HSPServiceProperties";

    HSPServiceProperties() {

    }

    /**
     * Loads the launching info and reports the result to the callback.
     *  
     * @param cb HSPLoadServicePropertiesCB instance
     */

    public void loadServiceProperties(final HSPLoadServicePropertiesCB cb) {
        Log.d(TAG, "loadServiceProperties()");
        // The callback fires from the launching-info handler, so the result arrives asynchronously
        // rather than when this method returns; a null cb still triggers the load but drops the
        // result.
        HSPLaunchingService.loadLaunchingInfo(new HSPUiResHandler() {
            @Override
            public void onReceive(Object data, HSPResult result, byte[] extra) {
                if (cb != null)
                    cb.onServicePropertiesLoad(result);
            }
        });
    }

    /**
     * 런칭 정보로 가져온 서비스 속성을 반환한다 
     * @return 서비스 속성 Map
     */
    public Map<String, Object> getServicePropertiesMap() {
        Log.d(TAG, "getServicePropertiesMap()");
        // Returns whatever the launching manager holds now, which may be null before launching
        // info has loaded; callers of getValue rely on that null check.
        return LncInfoManager.getLaunchingInfoMap();
    }

    /**
     * Returns the property stored under the given key of the service properties map.
     * 
     * @param key String property key
     * @return property of key name, or null if it is missing
     */
    public Object getValue(final String key) {
        Log.d(TAG, "getValue(key=" + key + ")");
        try {

            Map<String, Object> servicePropertiesMap = getServicePropertiesMap();

            if (servicePropertiesMap != null) {
                // containsKey is checked first so a missing key is logged apart from a key stored
                // with a null value; both still return null.
                if (servicePropertiesMap.containsKey(key)) {
                    return servicePropertiesMap.get(key);
                }
                Log.e(TAG, "key " + key + " is not exist!");
                return null;
            }

        } catch (Exception e) {
            Log.e(TAG, "An exception occurred : " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the address of the web page.
     * 
     * @param webName HSPWebName code of web name item
     * @return address of web page
     */

    public String getWebURL(HSPWebName webName) {
        // webName must not be null; getName() is called before any lookup.
        Log.d(TAG, "getWebURL(webName=" + webName.getName() + ")");
        // The cast throws ClassCastException here if the stored value is not a String, since
        // getValue only guards the lookup itself.
        return (String) getValue(webName.getName());
    }

    /**
     * Returns the address stored under the given launching key
     * 
     * @param lnckey String lnckey
     * @return address of web page
     */

    public String getWebURL(String lnckey) {
        Log.d(TAG, "getWebURL(lncKey=" + lnckey + ")");
        return (String) getValue(lnckey);
    }

    /**
     * Returns the server address from the server info map.
     * 
     * @param serverName Sever name
     * @return address of server, or null if it is missing
     */
    public String getServerAddress(HSPServerName serverName) {
        // serverName must not be null. The server map is separate from the service properties map,
        // so web names and server names never share keys.
        Log.d(TAG, "getServerAddress(serverName=" + serverName.getName() + ")");
        try {
            Map<String, Object> serverInfoMap = LncInfoManager.getServerInfoMap();
            if (serverInfoMap != null) {
                if (serverInfoMap.containsKey(serverName.getName())) {
                    return (String) serverInfoMap.get(serverName.getName());
                }
                Log.w(TAG, "serverName " + serverName.getName() + " is not exist!");
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred : " + e.getMessage());
        }
        return null;
    }

    /**
     * 런칭 상태값을 가져옵니다.<br>
     * 
     * @return HSPLaunchingState code of launching state
     */
    public HSPLaunchingState getLaunchingState() {
        // Compares the raw state against each getCode(), not getResultCode(); any code not listed,
        // including 0xFF, falls through to ACCESS_DENIED.
        int state = LncInfoManager.getState();
        Log.d(TAG, "getLaunchingState() " + state);

        if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST
                .getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED;
        } else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR.getCode()) {
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR;
        } else {
            // Unknown codes map here, so adding a new enum constant needs a matching branch above
            // or it will read as ACCESS_DENIED.
            return HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED;
        }
    }

    /**
     * 런칭 정보에 저장된 최대 랭킹 크기를 반환한다.<br>
     *  
     * @return 최대 랭킹 크기
     */

    public int getMaxRankingSize() {
        Log.d(TAG, "getMaxRankingSize()");
        return LncInfoManager.getMaxRankingSize();
    }

    /**
     * Each constant's name is the key looked up in the launching info map, so renaming a string
     * changes which entry getWebURL returns.
     */
    public enum HSPWebName {
        /** 개인정보 처리 방침 */
        HSP_WEBNAME_PRIVACY_URL("privacyUrl"),
        /** 서비스 이용약관 */
        HSP_WEBNAME_TERMS_URL("termsUrl"),
        /** 스마트 이용약관 */
        HSP_WEBNAME_SMART_TERMS_URL("smartTermsUrl"),
        /** 개인정보 수집 */
        HSP_WEBNAME_PERSONALINFO_COLLECTION("personalInfoCollectionUrl"),
        /** 개인정보 처리 위탁 */
        HSP_WEBNAME_KAKAO_PERSONALINFO_CONSIGNMENT("personalInfoConsignmentUrl"),
        /** 한게임 개인정보 제공 */
        HSP_WEBNAME_IXRORIO_PERSONALINFO_PROVIDING("ixrorioPersonalInfoProvidingUrl"),
        /** 개인정보 제공 */
        HSP_WEBNAME_PERSONALINFO_PROVIDING("personalInfoSupportsUrl"),
        /** 다운로드 페이지 */
        HSP_WEBNAME_DOWNLOAD_URL("downloadUrl"),
        /** SMS 인증 도움말 주소 */
        HSP_WEBNAME_SMS_CERT_HELP_URL("smsCertHelpUrl"),
        /** FAQ 페이지*/
        HSP_WEBNAME_FAQ_URL("faqUrl"),
        /** 이용제한 시 안내페이지 */
        HSP_WEBNAME_PUNISH_INFO_URL("punishInfoUrl"),
        /** 미니 배너 주소 */
        HSP_WEBNAME_MINI_BANNER_URL("miniBannerUrl"), 

        HSP_CUSTOMER_CENTER_URL("customerCenterUrl"), 

        HSP_WEBNAME_WEB_CS_URL("webCSUrl"),

        /** 게임 리다이렉션 페이지*/
        HSP_WEBNAME_GAME_REDIRECTION("gameRedirectionUrl"), HSP_WEBNAME_WEBUIBASE("webUiBase"),
        /** 서비스 점검 페이지*/
        HSP_WEBNAME_MAINTENANCE_INFO_URL("maintenanceInfoUrl"),
        
        /** 토스트 이벤트 페이지*/
        HSP_WEBNAME_TOAST_EVENT_URL("toastEventPageUrl"), 
        /** 개인 BI 정보 제공 페이지 */
        HSP_WEBNAME_PROVIDING_PERSONAL_BI("personalBIProvidingUrl");

        private final String mName;

        /**
         * Private, so callers outside this class cannot read the key string; the string form of
         * getWebURL is the only way to pass a raw key.
         */
        private String getName() {
            return this.mName;
        }

        private HSPWebName(String name) {
            this.mName = name;
        }
    }

    /**
     * 런칭 상태값 Enum<br>
     * 각 상태는 런칭 코드와 결과 코드를 가진다.
     */
    public enum HSPLaunchingState {
        /** 서비스 실행 가능 상태 */
        HSP_LAUNCHINGSTATE_OK(0x00, 0),
        /** 게임 정보 요청 실패 */
        HSP_LAUNCHINGSTATE_GAME_INFO_FAIL(0x01, 8193),
        /** 클라이언트 버전 확인 실패 */
        HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL(0x02, 8194),
        /** 최신 버전이 존재함 */
        HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST(0x03, 8195),
        /** 한게임 점검 중 */
        HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION(0x04, 8196),
        /** 게임 점검 중 */
        HSP_LAUNCHINGSTATE_GAME_INSPECTION(0x08, 8197),
        /** 플랫폼 점검 중 */
        HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION(0x0A, 8198),
        /** 리소스 업데이트 실패 */
        HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL(0x14, 8201), HSP_LAUNCHINGSTATE_BLOCKED_DEVICE(0x5B,
                8199), HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE(0x5C,
                8200), 
        /** 서비스 종료 */
        HSP_LAUNCHINGSTATE_SERVICE_CLOSED(0x62, 8204),
        /** 내부 오류 */
        HSP_LAUNCHINGSTATE_INTERNAL_ERROR(0x63, 61441),
        /** 그 밖의 상태 코드 */
        HSP_LAUNCHINGSTATE_ACCESS_DENIED(0xFF, 1);

        /**
         * mCode is the launching state code read from LncInfoManager; mResultCode is a separate
         * result code kept alongside it.
         */
        private final int mCode;
        private final int mResultCode;

        public final int getCode() {
            return this.mCode;
        }

        public int getResultCode() {
            return this.mResultCode;
        }

        @Override
        public String toString() {
            // Formats the code in decimal with two digits, e.g. 0x0A gives "10" and 0xFF gives
            // "255", not hex.
            return String.format("%02d", mCode);
        }

        private HSPLaunchingState(int code, int resultCode) {
            mCode = code;
            mResultCode = resultCode;
        }
    }

    /**
     * Each name is a key in the server info map read by getServerAddress.
     */
    public enum HSPServerName {
        /** 공지사항 서버 */
        HSP_SERVERNAME_NOTICE("NOTICE"),
        HSP_SERVERNAME_GAME_INDICATOR_BIP("GAME_INDICATOR_BIP"),
        HSP_SERVERNAME_MFS("MFS"),
        /** 고객센터 */
        HSP_SERVERNAME_CS("CS"),
        /** 이미지 서버 */
        HSP_SERVERNAME_IMAGE("IMAGE"),
        /** 이미지 리사이즈 서버 */
        HSP_SERVERNAME_IMAGE_RESIZE("IMAGE_RESIZE"),
        HSP_SERVERNAME_GAME_PLUS("GAME_PLUS"),
        HSP_SERVERNAME_STABILITY_BIP("STABILITY_BIP"),
        HSP_SERVERNAME_SILOS("SILOS"),
        /** 로그인 서버 */
        HSP_SERVERNAME_LOGIN("LOGIN"),
        /** 게임 서버 */
        HSP_SERVERNAME_GAMESVR("GAMESVR"),
        /** 노마드 서버 */
        HSP_SERVERNAME_NOMAD("NOMAD"),
        HSP_SERVERNAME_RTA_BIP("RTA_BIP"),
        /** 사진 서버 */
        HSP_SERVERNAME_PHOTO("PHOTO"),
        HSP_SERVERNAME_LCS("LCS");

        private final String mName;

        private String getName() {
            return this.mName;
        }

        private HSPServerName(String name) {
            this.mName = name;
        }
    }

    /**
     * 서비스 속성 가져오기 완료 Callback
     */
    public interface HSPLoadServicePropertiesCB {
        /**
         * @param result HSPResult 런칭 정보 로드 결과
         */
        public void onServicePropertiesLoad(HSPResult result);
    }
}
