package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Callback listener that returns the results of product details query.
 *
 * @ingroup TOAST_IAP
 */
fun interface ProductDetailsListener {
    /**
     * Delivers the products that can be sold and those that cannot.
     *
     * @param storeCode Store code, see [com.cynovio.android.iap.IapConstants]
     * @param result Request result structure
     * @param productDetailsList Details of the products that can be purchased
     * @param invalidProductList The products that are registered but cannot be purchased
     */
    fun onProductDetails(
        storeCode: String,
        result: IapResult,
        productDetailsList: List<PurchasableItem>?,
        invalidProductList: List<PurchasableItem>?
    )
}
