/*
 * Queries subscription status and reports it to Unity through a
 * UnitySubscriptionsStatusResponseListener bound to the request's callback. A flag read from the
 * payload decides whether expired subscriptions are included. The method itself returns only an
 * acknowledgement.
 */
package com.cynovio.android.unity.iap.actions;

import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.JsonUtils;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityCallbackInfo;
import com.cynovio.android.unity.core.UnitySendMessageCallback;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.iap.UnitySubscriptionsStatusResponseListener;

/**
 * 구독 상태를 조회합니다.
 * <pre>
 * requestUri : toast://iap/subscriptions/status
 * payload : {
 *      "includeExpiredSubscriptions" : Boolean
 * }
 * </pre>
 *
 * <p>"includeExpiredSubscriptions" 가 true 인 경우 만료된 구독의 구독 상태를 추가로 응답합니다.</p>
 */
public class QuerySubscriptionsStatusIapAction extends UnityAction {
    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/subscriptions/status");
    }

    @Override
    protected NativeMessage action(final CynoVioUnityRequest request) {
        final UnityCallbackInfo unityCallback = request.getCallback();
        // Statuses are delivered through the callback alone, so a request without one is refused
        // with INVALID_CALLBACK.
        if (unityCallback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        }
        UnitySendMessageCallback sendMessageCallback = new UnitySendMessageCallback(unityCallback.getObjectName(),
                unityCallback.getMethodName());

        // The payload is passed to JsonUtils.getBoolean as received, with false as the fallback
        // value for the flag.
        boolean includeExpiredSubscriptions = JsonUtils.getBoolean(request.getPayload(),
                "includeExpiredSubscriptions", false); // default value is false.

        CynoVioIap.querySubscriptionsStatus(getUnityActivity(), includeExpiredSubscriptions,
                new UnitySubscriptionsStatusResponseListener(this, sendMessageCallback));

        return NativeMessage.newBuilder(this).build();
    }
}
