/*
 * Builds the request that saves a user's terms agreement, with the terms sequence and the user id
 * as parameters.
 */
package com.pridalio.android.gamebase.termsrequest

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

import org.json.JSONObject

internal class TermsUpdateRequest(termsSeq: Int, userId: String, payload: JSONObject) :
    ApiRequest(
        "tos",
        SAVE_TERMS_METHOD,
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId,
        Gamebase.getAccessToken(),
        10
    ) {
    init {
        setParameter("termsSeq", termsSeq)
        setParameter("userId", userId)
        // Each top-level key of the given JSON is copied one by one into the request payload with
        // its value; an empty object adds no payload entries.
        val keys = payload.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            setPayload(key, payload[key])
        }
    }

    companion object {
        private const val SAVE_TERMS_METHOD = "updateTerms"
    }
}
