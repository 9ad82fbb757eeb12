package com.cynovio.android.iap.onestore.v16.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.cynovio.android.LocalBroadcastManager;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.onestore.v16.util.ReflectionHelper;
import com.cynovio.android.iap.onestore.v16.util.ResponseJson;
import com.cynovio.android.util.Validate;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.lang.reflect.Field;
import java.util.Stack;

/**
 * 원스토어 결제 처리를 위한 프록시 액티비티 이다.
 */
public class ProxyPurchaseActivity extends Activity {
    /**
     * 로그 출력을 위한 기본 태그 값
     */
    static final String TAG = "ProxyPurchaseActivity";
    /**
     * 응답 결과를 브로드캐스트로 전달하는 경우 사용될 Action
     */
    static final String RESPONSE_INTENT_ACTION = "proxy_one_store_purchase_activity_response_intent_action";

    /**
     * Extra 데이터에 저장되는 app id 키 값
     */
    static final String KEY_APP_ID = "key_app_id";
    /**
     * Extra 데이터에 저장되는 product id 키 값
     */
    static final String KEY_PRODUCT_ID = "key_product_id";
    /**
     * Extra 데이터에 저장되는 transaction id 키 값
     */
    static final String EXTRA_TID = "key_tid";
    /**
     * Extra 데이터에 저장되는 응답 결과의 JSON 문자열 키 값
     */
    static final String EXTRA_RESULT_DATA = "key_result_data";
    /**
     * One Store plugin 객체
     */
    private IapPlugin plugin;

    /**
     * {@link IapPlugin} 객체와 관련된 참조 데이터를 정리한다.
     * 리플렉션을 이용하여 Leak 될 수 있는 참조를 null로 설정한다.
     */
    private void clearPluginReferences() {
        // Fields are gathered first and cleared last, so reading the nested objects does not
        // depend on any field already being nulled.
        final Stack<Pair<Object, Field>> stack = new Stack<>();

        // Field names are used as they stand in the plugin class; if one is absent, behaviour
        // depends on ReflectionHelper.
        final Field d = ReflectionHelper.findField(plugin, "d");
        final Object delegate = ReflectionHelper.readField(plugin, d);
        final Field fa = ReflectionHelper.findField(delegate, "a");
        stack.push(new Pair<>(delegate, fa));

        final Field h = ReflectionHelper.findField(delegate, "d");
        stack.push(new Pair<>(delegate, h));
        // The inner object is read before its holder field is cleared, because clearing runs only
        // after all pushes.
        final Object innerDelegate = ReflectionHelper.readField(delegate, h);
        final Field j = ReflectionHelper.findField(innerDelegate, "j");
        stack.push(new Pair<>(innerDelegate, j));
        while (!stack.isEmpty()) {
            final Pair<Object, Field> p = stack.pop();
            ReflectionHelper.writeField(p.first, p.second, null);
        }
    }

    /**
     * 액티비티가 생성되면 호출된다. 결제 시작에 필요한 명령을 전달한다.
     *
     * @param savedInstanceState 저장된 인스턴스 상태 값
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The plugin is created before the extras are validated, so onDestroy still exits it if
        // validation throws.
        plugin = createPlugin();

        final Intent intent = getIntent();
        final String appId = intent.getStringExtra(KEY_APP_ID);
        final String productId = intent.getStringExtra(KEY_PRODUCT_ID);
        final String transactionId = intent.getStringExtra(EXTRA_TID);

        // All three extras are required; a missing or empty one throws before any purchase request
        // is sent.
        Validate.notNullOrEmpty(appId, "App ID cannot be null or empty.");
        Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(transactionId, "TID cannot be null or empty.");

        startPurchase(appId, productId, transactionId);
    }

    /**
     * 액티비티가 소멸될 때 호출된다. 참조 정리를 수행한다.
     */
    @Override
    protected void onDestroy() {
        final IapPlugin plugin = this.plugin;
        if (plugin != null) {
            // exit() runs before the references are cleared, so the plugin can shut down while its
            // inner objects are still reachable.
            plugin.exit();
            clearPluginReferences();
            this.plugin = null;
        }

        super.onDestroy();
    }

    /**
     * {@link IapPlugin} 객체를 생성한다.
     *
     * @return plugin 객체
     */
    IapPlugin createPlugin() {
        return IapPlugin.getPlugin(this, OneStoreHelper.getPluginMode(this));
    }

    /**
     * 결제 과정을 시작한다.
     *
     * @param appId         One Store App ID
     * @param productId     One Store Product ID
     * @param transactionId 개발자 고유 주문 번호
     */
    private void startPurchase(String appId, String productId, String transactionId) {
        // This branch only runs if createPlugin returned null; the caller still gets a broadcast,
        // with the null-client error.
        if (plugin == null) {
            sendResult(BillingResponses.NULL_BILLING_CLIENT);
            return;
        }

        final PaymentParams params = new PaymentParams.Builder(appId, productId)
                .addTid(transactionId)
                .build();

        plugin.sendPaymentRequest(new IapPlugin.AbsRequestCallback() {
            @Override
            public void onError(String reqId, String code, String message) {
                IapLog.i(TAG, "Purchase onError.");
                // Plugin errors are wrapped as a Response, so listeners handle one type for both
                // outcomes.
                sendResult(BillingResults.createErrorResponse(code, message));
                // finish() comes after the broadcast so the result is sent before teardown in
                // onDestroy.
                finish();
            }

            @Override
            protected void onResponse(Response response) {
                IapLog.i(TAG, "Purchase onResponse.");
                sendResult(response);
                finish();
            }
        }, params);
    }

    /**
     * 결제 결과를 브로드캐스트로 전달한다.
     *
     * @param result 결제를 수행한 결과 값
     */
    private void sendResult(Response result) {
        final Intent intent = new Intent(RESPONSE_INTENT_ACTION);
        // A null result sends a broadcast with no data extra, which the client receiver ignores.
        if (result != null) {
            intent.putExtra(EXTRA_RESULT_DATA, ResponseJson.toJsonString(result));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
