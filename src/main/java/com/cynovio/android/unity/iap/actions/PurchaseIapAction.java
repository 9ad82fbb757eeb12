/*
 * Starts a store purchase for the product named in the Unity payload. It validates the payload and
 * the Unity activity, builds purchase-flow parameters and launches the flow on that activity. The
 * returned message only acknowledges that the flow was launched. This action does not report the
 * purchase outcome.
 */
package com.cynovio.android.unity.iap.actions;

import android.app.Activity;

import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.util.TextUtil;

import org.json.JSONObject;

/**
 * 결제를 요청한다.
 * <pre>
 * requestUri : toast://iap/purchase
 * payload :
 * {
 *    "productId" : "상품 아이디",
 *    "developerPayload" : "페이로드"
 * }
 * </pre>
 */
public class PurchaseIapAction extends UnityAction {
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String DEVELOPER_PAYLOAD = "developerPayload";

    private static final String TAG = "PurchaseIapAction";

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/purchase");
    }

    @Override
    protected NativeMessage action(final CynoVioUnityRequest request) {
        final JSONObject payload = request.getPayload();
        // Without a payload there is no product id to buy, so the request fails with an
        // invalid-parameter code.
        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Only productId is required. developerPayload is optional and is checked separately
        // below.
        if (!ValidatePayload.hasParameters(payload, PRODUCT_ID_KEY)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("ToastIap.Purchase must have %s parameter",
                            PRODUCT_ID_KEY))
                    .build();
        }

        final Activity activity = getUnityActivity();
        // launchPurchaseFlow needs a live activity, so a null one ends the request with an
        // internal-error code.
        if (activity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        final IapPurchaseFlowParams.Builder purchaseFlowParamsBuilder = IapPurchaseFlowParams.newBuilder()
                .setProductId(payload.optString(PRODUCT_ID_KEY));
        // optString yields an empty string when developerPayload is absent. In that case no
        // developer payload is set at all, rather than an empty one.
        if (!TextUtil.isEmpty(payload.optString(DEVELOPER_PAYLOAD))) {
            purchaseFlowParamsBuilder.setDeveloperPayload(payload.optString(DEVELOPER_PAYLOAD));
        }

        // The flow is launched and the method returns immediately. The acknowledgement built next
        // does not depend on what the store later answers.
        CynoVioIap.launchPurchaseFlow(activity, purchaseFlowParamsBuilder.build());
        return NativeMessage.newBuilder(this)
                .build();
    }
}
