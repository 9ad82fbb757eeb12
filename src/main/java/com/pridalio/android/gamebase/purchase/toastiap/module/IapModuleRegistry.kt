/*
 * Builds and holds one IapModule per configured store code, looked up by that code.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration

internal class IapModuleRegistry private constructor(
    private val gbIapModules: Map<String, IapModule>,
) {
    /**
     * Unknown codes never give null; each such call creates a new UnsupportedStoreModule that is
     * not kept.
     */
    fun getModule(storeCode: String): IapModule {
        return gbIapModules[storeCode] ?: UnsupportedStoreModule(storeCode)
    }

    fun getModules(): Collection<IapModule> {
        return gbIapModules.values
    }

    companion object {
        fun buildRegistry(
            configuration: GamebaseInternalPurchasableInitConfiguration
        ): IapModuleRegistry {
            // The list holds only the configuration's store code, so the map gets one entry, built
            // with the application context.
            val storeCodes = arrayListOf(configuration.storeCode)

            val modules = storeCodes.associateWithTo(HashMap()) { storeCode ->
                createModule(
                    configuration.activity.applicationContext,
                    configuration.appKey,
                    storeCode,
                    configuration.zoneType,
                )
            }

            return IapModuleRegistry(modules)
        }
    }
}
