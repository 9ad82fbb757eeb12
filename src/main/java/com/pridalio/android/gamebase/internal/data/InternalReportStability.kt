/*
 * Holds the internal report's settings per server zone: one LaunchingStability each for alpha,
 * beta and real, each null until set.
 */
package com.pridalio.android.gamebase.internal.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingStability

/** The internal report's settings for each zone. */
class InternalReportStability : ValueObject() {
    var alpha: LaunchingStability? = null
    var beta: LaunchingStability? = null
    var real: LaunchingStability? = null
}
