/*
 * Builds IapResult values: errorResult uses code 5 with the given message, while both
 * not-supported builders use code -2, one with a fixed message.
 */
package com.pridalio.android.gamebase.purchase.toastiap.delegate

import com.cynovio.android.iap.IapResult

internal object IapResults2 {
    /** Not supported module */
    internal const val UNSUPPORTED_MESSAGE = "Not supported module"

    internal fun errorResult(message: String): IapResult = IapResult(5, message)

    internal fun notSupportedModuleResult(): IapResult {
        return IapResult(-2, UNSUPPORTED_MESSAGE, null)
    }

    internal fun notSupportedResult(message: String): IapResult {
        return IapResult(-2, message, null)
    }
}
