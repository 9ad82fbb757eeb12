/*
 * Turns an IapService purchases response into one NativeMessage string tagged with the stored
 * action and passes it to the stored Unity callback. The message always has a purchases array,
 * filled only when the result succeeds.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

import org.json.JSONArray;

public class UnityPurchasesResponseListener implements IapService.PurchasesResponseListener {
    private UnityAction mAction;
    private UnitySendMessageCallback mCallback;

    public UnityPurchasesResponseListener(UnityAction action, UnitySendMessageCallback callback) {
        mAction = action;
        mCallback = callback;
    }

    @Override
    public void onPurchasesResponse(IapResult result, List<IapPurchase> purchases) {
        // The purchases key is set before the outcome is known, so a failed response still carries
        // an empty array.
        JSONArray purchasesData = new JSONArray();
        NativeMessage.Builder builder = NativeMessage.newBuilder(mAction)
                .put("purchases", purchasesData);

        if (result.isSuccess()) {
            // A successful result with a null list produces an empty array instead of failing.
            if (purchases != null) {
                for (IapPurchase purchase : purchases) {
                    purchasesData.put(IapPurchaseExtension.toJsonObject(purchase));
                }
            }
        } else {
            // Failure adds the success flag, code and message from the result; any purchases
            // passed in are ignored.
            builder = builder.setSuccess(false)
                    .setResultCode(result.getCode())
                    .setResultMessage(result.getMessage());
        }

        // Exactly one message is sent per response.
        mCallback.onCallback(builder.build().toString());
    }
}
