/*
 * Singleton marker for the PAY-CHORUS platform; its toString adds a Payment suffix.
 */
package com.pridalio.android.gamebase.productinfo

/** PAY-CHORUS purchase platform. */
internal object PurchasePlatformTypePayChorus : PurchasePlatformType {
    override fun toString(): String = "PurchasePlatformTypePayChorusPayment"
}
