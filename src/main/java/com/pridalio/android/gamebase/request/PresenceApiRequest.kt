package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * Makes an object representing the basic structure of the presence API request.
 *
 * @param apiId The api to request.
 * @param baseInfo Base info (appId, clientVersion, serverApiVersion, userId...) of the API request
 */

open class PresenceApiRequest(apiId: String, baseInfo: AnalyticsRequestBaseInfo) : ApiRequest(
    DOMAIN,
    apiId,
    baseInfo.serverApiVersion,
    baseInfo.appId,
    baseInfo.memberId,
    5
) {

    /**
     * Optional identity fields are added only when non-null, so absent values produce no key at
     * all rather than a null entry.
     */
    init {
        // userId goes in as a request parameter while every other field goes into the payload.
        baseInfo.userId?.let { setParameter("userId", it) }
        baseInfo.idPCode?.let { setPayload("idPCode", it) }
        baseInfo.thirdIdPCode?.let { setPayload("thirdIdPCode", it) }

        setPayload("appId", baseInfo.appId)
        setPayload("clientVersion", baseInfo.clientVersion)
        // Device and country fields are read from the shared system info at construction time, so
        // each request reflects the values current when it is created.
        setPayload("deviceModel", GamebaseSystemInfo.getInstance().deviceModel.toString())
        setPayload("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        setPayload("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        setPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    companion object {
        private const val DOMAIN = "presence"
    }
}
