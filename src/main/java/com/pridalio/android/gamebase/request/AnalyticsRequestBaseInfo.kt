/*
 * Fixed app identity plus mutable user fields, which presence requests read when they are
 * constructed.
 */
package com.pridalio.android.gamebase.request

data class AnalyticsRequestBaseInfo(val appId: String, val clientVersion: String, val serverApiVersion: String) {
    var memberId: String? = null
    var userId: String? = null
    var idPCode: String? = null
    var thirdIdPCode: String? = null
}
