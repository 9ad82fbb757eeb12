/*
 * Holds the galaxy adapter's version string, returned by PurchaseGalaxy.getAdapterVersion.
 */
package com.pridalio.android.gamebase.purchase.galaxy.common

internal object Version {

    const val ADAPTER_VERSION = "2.81.0"
}
