/*
 * Builds the terms query request. It carries the current access token and adds country and
 * language values from the system info singleton.
 */
package com.pridalio.android.gamebase.termsrequest

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

internal class TermsQueryRequest(userId: String?) : ApiRequest(
    "tos",
    GET_TERMS_METHOD,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(),
    10
) {
    init {
        // userId is optional; when it is null, the parameter is left out entirely.
        if (userId != null) {
            setParameter("userId", userId)
        }
        setParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        setParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        setParameter(
            "displayLanguage",
            GamebaseSystemInfo.getInstance().displayLanguageCode
        )
        // The !! makes construction throw a NullPointerException when the device language code is
        // null.
        setParameter(
            "deviceLanguage",
            GamebaseSystemInfo.getInstance().deviceLanguageCode!!
        )
    }

    companion object {
        private const val GET_TERMS_METHOD = "queryTerms"
    }
}
