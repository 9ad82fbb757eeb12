/*
 * Turns the answer to a subscription-status query into one JSON message for Unity and hands its
 * text to the callback given at construction. The action passed in labels the message. Each status
 * becomes an entry in a "purchases" array. A failed result instead carries its code and message.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

import org.json.JSONArray;

public class UnitySubscriptionsStatusResponseListener implements IapService.SubscriptionsStatusResponseListener {
    private final UnityAction mAction;
    private final UnitySendMessageCallback mCallback;

    public UnitySubscriptionsStatusResponseListener(UnityAction action, UnitySendMessageCallback callback) {
        mAction = action;
        mCallback = callback;
    }

    @Override
    public void onSubscriptionsStatusResponse(IapResult result, List<IapSubscriptionStatus> statuses) {
        final JSONArray jsonArray = new JSONArray();
        NativeMessage.Builder builder = NativeMessage.newBuilder(mAction).put("purchases", jsonArray);
        // On success a null status list leaves "purchases" empty. On failure the array is never
        // filled, so Unity gets the field empty along with the error details.
        if (result.isSuccess()) {
            if (statuses != null) {
                for (final IapSubscriptionStatus status : statuses) {
                    jsonArray.put(IapSubscriptionStatusExtension.toJsonObject(status));
                }
            }
        } else {
            builder = builder.setSuccess(false)
                    .setResultCode(result.getCode())
                    .setResultMessage(result.getMessage());
        }

        mCallback.onCallback(builder.build().toString());
    }
}
