package com.pridalio.android.gamebase.productinfo

/**
 * Type of purchase platform.
 */
sealed interface PurchasePlatformType
