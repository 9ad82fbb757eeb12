/*
 * Forwards purchase updates from IapService to Unity: for each result it builds a NativeMessage
 * under a fixed update URI and the stored transaction id and sends it to the Unity method named at
 * construction.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

public class UnityPurchasesUpdatedListener implements IapService.PurchasesUpdatedListener {
    /**
     * Every update message carries this URI, so the Unity side can tell it apart from replies to
     * actions.
     */
    private static final String CALLBACK_URI = "toast://iap/purchase/listener/update";
    private String mUpdatePurchaseMethodName;
    private String mTransactionId;

    public UnityPurchasesUpdatedListener(String updatePurchaseMethodName, String transactionId) {
        mUpdatePurchaseMethodName = updatePurchaseMethodName;
        mTransactionId = transactionId;
    }

    @Override
    public void onPurchasesUpdated(List<IapPurchaseResult> results) {
        // A new callback is created on every update call, bound to the method name given to the
        // constructor.
        UnitySendMessageCallback callback = new UnitySendMessageCallback(mUpdatePurchaseMethodName);
        // Results are handled in list order, one message each; a null list throws a
        // NullPointerException.
        for (IapPurchaseResult result : results) {
            if (result.isSuccess()) {
                IapPurchase purchase = result.getPurchase();
                // A successful result without a purchase sends nothing, so the Unity side may get
                // fewer messages than there are results.
                if (purchase != null) {
                    callback.onCallback(NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                            .put("purchase", IapPurchaseExtension.toJsonObject(purchase))
                            .build().toString());
                }
            } else {
                // callback error message
                callback.onCallback(NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                        .setSuccess(false)
                        .setResultCode(result.getCode())
                        .setResultMessage(result.getMessage())
                        .build().toString());
            }
        }
    }
}
