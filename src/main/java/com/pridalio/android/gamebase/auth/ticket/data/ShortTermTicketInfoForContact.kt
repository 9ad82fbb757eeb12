package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A short-term ticket issued for the contact page, with the purpose and user it was issued for.
 */
data class ShortTermTicketInfoForContact(
    val ticket: String,
    val purpose: String,
    val userId: String
) : ValueObject() {

    /**
     * This replaces the generated data class toString, so the JSON form is printed instead.
     */
    override fun toString(): String = toJsonString()
}
