package com.pridalio.android.gamebase.gatewayrequest

import kotlin.math.max
import kotlin.math.min

// Keeps the ticket lifetime within 1..300.
fun Int.clampExpiresIn(): Int = min(max(1, this), 300)
