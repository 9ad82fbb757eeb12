/*
 * Builds the addMappingForcibly gateway request from a ForcingMappingTicket, authenticated with
 * the current user's token while the ticket's own token travels inside the payload.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest

class ForcingMappingRequest(
    userId: String,
    currentUserAccessToken: String,
    forcingMappingTicket: ForcingMappingTicket,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {
    init {
        setParameter("userId", userId)

        // Key and mapped user id are set only when non-null, so a missing value leaves the
        // parameter out instead of sending null.
        forcingMappingTicket.forcingMappingKey
            ?.also { setParameter("forcingMappingKey", it) }
        forcingMappingTicket.mappedUserId
            ?.also { setParameter("mappedUserId", it) }

        setPayload("tokenInfo", hashMapOf(
            "idPCode" to forcingMappingTicket.idPCode,
            "accessToken" to forcingMappingTicket.accessToken
        ))
    }
}
