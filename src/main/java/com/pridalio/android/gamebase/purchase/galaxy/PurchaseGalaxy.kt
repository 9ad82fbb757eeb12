/*
 * Implements Purchasable for galaxy, reporting the adapter version from the galaxy Version
 * constant.
 */
package com.pridalio.android.gamebase.purchase.galaxy

import com.pridalio.android.gamebase.base.purchase.Purchasable

internal object PurchaseGalaxy : Purchasable {

    override fun getAdapterVersion() = com.pridalio.android.gamebase.purchase.galaxy.common.Version.ADAPTER_VERSION

}
