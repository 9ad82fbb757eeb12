package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Short Term Ticket 발급 요청시 전달하는 값 Class.
 *
 * @property userId 사용자 아이디
 * @property purpose 단기 토큰의 사용 목적
 * @property expiresIn 단기 토큰의 유지시간
 */
data class ShortTermsTicketRequestInfo (
    val userId: String,

    val purpose: String,

    val expiresIn: Int
) : ValueObject() {

    /**
     * Prints as JSON, the same form that is sent with the issue request.
     */
    override fun toString(): String = toJsonString()
}
