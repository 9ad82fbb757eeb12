/*
 * Implements Purchasable for onestore, reporting the adapter version from the onestore Version
 * constant.
 */
package com.pridalio.android.gamebase.purchase.onestore

import com.pridalio.android.gamebase.base.purchase.Purchasable

internal object PurchaseOnestore : Purchasable {

    override fun getAdapterVersion() = com.pridalio.android.gamebase.purchase.onestore.common.Version.ADAPTER_VERSION

}
