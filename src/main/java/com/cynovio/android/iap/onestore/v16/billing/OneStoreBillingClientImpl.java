package com.cynovio.android.iap.onestore.v16.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cynovio.android.LocalBroadcastManager;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.onestore.OneStoreIapResults;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.onestore.v16.util.ResponseJson;
import com.cynovio.android.util.Validate;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.ReceiptVerificationTask;
import com.skplanet.dodo.pdu.Action;
import com.skplanet.dodo.pdu.Response;
import com.skplanet.dodo.pdu.VerifyReceipt;

import java.util.List;

/**
 * 원스토어 API Plugin V16 호환 버전이다.
 */
public final class OneStoreBillingClientImpl implements OneStoreBillingClient {
    /**
     * 로그 출력을 위한 TAG 값
     */
    private static final String TAG = "OneStoreBillingClientImpl";

    /**
     * 앱 콘텍스트
     *
     * {@link Context#getApplicationContext()} 값으로 설정한다.
     */
    private final Context context;

    /**
     * One Store App Id 값
     */
    private final String appId;

    /**
     * OneStore plugin 객체
     */
    private IapPlugin plugin;

    /**
     * 구매 결과를 전달할 리스너 객체
     */
    private PurchaseListener purchaseListener;

    /**
     * 응답 데이터를 받을 리시버
     */
    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the data extra, such as one sent with a null result, are dropped
            // silently.
            final String responseJsonString = intent.getStringExtra(ProxyPurchaseActivity.EXTRA_RESULT_DATA);
            if (responseJsonString == null) {
                return;
            }

            // JSON that fails to parse is dropped, so no listener call happens for it.
            final Response response = ResponseJson.fromJsonString(responseJsonString);
            if (response == null) {
                return;
            }

            // A result that arrives while no listener is set is lost, not queued.
            if (purchaseListener != null) {
                purchaseListener.onPurchaseResult(response);
            }
        }
    };

    /**
     * Billing client 생성
     *
     * @param context 앱 콘텍스트
     * @param appId One Store App Id 값
     */
    OneStoreBillingClientImpl(Context context, String appId) {
        // The application context is kept so the client does not hold on to a caller's Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * Plugin 객체 연결을 종료한다.
     */
    private void disposePlugin() {
        final IapPlugin plugin = this.plugin;
        if (plugin != null) {
            plugin.exit();
        }
        // The field is cleared even if plugin was already null, so calling dispose twice is
        // harmless.
        this.plugin = null;
    }

    /**
     * BillingClient 객체를 소멸시킨다.
     */
    @Override
    public void dispose() {
        IapLog.d(TAG, "dispose()");

        disposePlugin();
        // Unregistering makes purchase broadcasts no longer reach purchaseListener until
        // startSetup runs again.
        unregisterReceiver();
    }

    /**
     * 상품 정보를 조회한다.
     * 없거나 오류가 발생한 경우 {@link BillingException}가 발생한다. 이 메서드는 메인 스레드에서는 호출될 수 없다.
     *
     * @return 상품 정보 목록
     * @throws BillingException     상품 정보를 검색하지 못한 경우 예외가 발생한다.
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    @Override
    public List<Response.Product> queryProducts() throws BillingException, InterruptedException {
        // The calling thread blocks in getProducts with no timeout, so this must not run on the UI
        // thread.
        Validate.runningNotOnUiThread();

        final SyncResponseHolder.ResultResponseHolder holder = new SyncResponseHolder.ResultResponseHolder();

        queryProductsAsync(new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                holder.setValue(response);
            }
        });
        // If the plugin is null, the callback has already run synchronously, so getValue returns
        // at once with the null-client error.
        return holder.getProducts();
    }

    /**
     * {@link IapPlugin} 객체를 생성한다.
     *
     * @return plugin 객체
     */
    IapPlugin createPlugin() {
        return IapPlugin.getPlugin(context, OneStoreHelper.getPluginMode(context));
    }

    /**
     * 응답 데이터를 받을 리시버를 등록한다.
     */
    void registerReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(responseReceiver,
                new IntentFilter(ProxyPurchaseActivity.RESPONSE_INTENT_ACTION));
    }

    /**
     * 응답 데이터를 받을 리시버를 해제한다.
     */
    void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
    }

    /**
     * plugin 객체를 생성하고 구매 결과 리시버를 등록한다.
     * 이 메서드는 UI 스레드에서 호출되어야 한다.
     *
     * @param setupListener 설정 작업 결과를 받을 리스너
     */
    @Override
    public void startSetup(SetupListener setupListener) {
        IapLog.d(TAG, "startSetup()");

        // Setup creates the plugin and registers the receiver on the UI thread; a second call
        // replaces the plugin without exiting the old one.
        Validate.runningOnUiThread();

        plugin = createPlugin();
        registerReceiver();

        // Setup always reports success; plugin problems appear later as errors on each request.
        setupListener.onSetupFinished(OneStoreIapResults.fromResponse(BillingResponses.SUCCESS));
    }

    /**
     * API 버전을 반환한다.
     *
     * @return API 버전 값
     */
    @Override
    public String getApiVersion() {
        return "4";
    }

    /**
     * 프록시 액티비티를 시작하여 결제 과정을 시작한다.
     *
     * @param activity      결제 과정이 시작되는 액티비티 객체
     * @param productId     구매할 상품 ID
     * @param transactionId 트랜젝션 아이디
     */
    @Override
    public void launchPurchaseFlow(Activity activity, String productId, String transactionId) {
        final Intent intent = new Intent(activity, ProxyPurchaseActivity.class);
        intent.putExtra(ProxyPurchaseActivity.KEY_APP_ID, appId);
        intent.putExtra(ProxyPurchaseActivity.KEY_PRODUCT_ID, productId);
        intent.putExtra(ProxyPurchaseActivity.EXTRA_TID, transactionId);
        // The App ID is taken from this client; the proxy activity builds its own plugin, separate
        // from this client's plugin.
        activity.startActivity(intent);
    }

    /**
     * 상품 정보를 조회한다.
     *
     * @param callback 요청에 따른 결과를 확인하는 콜백 함수
     */
    @Override
    public void queryProductsAsync(final ResponseCallback callback) {
        final IapPlugin plugin = this.plugin;
        if (plugin == null) {
            callback.onResponse(BillingResponses.NULL_BILLING_CLIENT);
            return;
        }

        plugin.sendCommandProductInfo(new IapPlugin.AbsRequestCallback() {
            @Override
            public void onError(String requestId, String code, String description) {
                callback.onResponse(BillingResults.createErrorResponse(code, description));
            }

            @Override
            protected void onResponse(Response response) {
                callback.onResponse(response);
            }
        }, ProcessType.BACKGROUND_ONLY, appId);
    }

    /**
     * 결제 완료 후 전달된 영수증 값을 검증한다.
     * 이 메서드는 메인 스레드에서 호출될 수 없다.
     *
     * @param productId   검증 대상 영수증 값의 Product ID
     * @param receiptJson Product에 대한 영수증 데이터
     * @throws BillingException     요청을 수행하지 못한 경우
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    @Override
    public void verifyReceipt(String productId, String receiptJson) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final SyncResponseHolder.ResultResponseHolder holder = new SyncResponseHolder.ResultResponseHolder();
        verifyReceiptAsync(productId, receiptJson, new OneStoreBillingClient.ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                holder.setValue(response);
            }
        });

        // 정상 응답 검사
        holder.getValidResponse();
    }

    /**
     * 결제 완료 후 전달된 영수증 값을 검증한다.
     *
     * @param productId   검증 대상 영수증 값의 Product ID
     * @param receiptJson Product에 대한 영수증 데이터
     * @param callback    요청에 따른 결과를 확인하는 콜백 함수
     */
    @Override
    public void verifyReceiptAsync(String productId, String receiptJson, final ResponseCallback callback) {
        final IapPlugin plugin = this.plugin;
        if (plugin == null) {
            callback.onResponse(BillingResponses.NULL_BILLING_CLIENT);
            return;
        }

        plugin.sendReceiptVerificationRequest(appId, productId, receiptJson, new ReceiptVerificationTask.AbsRequestCallback() {
            @Override
            public void onError(int i) {
                // The integer error code is not kept; every failure maps to the same verification
                // error.
                callback.onResponse(BillingResults.createErrorResponse(ResultCode.VERIFICATION_ERROR_CODE, ResultMessage.VERIFICATION_ERROR));
            }

            @Override
            protected void onResponse(VerifyReceipt verifyReceipt) {
                // The verification detail and message are passed as the result code and message,
                // so verification succeeds only if detail is a success code.
                callback.onResponse(BillingResults.createErrorResponse(verifyReceipt.detail, verifyReceipt.message));
            }
        });
    }

    /**
     * 구매한 상품을 소비 처리한다.
     * 이 메서드는 메인 스레드에서 호출될 수 없다.
     *
     * @param productId require consume process product id
     * @throws BillingException     요청을 수행하지 못한 경우
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    @Override
    public void consumeProduct(String productId) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final SyncResponseHolder.ResultResponseHolder holder = new SyncResponseHolder.ResultResponseHolder();
        consumeProductAsync(productId, new OneStoreBillingClient.ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                holder.setValue(response);
            }
        });

        // 정상 응답 검사
        holder.getValidResponse();
    }

    /**
     * 구매한 상품을 소비 처리한다.
     *
     * @param productId require consume process product id
     * @param callback  요청에 따른 결과를 확인하는 콜백 함수
     */
    @Override
    public void consumeProductAsync(String productId, final ResponseCallback callback) {
        final IapPlugin plugin = this.plugin;
        if (plugin == null) {
            callback.onResponse(BillingResponses.NULL_BILLING_CLIENT);
            return;
        }

        plugin.sendCommandChangeProductProperties(new IapPlugin.AbsRequestCallback() {
            @Override
            public void onError(String reqId, String code, String desc) {
                callback.onResponse(BillingResults.createErrorResponse(code, desc));
            }

            @Override
            protected void onResponse(Response response) {
                callback.onResponse(response);
            }
        }, ProcessType.BACKGROUND_ONLY, appId, Action.subtract_points.action(), productId);
    }

    /**
     * 지정된 상품 ID 목록에 대한 구매내역을 조회한다.
     * 오류가 발생한 경우 {@link BillingException}가 발생한다. 이 메서드는 메인 스레드에서는 호출될 수 없다.
     *
     * @param productIdList 조회할 상품 ID 목록
     * @throws BillingException     상품 정보를 검색하지 못한 경우 예외가 발생한다.
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    @Override
    public List<Response.Product> queryProductInfo(List<String> productIdList) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final SyncResponseHolder.ResultResponseHolder holder = new SyncResponseHolder.ResultResponseHolder();

        // Despite the method name, this calls the purchase history query, not the product catalog
        // query.
        queryPurchaseHistoryAsync(productIdList, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                holder.setValue(response);
            }
        });
        return holder.getProducts();
    }

    /**
     * 구매내역을 조회한다. 지정된 상품 ID 목록에 대한 구매내역을 조회하며,
     * null 이거나 비어있으면 상품 ID 목록 없이 요청한다.
     *
     * @param productIds 조회할 상품 ID 목록
     * @param callback   요청에 따른 결과를 확인하는 콜백 함수
     */
    @Override
    public void queryPurchaseHistoryAsync(List<String> productIds, final ResponseCallback callback) {
        final IapPlugin plugin = this.plugin;
        if (plugin == null) {
            callback.onResponse(BillingResponses.NULL_BILLING_CLIENT);
            return;
        }

        // A null or empty list is sent as null, which asks for history with no product filter. For
        // example, ["a","b"] becomes a two-element array.
        final String[] ids = (productIds == null || productIds.isEmpty()) ?
                null : productIds.toArray(new String[0]);

        plugin.sendCommandPurchaseHistory(new IapPlugin.AbsRequestCallback() {
            @Override
            public void onError(String reqId, String code, String desc) {
                callback.onResponse(BillingResults.createErrorResponse(code, desc));
            }

            @Override
            protected void onResponse(Response response) {
                callback.onResponse(response);
            }
        }, ProcessType.BACKGROUND_ONLY, appId, ids);
    }

    /**
     * 결제 과정의 결과를 수신받을 리스너를 설정한다.
     *
     * @param listener 결제 과정의 결과를 수신받을 리스너
     */
    @Override
    public void setPurchaseListener(PurchaseListener listener) {
        // No synchronization is used; the receiver reads this field on the thread that delivers
        // local broadcasts.
        purchaseListener = listener;
    }
}
