/*
 * Turns a websocket request for a short-term ticket into a suspend call that returns a pair in
 * which exactly one side is non-null. The two public functions differ only in the request they
 * build, with or without the login, and both go through issue. issue suspends until the websocket
 * callback runs, then resumes with the ticket or an error.
 */
package com.pridalio.android.gamebase.ticketissuer

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.gatewayrequest.IssueShortTermTicketRequest
import com.pridalio.android.gamebase.gatewayrequest.IssueShortTermTicketWithoutLoginRequest
import com.pridalio.android.gamebase.websocket2.ApiRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Issues the short-term tickets that the contact and community pages carry: the ticket on success,
 * or the error.
 */
object ShortTermTicketIssuer {
    private const val DOMAIN = "com.pridalio.android.gamebase.auth.ticket.ShortTermTicketIssuer"

    /** Issues a ticket for the logged-in user. */
    suspend fun issueTicket(
        webSocket: GamebaseWebSocket,
        requestInfo: ShortTermsTicketRequestInfo
    ): Pair<String?, GamebaseException?> =
        issue(webSocket, IssueShortTermTicketRequest(requestInfo))

    /** Issues a ticket for the user id alone, with no login token. */
    suspend fun issueTicketFallback(
        webSocket: GamebaseWebSocket,
        requestInfo: ShortTermsTicketRequestInfo
    ): Pair<String?, GamebaseException?> =
        issue(webSocket, IssueShortTermTicketWithoutLoginRequest(requestInfo))

    /**
     * suspendCoroutine is resumed once for each callback; if the callback never runs, the caller
     * stays suspended.
     */
    private suspend fun issue(webSocket: GamebaseWebSocket, request: ApiRequest): Pair<String?, GamebaseException?> =
        suspendCoroutine { continuation ->
            webSocket.request(request) { _, response, exception ->
                val result: Pair<String?, GamebaseException?> = when {
                    // The cases are checked in this order, so a transport exception wins even when
                    // a response also came.
                    exception != null -> null to exception
                    response == null ->
                        null to GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, "response null")
                    // A failed response becomes a client error tagged with the request's apiId.
                    !response.isSuccessful -> null to response.newClientError(DOMAIN, request.apiId)
                    else -> {
                        val ticket = ShortTermTicketInfo.from(response.rawJson)?.ticket
                        // A successful response whose JSON yields a null or empty ticket is still
                        // reported as AUTH_UNKNOWN_ERROR rather than passed on as a ticket.
                        if (ticket.isNullOrEmpty()) {
                            null to GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, "ticket is empty")
                        } else {
                            ticket to null
                        }
                    }
                }
                // Logs the error when there is one, else the word issued, and never the ticket
                // itself.
                Logger.d("ShortTermTicketIssuer", "${request.apiId}: ${result.second ?: "issued"}")
                continuation.resume(result)
            }
        }
}
