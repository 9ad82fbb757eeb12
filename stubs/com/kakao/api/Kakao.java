// Stand-in for the Kakao SDK's game shop (a billing service, not rebuilt): the store answers unpaid.
// Only the members that the project calls.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The Kakao SDK of the app (its client ID and secret). A payment opens the game shop's payment
 * screen (KakaoPaymentActivity) for the result 2001; the shop sells nothing, so the screen answers
 * cancelled.
 */
public class Kakao {
    /** The request code of the payment screen's result. */
    public static final int PAYMENT_REQUEST_CODE = 2001;

    private final Context context;
    private final String clientId;
    private final String clientSecret;

    public Kakao(Context context, String clientId, String clientSecret) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public void startPaymentActivity(Activity activity, String clientId, String clientSecret, String accessToken,
                                     String itemCode, String developerPayload, String userId, String phase) {
        Intent intent = new Intent(activity, KakaoPaymentActivity.class)
                .putExtra("client_id", clientId)
                .putExtra("item_code", itemCode)
                .putExtra("developer_payload", developerPayload)
                .putExtra("user_id", userId)
                .putExtra("phase", phase);
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }
}
