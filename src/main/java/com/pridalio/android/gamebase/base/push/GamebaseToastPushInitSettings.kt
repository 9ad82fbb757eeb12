package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject

/**
 * @property appKey the push product's app key, from launching
 * @property pushType the push provider the game is configured with (FCM, ...)
 * @property zoneType the server zone (real, alpha, beta)
 */
class GamebaseToastPushInitSettings(
    val appKey: String,
    val pushType: String,
    val zoneType: String
) : ValueObject()
