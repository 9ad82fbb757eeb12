/*
 * Handles the Unity request that sets up in-app purchasing. It checks that the payload has all
 * four required keys and that the Unity activity exists. It then builds a configuration from the
 * payload and runs CynoVioIap.initialize through the Dispatcher. Finally it registers a
 * purchases-updated listener bound to the updatePurchase value and this action's transaction id.
 * Every failure is returned as an unsuccessful message rather than thrown, and success returns a
 * plain message built from the request.
 */
package com.cynovio.android.unity.iap.actions;

import android.app.Activity;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.iap.CynoVioIapConfiguration;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.Dispatcher;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.iap.UnityPurchasesUpdatedListener;

import org.json.JSONObject;

/**
 * CynoVioIap#initialize 를 호출한다.
 * <pre>
 * requestUri : toast://iap/initialize
 * payload :
 * {
 *    "appKey" : "앱 키",
 *    "storeCode" : "스토어 코드",
 *    "serviceZone" : 서비스 존,
 *    "updatePurchase" : "구매 상태 변경 시 콜백"
 * }
 * </pre>
 *
 * 초기화 후 updatePurchase 값으로 구매 갱신 리스너를 등록한다.
 */
public class InitializeIapAction extends UnityAction {
    private static final String APPKEY_KEY = "appKey";
    private static final String STORE_CODE_KEY = "storeCode";
    private static final String SERVICE_ZONE_KEY = "serviceZone";
    private static final String UPDATE_PURCHASE_KEY = "updatePurchase";

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/initialize");
    }

    @Override
    protected NativeMessage action(final CynoVioUnityRequest request) {
        final JSONObject payload = request.getPayload();

        // A missing payload is rejected before anything else, because every later step reads from
        // it.
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // All four keys must be present. Because of this check, the optString calls below read
        // existing values instead of silently returning empty strings for absent keys.
        if (!ValidatePayload.hasParameters(payload, APPKEY_KEY, STORE_CODE_KEY, SERVICE_ZONE_KEY, UPDATE_PURCHASE_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("ToastIap.Initialize must have %s, %s, %s, %s parameters",
                            APPKEY_KEY, STORE_CODE_KEY, SERVICE_ZONE_KEY, UPDATE_PURCHASE_KEY))
                    .build();
        }

        // The configuration builder needs an activity, so a null one stops the action with an
        // internal-error code before any initialization is attempted.
        final Activity activity = getUnityActivity();
        if (activity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // The service zone text from the payload is converted with ServiceZone.REAL supplied as
        // the second argument to toServiceZone.
        final CynoVioIapConfiguration configuration = CynoVioIapConfiguration.newBuilder(activity)
                .setAppKey(payload.optString(APPKEY_KEY))
                .setStoreCode(payload.optString(STORE_CODE_KEY))
                .setServiceZone(ServiceZone.toServiceZone(payload.optString(SERVICE_ZONE_KEY), ServiceZone.REAL))
                .build();

        // Any exception from initializing or from registering the listener is caught here. It is
        // reported with result code 50000 and the exception's message appended. In that case the
        // listener may not have been registered.
        try {
            // initialize runs inside a Runnable given to Dispatcher.postSync instead of directly
            // on the calling thread.
            Dispatcher.postSync(new Runnable() {
                @Override
                public void run() {
                    CynoVioIap.initialize(configuration);
                }
            });
            // The listener is registered only after initialize has returned. It keeps the
            // updatePurchase value and this request's transaction id, so that later purchase
            // updates can be routed back to the matching Unity handler.
            final String updatePurchaseKey = payload.optString(UPDATE_PURCHASE_KEY);
            CynoVioIap.registerPurchasesUpdatedListener(new UnityPurchasesUpdatedListener(updatePurchaseKey,
                    getTransactionId()));
        } catch (Exception e) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(50000)
                    .setResultMessage("ToastIAP is not initialized : " + e.getMessage())
                    .build();
        }

        return NativeMessage.newBuilder(request).build();
    }
}
