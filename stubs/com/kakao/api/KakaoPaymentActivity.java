// Stand-in for the Kakao SDK's game shop (a billing service, not rebuilt): the store answers unpaid.
// Only the members that the project calls.
package com.kakao.api;

import android.app.Activity;
import android.os.Bundle;

/** The game shop's payment screen: the shop sells nothing, so it closes cancelled at once. */
public class KakaoPaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
