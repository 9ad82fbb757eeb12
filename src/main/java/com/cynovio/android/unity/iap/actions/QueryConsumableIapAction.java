/*
 * Queries unconsumed purchases and sends them to Unity asynchronously. A Unity callback is
 * required, and the payload can widen the query to every store. Results flow through a
 * UnityPurchasesResponseListener to the callback's object and method. The value returned here only
 * acknowledges the request.
 */
package com.cynovio.android.unity.iap.actions;

import com.cynovio.android.iap.IapQueryPurchasesParams;
import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityCallbackInfo;
import com.cynovio.android.unity.core.UnitySendMessageCallback;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.iap.UnityPurchasesResponseListener;

import org.json.JSONObject;

/**
 * 미소비 구매 목록을 조회합니다.
 * <pre>
 * requestUri : toast://iap/purchases/consumable
 * payload : {
 *     "isQueryAllStores" : Boolean,
 * }
 * </pre>
 * <p>"isQueryAllStores" 가 true 인 경우 전체 스토어의 구매 내역을 조회합니다.</p>
 */
public class QueryConsumableIapAction extends UnityAction {
    private static final String IS_QUERY_ALL_STORES_KEY = "isQueryAllStores";

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/purchases/consumable");
    }

    @Override
    protected NativeMessage action(CynoVioUnityRequest request) {
        final UnityCallbackInfo unityCallback = request.getCallback();
        // The purchase list is delivered later through the callback, so without one there is
        // nowhere to send it and the request fails with INVALID_CALLBACK.
        if (unityCallback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        }

        final JSONObject payload = request.getPayload();
        // Unlike the activated-purchases query, this one defaults to the current store only. A
        // null payload, a missing key or a non-boolean value keeps false.
        boolean isQueryAllStores = false; // default value
        if (payload != null) {
            isQueryAllStores = payload.optBoolean(IS_QUERY_ALL_STORES_KEY, isQueryAllStores);
        }

        final IapQueryPurchasesParams queryPurchasesParams = new IapQueryPurchasesParams.Builder()
                .setQueryAllStores(isQueryAllStores)
                .build();
        final UnitySendMessageCallback callback = new UnitySendMessageCallback(unityCallback.getObjectName(),
                unityCallback.getMethodName());
        CynoVioIap.queryConsumablePurchases(getUnityActivity(), queryPurchasesParams,
                new UnityPurchasesResponseListener(this, callback));
        // Returned before the query answers, so success here only means the query was started.
        return NativeMessage.newBuilder(this).build();
    }
}
