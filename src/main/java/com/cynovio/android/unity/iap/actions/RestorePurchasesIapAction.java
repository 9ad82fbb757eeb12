/*
 * Answers the restore-purchases request with a failure carrying NOT_SUPPORTED_URI. No store call
 * is made.
 */
package com.cynovio.android.unity.iap.actions;

import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * 구매 복원 요청. 지원하지 않는 동작으로 응답한다.
 */
public class RestorePurchasesIapAction extends UnityAction {

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/purchases/restore");
    }

    @Override
    protected NativeMessage action(CynoVioUnityRequest request) {
        // The request URI is echoed in the message so the caller can see which request was
        // refused.
        return NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.NOT_SUPPORTED_URI.getCode())
                .setResultMessage("Not supported action : " + request.getRequestUri())
                .build();
    }
}
