package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Immutable holder for one short-term ticket; ticket stays null when the parsed JSON has no such
 * field.
 */
data class ShortTermTicketInfo (
    val ticket: String?
) : ValueObject() {

    /**
     * Printing yields the JSON form rather than the data-class default, so logs show the
     * serialized shape.
     */
    override fun toString(): String = toJsonString()

    companion object {

        /**
         * ShortTermTicketInfo를 Json String으로 부터 처리
         *
         * @param jsonString 처리할 Json String
         * @return 성공한 경우 [ShortTermTicketInfo]. jsonString이 null이거나 [Exception] 발생시 null 반환
         */
        @JvmStatic
        fun from(jsonString: String?): ShortTermTicketInfo?
                = if (jsonString == null) null
                  else try { ValueObject.fromJson(jsonString, ShortTermTicketInfo::class.java) } catch (e: Exception) { null }
    }
}
