/*
 * Singleton marker for an unrecognized purchase platform, printed under its own name.
 */
package com.pridalio.android.gamebase.productinfo

/** Unknown purchase platform. */
internal object PurchasePlatformTypeUnknown : PurchasePlatformType {
    override fun toString(): String = "PurchasePlatformTypeUnknown"
}
