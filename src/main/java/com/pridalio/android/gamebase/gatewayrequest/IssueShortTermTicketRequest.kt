/*
 * Builds the issueShortTermTicket request for a logged-in user; the access token, API version and
 * app id are read from global state once, when the object is constructed.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

class IssueShortTermTicketRequest(shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo) :
    GatewayRequest(
        "issueShortTermTicket",
        Gamebase.getAccessToken(),
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId
    ) {
    init {
        setParameter("userId", shortTermsTicketRequestInfo.userId)
        setParameter("purpose", shortTermsTicketRequestInfo.purpose)
        // Out-of-range lifetimes are clamped, e.g. 0 becomes 1 and 600 becomes 300, while 120 is
        // sent unchanged.
        setParameter("expiresIn", shortTermsTicketRequestInfo.expiresIn.clampExpiresIn())
    }
}
