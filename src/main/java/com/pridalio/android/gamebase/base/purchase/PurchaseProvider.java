package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.productinfo.PurchaseFactory;
import com.pridalio.android.gamebase.productinfo.PurchasePlatformType;

public class PurchaseProvider {

    /**
     * Gets the purchase module of the platform.
     *
     * @return the purchase module
     * @throws ReflectionException when the module is not in the build.
     */
    public static GamebasePurchasable newPurchasable(PurchasePlatformType purchasePlatformType) throws ReflectionException {
        // The platform goes straight to the factory. A module missing from the build surfaces as
        // ReflectionException.
        return PurchaseFactory.createPurchasable(purchasePlatformType);
    }
}
