/*
 * Reports a fixed adapter version string through the Purchasable interface.
 */
package com.pridalio.android.gamebase.purchase.amazon

import com.pridalio.android.gamebase.base.purchase.Purchasable

object PurchaseAmazon : Purchasable {

    override fun getAdapterVersion() = "2.81.0"

}
