/*
 * Builds the common parameter set for both launching API calls under the launching service name.
 * Device, app, store, language and country values are read from GamebaseSystemInfo in the
 * constructor, so each request keeps the values current when it was created. Optional values are
 * added only when present.
 */
package com.pridalio.android.gamebase.launchingrequests;

import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.websocket2.ApiRequest;

class LaunchingRequest extends ApiRequest {

    LaunchingRequest(String method, String userId, long lastCheckedNoticeTime, String version,
                            String appId, String handler, int timeout) {

        // Subclasses pass the launching key in as the handler argument, and the appId argument is
        // used only in this call.
        super("launching", method, version, appId, handler, timeout);

        // This parameter is taken from GamebaseSystemInfo, not from the appId argument.
        setParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        setParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());

        if (!TextUtils.isEmpty(userId)) {
            setParameter("userId", userId);
        }

        setParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        setParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        setParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        setParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        setParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        setParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        setParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        setParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        setParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        setParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        setParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());

        // Always sent, including 0 when the caller has no params.
        setParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);

        // Read from preferences with a null default and sent only when not empty.
        String termsVersion = PreferencesUtil.getString("terms_version", null);
        if (!StringUtils.isEmpty(termsVersion)) {
            setParameter("termsVersion", termsVersion);
        }
    }

}
