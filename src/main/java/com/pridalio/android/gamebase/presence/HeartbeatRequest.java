/*
 * Builds the presence heartbeat request. The super call fixes the "presence" API and the
 * "heartbeat" name and passes the access token, with the server API version and app id read from
 * GamebaseSystemInfo. The constructor then runs ArgumentValidator on userId and accessToken and
 * fills the payload from app and device info.
 */
package com.pridalio.android.gamebase.presence;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator;
import com.pridalio.android.gamebase.websocket2.ApiRequest;

public final class HeartbeatRequest extends ApiRequest {
    public static final String HEARTBEAT = "heartbeat";

    public HeartbeatRequest(final String userId, final String accessToken, String idpCode, String thirdIdpCode) {
        super(
                "presence",
                HEARTBEAT,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                accessToken,
                10
        );

        // The app id is read once and used both as a request parameter and as a payload field.
        final String appId = GamebaseSystemInfo.getInstance().getAppId();

        // Only userId and accessToken go through ArgumentValidator; the IdP codes and the system
        // info values are set as given.
        ArgumentValidator.validate(userId, "userId");
        ArgumentValidator.validate(accessToken, "accessToken");

        this.setParameter("appId", appId);
        this.setPayload("appId", appId);
        this.setPayload("userId", userId);
        this.setPayload("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        this.setPayload("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        this.setPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        this.setPayload("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        this.setPayload("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        this.setPayload("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        // Note the key spelling "idPCode" and "thirdIdPCode"; the payload keys differ from the
        // parameter names.
        this.setPayload("idPCode", idpCode);
        this.setPayload("thirdIdPCode", thirdIdpCode);
    }
}
