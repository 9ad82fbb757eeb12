/*
 * Holds the name, app ID and service ID of an external payment platform.
 */
package com.pridalio.android.gamebase.base.purchase.internal

import com.pridalio.android.gamebase.base.ValueObject

data class ExternalPaymentPlatform(
    val name: String,
    val appId: String,
    val serviceId: String
) : ValueObject()
