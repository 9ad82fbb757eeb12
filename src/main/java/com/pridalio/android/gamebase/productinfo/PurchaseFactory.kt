package com.pridalio.android.gamebase.productinfo

import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.util2.Reflection2

internal class PurchaseFactory {

    companion object {
        /**
         * Creates a GamebasePurchasable instance based on the given purchase platform type. (Reflection)
         * 
         * @param purchasePlatformType The purchase platform type
         * @return A GamebasePurchasable instance
         * @throws ReflectionException if creation fails
         */
        @JvmStatic
        @Throws(ReflectionException::class)
        fun createPurchasable(purchasePlatformType: PurchasePlatformType): GamebasePurchasable {
            // The `when` has no `else` branch; since PurchasePlatformType is sealed, adding a new
            // platform object fails compilation here until it gets a class name.
            val classQualifiedName = when (purchasePlatformType) {
                PurchasePlatformTypeCynoVioIap -> "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                PurchasePlatformTypePayChorus -> "com.pridalio.android.gamebase.purchase.paychoruspayment.PurchasePaymentAdapter"
                // Unknown maps to a descriptive string, not a class, so the reflective lookup
                // below fails and surfaces as ReflectionException carrying this text.
                PurchasePlatformTypeUnknown -> "PurchasePlatformType : $purchasePlatformType"
            }
            // Any exception from reflective creation is wrapped, so callers only need to handle
            // ReflectionException.
            val purchasable = try {
                Reflection2.createInstance<GamebasePurchasable>(classQualifiedName)
            } catch (e: Exception) {
                throw ReflectionException("Not supported 'GamebasePurchasable'($classQualifiedName) : ", e)
            }
            // A null instance is also reported as unsupported, so this method never returns null.
            return purchasable
                ?: throw ReflectionException("Not supported 'GamebasePurchasable' : $classQualifiedName")
        }

        /**
         * Resolves the effective platform type to use, falling back to an available module.
         * If [purchasePlatformType] is [PurchasePlatformTypePayChorus] but the PAY-CHORUS module is not present,
         * this falls back to [PurchasePlatformTypeCynoVioIap] when the NHN IAP module is available instead.
         * For all other types the original value is returned unchanged.
         */
        @JvmStatic
        fun resolvePlatformType(purchasePlatformType: PurchasePlatformType): PurchasePlatformType {
            // Only PAY-CHORUS gets a fallback; NHN Cloud IAP and Unknown are returned unchanged
            // even if their module is absent.
            if (purchasePlatformType == PurchasePlatformTypePayChorus) {
                try {
                    Class.forName("com.pridalio.android.gamebase.purchase.paychoruspayment.PurchasePaymentAdapter")
                } catch (e: ClassNotFoundException) {
                    try {
                        // The fallback applies only when the NHN Cloud IAP adapter class is
                        // actually loadable.
                        Class.forName("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
                        Logger.w("PurchaseFactory", "PAY-CHORUS Payment module is not included. Use NHN Cloud IAP module instead.")
                        return PurchasePlatformTypeCynoVioIap
                    } catch (e2: ClassNotFoundException) {
                        // neither module is present; keep the requested type
                    }
                }
            }
            // Reached when PAY-CHORUS is present or when neither adapter exists; in the latter
            // case createPurchasable later throws.
            return purchasePlatformType
        }
    }

}
