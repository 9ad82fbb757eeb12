/*
 * Builds the request that fetches game notices from the launching API, filling its parameters from
 * the shared system info singleton when the request is constructed.
 */
package com.pridalio.android.gamebase.notice

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

internal class GameNoticesRequest : ApiRequest {
    constructor(categoryNames: List<String>?) : super(
        "launching",
        GET_GAME_NOTICES_METHOD,
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId,
        null,
        5
    ) {
        setParameter("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        setParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        setParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode.toString())
        setParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        setParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode.toString())
        setParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        setParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        // A null list means no filtering: filterCategory is false and no categoryNames parameter
        // is sent. Any list, even an empty one, sets filterCategory to true and sends the names as
        // given.
        if (categoryNames == null) {
            setParameter("filterCategory", false)
        } else {
            setParameter("filterCategory", true)
            setParameter("categoryNames", categoryNames)
        }
    }

    companion object {
        const val GET_GAME_NOTICES_METHOD = "getGameNotices"
    }
}
