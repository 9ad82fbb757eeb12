package com.pridalio.android.gamebase.productinfo

/** NHN Cloud IAP purchase platform. */
internal object PurchasePlatformTypeCynoVioIap : PurchasePlatformType {
    /**
     * This text is embedded in log and error messages.
     */
    override fun toString(): String = "PurchasePlatformTypeCynoVioIap"
}
