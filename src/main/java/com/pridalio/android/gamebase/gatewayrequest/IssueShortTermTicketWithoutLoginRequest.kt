/*
 * Builds the same ticket parameters as IssueShortTermTicketRequest under the
 * issueShortTermTicketWithoutLogin id, but passes null as the access token, so constructing it
 * reads no token at all.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

class IssueShortTermTicketWithoutLoginRequest(
    shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
) : GatewayRequest(
    "issueShortTermTicketWithoutLogin",
    null,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    init {
        setParameter("userId", shortTermsTicketRequestInfo.userId)
        setParameter("purpose", shortTermsTicketRequestInfo.purpose)
        // Uses the same clamp, so both ticket requests accept identical expiresIn ranges.
        setParameter("expiresIn", shortTermsTicketRequestInfo.expiresIn.clampExpiresIn())
    }
}
