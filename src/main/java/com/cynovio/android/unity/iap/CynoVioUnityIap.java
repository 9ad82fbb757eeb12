/*
 * Registers the Unity-facing in-app purchase actions with UnityActionRegistry, so messages from
 * the Unity side can reach initialization, product queries, purchasing, consumable and
 * activated-purchase queries, restore and subscription status.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.unity.core.UnityActionRegistry;
import com.cynovio.android.unity.iap.actions.InitializeIapAction;
import com.cynovio.android.unity.iap.actions.PurchaseIapAction;
import com.cynovio.android.unity.iap.actions.QueryActivatedPurchasesIapAction;
import com.cynovio.android.unity.iap.actions.QueryConsumableIapAction;
import com.cynovio.android.unity.iap.actions.QueryProductDetailsIapAction;
import com.cynovio.android.unity.iap.actions.QuerySubscriptionsStatusIapAction;
import com.cynovio.android.unity.iap.actions.RestorePurchasesIapAction;

/**
 * In-app purchase(IAP) unity Wrapper impl
 */
public class CynoVioUnityIap {

    /**
     * CynoVioUnityIap 초기화 <br>
     * Initialize CynoVioUnityIap
     */
    @SuppressWarnings("unused")
    public static void initialize() {
        // Each call creates fresh action instances, so calling initialize again registers new
        // objects a second time.
        UnityActionRegistry.registerAction(new InitializeIapAction());
        UnityActionRegistry.registerAction(new QueryProductDetailsIapAction());
        UnityActionRegistry.registerAction(new PurchaseIapAction());
        UnityActionRegistry.registerAction(new QueryConsumableIapAction());
        UnityActionRegistry.registerAction(new QueryActivatedPurchasesIapAction());
        UnityActionRegistry.registerAction(new RestorePurchasesIapAction());
        UnityActionRegistry.registerAction(new QuerySubscriptionsStatusIapAction());
    }

    /**
     * The class only offers the static initialize, so instances are not allowed.
     */
    private CynoVioUnityIap() {
    }
}
