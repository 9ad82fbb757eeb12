/*
 * Holds the product id and the optional payloads for one purchase request, assembled with the
 * mutable Builder and fixed by build.
 */
package com.pridalio.android.gamebase.purchase.toastiap.receipt

import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

internal class PurchaseParams private constructor(
    val productId: String,
    val gamebasePayload: String?,
    val developerPayload: String?,
) {
    /**
     * This runs on every build, so a Builder whose productId was never set reaches the validator
     * with its default value.
     */
    init {
        ArgumentValidator.validate(productId, "productId")
    }

    data class Builder(
        var productId: String = "",
        var gamebasePayload: String? = null,
        var developerPayload: String? = null,
    ) {
        fun setProductId(productId: String) = apply {
            this.productId = productId
        }

        fun setGamebasePayload(gamebasePayload: String?) = apply {
            this.gamebasePayload = gamebasePayload
        }

        fun setDeveloperPayload(
            developerPayload: String?,
        ) = apply {
            this.developerPayload = developerPayload
        }

        fun build() = PurchaseParams(productId, gamebasePayload, developerPayload)
    }
}
