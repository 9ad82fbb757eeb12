/*
 * Queries the purchases that are still active and sends them to Unity asynchronously. The request
 * must name a callback object and method. The query result reaches that callback through a
 * UnityPurchasesResponseListener, and the immediate return value is only an acknowledgement. The
 * payload is optional and only controls whether every store is searched.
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
 * 활성화 된 구매 목록을 조회합니다.
 * <pre>
 * requestUri : toast://iap/purchases/activated
 * payload : {
 *     "isQueryAllStores" : Boolean,
 * }
 * </pre>
 *
 * <p>"isQueryAllStores" 가 true 인 경우 전체 스토어의 구매 내역을 조회합니다.</p>
 */
public class QueryActivatedPurchasesIapAction extends UnityAction {
    private static final String IS_QUERY_ALL_STORES_KEY = "isQueryAllStores";

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/purchases/activated");
    }

    @Override
    protected NativeMessage action(final CynoVioUnityRequest request) {
        final UnityCallbackInfo unityCallback = request.getCallback();
        // Results arrive later through the callback, so a request without one is refused up front
        // with INVALID_CALLBACK.
        if (unityCallback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        }

        final JSONObject payload = request.getPayload();
        // This query searches all stores unless the payload says otherwise. optBoolean keeps this
        // default when the key is missing or not a boolean, and also when the payload is null.
        boolean isQueryAllStores = true; // default value
        if (payload != null) {
            isQueryAllStores = payload.optBoolean(IS_QUERY_ALL_STORES_KEY, isQueryAllStores);
        }

        final IapQueryPurchasesParams queryPurchasesParams = new IapQueryPurchasesParams.Builder()
                .setQueryAllStores(isQueryAllStores)
                .build();
        final UnitySendMessageCallback callback = new UnitySendMessageCallback(unityCallback.getObjectName(),
                unityCallback.getMethodName());
        // The listener carries both this action, to label the reply, and the Unity object and
        // method that receive it.
        CynoVioIap.queryActivatedPurchases(getUnityActivity(), queryPurchasesParams,
                new UnityPurchasesResponseListener(this, callback));
        return NativeMessage.newBuilder(this).build();
    }
}
