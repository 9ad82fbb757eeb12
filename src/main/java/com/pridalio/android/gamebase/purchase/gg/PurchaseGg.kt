/*
 * Implements Purchasable for gg, reporting its adapter version from the google common Version
 * constant, not a gg one.
 */
package com.pridalio.android.gamebase.purchase.gg

import com.pridalio.android.gamebase.base.purchase.Purchasable

internal object PurchaseGg : Purchasable {

    override fun getAdapterVersion() = com.pridalio.android.gamebase.purchase.google.common.Version.ADAPTER_VERSION

}
