/*
 * Fetches product details and reports them to Unity asynchronously. After checking the callback,
 * it starts the query with an anonymous listener. The listener turns the valid and invalid product
 * lists into the "products" and "invalidProducts" JSON arrays and sends one message with the
 * result's success flag, code and message. An IllegalStateException thrown while starting the
 * query is mapped to code 50000. Otherwise the method returns a plain acknowledgement before the
 * listener fires.
 */
package com.cynovio.android.unity.iap.actions;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityCallbackInfo;
import com.cynovio.android.unity.core.UnitySendMessageCallback;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.iap.IapProductExtension;

import java.util.List;

import org.json.JSONArray;

/**
 * CynoVioIap#queryProductDetails 를 호출한다.
 * <pre>
 * requestUri : toast://iap/products
 *
 * payload 는 사용하지 않는다.
 * listener 로 구매가 가능한(유효한) 정보와 구매가 불가능한(무효한) 정보를 받으며,
 * 각각 "products" 와 "invalidProducts" field 의 json 배열로 전달된다.
 * {
 *    ... ,
 *    "products" : [ 스토어 상품, ... ],
 *    "invalidProducts" : [ 스토어 상품, ... ]
 * }
 * </pre>
 */
public class QueryProductDetailsIapAction extends UnityAction {

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://iap/products");
    }

    @Override
    protected NativeMessage action(final CynoVioUnityRequest request) {
        final UnityCallbackInfo callbackInfo = request.getCallback();
        // The response is sent only through the callback, so a missing one fails the request
        // immediately with INVALID_CALLBACK.
        if (callbackInfo == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        }
        // The callback is built once, outside the listener, and captured by it, so the reply goes
        // to the object and method named in this request.
        final UnitySendMessageCallback callback = new UnitySendMessageCallback(callbackInfo.getObjectName(),
                callbackInfo.getMethodName());

        try {
            CynoVioIap.queryProductDetails(getUnityActivity(), new IapService.ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(IapResult result, List<IapProductDetails> productDetailsList, List<IapProduct> invalidProducts) {
                    final JSONArray productsArr = new JSONArray();
                    final JSONArray invalidProductsArr = new JSONArray();

                    // Both arrays stay empty on failure, and null lists leave their array empty
                    // too. The message therefore always carries both fields.
                    if (result.isSuccess()) {
                        if (productDetailsList != null) {
                            for (final IapProductDetails product : productDetailsList) {
                                productsArr.put(IapProductExtension.toJsonObject(product));
                            }
                        }

                        if (invalidProducts != null) {
                            for (final IapProduct product : invalidProducts) {
                                invalidProductsArr.put(IapProductExtension.toJsonObject(product));
                            }
                        }
                    }
                    // QueryProductDetailsIapAction.this is needed because a bare this would be the
                    // anonymous listener, not the action that labels the message.
                    callback.onCallback(NativeMessage.newBuilder(QueryProductDetailsIapAction.this)
                            .setSuccess(result.isSuccess())
                            .setResultCode(result.getCode())
                            .setResultMessage(result.getMessage())
                            .put("products", productsArr)
                            .put("invalidProducts", invalidProductsArr)
                            .build().toString());
                }
            });
        } catch (IllegalStateException e) {
            // Only an IllegalStateException from starting the query is caught, and it is reported
            // as not initialized with code 50000. Other exceptions propagate to the caller.
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(50000)
                    .setResultMessage("ToastIAP is not initialized")
                    .build();
        }
        return NativeMessage.newBuilder(this).build();
    }
}
