package com.pridalio.android.gamebase.base.push.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The device's push token as the push server registered it, with the user's agreements.
 */
class GamebasePushTokenInfo(
    val pushType: String?,
    val token: String?,
    val userId: String?,
    val country: String?,
    val timeZone: String?,
    val activatedDateTime: String?,
    val language: String?,
    val agreement: GamebasePushAgreement?
) : ValueObject()
