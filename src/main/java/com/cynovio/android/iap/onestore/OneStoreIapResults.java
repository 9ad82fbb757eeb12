package com.cynovio.android.iap.onestore;

import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.onestore.v16.billing.BillingException;
import com.cynovio.android.iap.onestore.v16.util.ResultCode;
import com.cynovio.android.util.TextUtil;
import com.skplanet.dodo.pdu.Response;

/**
 * The result helper of a OneStore IAP service.
 */
public final class OneStoreIapResults {

    /**
     * Makes an {@link IapResult} from {@link Response}.
     *
     * @param response The response.
     * @return The {@link IapResult}.
     */
    public static IapResult fromResponse(Response response) {
        return fromBillingException(new BillingException(response));
    }

    /**
     * Makes an {@link IapResult} from a {@link BillingException}.
     *
     * @param e The {@link BillingException}.
     * @return The {@link IapResult}.
     */
    static IapResult fromBillingException(BillingException e) {
        final Response.Result result = e.getResponse().result;
        // Code used when the response has no result or the result code is empty.
        String resultCode = "0009";
        String errorMessage = "";

        // Gets the message from the result.
        if (result != null) {
            if (!TextUtil.isEmpty(result.code)) {
                resultCode = result.code;
            }

            // The message may be null even when a result is present.
            errorMessage = result.message;
        }

        // Combines the result code and error message.
        return new IapResult(
                ResultCode.toErrorCode(resultCode),
                ResultCode.toMessage(resultCode, errorMessage),
                e);
    }
}
