package com.cynovio.android.iap.onestore.v16.billing;

import android.app.Activity;
import android.content.Context;

import com.cynovio.android.iap.IapResult;
import com.cynovio.android.util.Validate;
import com.skplanet.dodo.pdu.Response;

import java.util.List;

/**
 * 원스토어 결제 API 버전 4을 지원하는 클라이언트 객체이다.<br>
 * {@link OneStoreBillingClient.Builder} 객체를 통해 클라이언트 객체를 생성해야 한다.
 * <pre>
 * OneStoreBillingClient client = new OneStoreBillingClient.Builder(context)
 *                                                         .setAppId(appId)
 *                                                         .build();
 * </pre>
 *
 * <h3>1. 클라이언트 생성 및 결제 서비스 초기화</h3>
 * <p>
 * 이 클라이언트 객체를 사용하기 위해서는 먼저 설정 작업을 수행하여야 한다.
 * <pre>
 * client.startSetup(result -> {
 *             // 설정 결과 확인
 *           });
 * </pre>
 *
 * <h3>2. 결제 요청</h3>
 * <p>
 * 결제 결과는 {@link #setPurchaseListener(PurchaseListener)}로 설정된 리스너로 전달된다.
 * <pre>
 *   client.setPurchaseListener(response -> {
 *     // 결제 요청 후 결과를 수신받을 리스너를 등록한다.
 *   });
 *
 *   // 결제를 요청한다.
 *   client.launchPurchaseFlow(activity, productId, transactionId);
 * </pre>
 *
 * @see #startSetup(SetupListener)
 * @see #launchPurchaseFlow(Activity, String, String)
 */
public interface OneStoreBillingClient {
    /**
     * 요청 결과를 전달받는 콜백이다.
     */
    interface ResponseCallback {
        /**
         * 결과 처리를 위해 사용된다.
         *
         * @param response 응답 결과 값
         */
        void onResponse(Response response);
    }

    /**
     * {@link OneStoreBillingClient}의 설정이 완료되었을 때에 수신되는 리스너 객체이다.
     */
    interface SetupListener {
        /**
         * 설정 처리가 완료된 경우에 호출된다. 결과 값을 확인하면 된다.
         *
         * @param result 설정 처리의 결과 값
         */
        void onSetupFinished(IapResult result);
    }

    /**
     * {@link #launchPurchaseFlow(Activity, String, String)}를 통한 구매 요청의 결과를 확인하기 위한 리스너 객체이다.
     */
    interface PurchaseListener {
        /**
         * 구매 결과를 얻은 경우 호출된다.
         *
         * @param response 응답 결과 값
         */
        void onPurchaseResult(Response response);
    }

    /**
     * {@link OneStoreBillingClient} 객체를 생성하는 빌더 객체이다.
     */
    final class Builder {
        /**
         * 앱 콘텍스트 객체
         */
        private final Context context;

        /**
         * One Store App Id
         */
        private String appId;

        /**
         * 지정된 context로 빌더 객체를 생성한다.
         *
         * @param context 앱 콘텍스트
         */
        public Builder(Context context) {
            // The context is kept as given here; the implementation converts it to the application
            // context.
            this.context = context;
        }

        /**
         * One Store App Id를 지정한다. App ID는 반드시 지정되어야 한다.
         *
         * @param appId One Store App ID
         *
         * @return Builder 객체 자체<br>
         * <i>non-null</i>
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * {@code context} 및 {@code appId}를 토대로 {@link OneStoreBillingClient} 객체를 생성하여 반환한다.
         *
         * @return {@link OneStoreBillingClient} 객체<br>
         * <i>non-null</i>
         */
        public OneStoreBillingClient build() {
            // Only null is rejected here; an empty App ID passes and fails later in
            // ProxyPurchaseActivity.
            Validate.notNull(appId, "App ID cannot be null.");
            return new OneStoreBillingClientImpl(context, appId);
        }
    }

    /**
     * 결제 서비스 사용을 위한 설정을 시작한다.
     * <p>
     * 다른 명령(메서드)들은 설정이 정상적으로 되고 난 후에 사용될 수 있다.
     * 따라서 이 메서드를 통한 설정 작업을 먼저 수행한다.
     *
     * @param setupListener 설정 작업 결과를 받을 리스너
     */
    void startSetup(SetupListener setupListener);

    /**
     * {@link OneStoreBillingClient} 객체를 종료한다.
     * 객체를 재사용하기 위해서는 {@link #startSetup(SetupListener)}를 다시 수행하여야 한다.
     */
    void dispose();

    /**
     * 결제 과정의 결과를 수신받을 리스너를 설정한다.
     * 결제 결과를 받을 리스너 객체가 없는 경우 결제 결과를 알 수 없다.
     *
     * @param listener 결제 과정의 결과를 수신받을 리스너
     */
    void setPurchaseListener(PurchaseListener listener);

    /**
     * 제품(상품) 구매를 요청한다.
     * 결과는 {@link #setPurchaseListener(PurchaseListener)}로 설정된 리스너로 전달된다.
     *
     * @param activity    결제 과정이 시작되는 액티비티 객체
     * @param productId   구매할 상품의 ID
     * @param transaction 개발자 지정 Transaction Id
     */
    void launchPurchaseFlow(Activity activity, String productId, String transaction);

    /**
     * API 버전을 반환한다.
     *
     * @return API 버전 값
     */
    String getApiVersion();

    /**
     * 상품 정보를 조회한다.
     * 없거나 오류가 발생한 경우 {@link BillingException}가 발생한다. 이 메서드는 메인 스레드에서는 호출될 수 없다.
     *
     * @return 상품 정보 목록
     * @throws BillingException     상품 정보를 검색하지 못한 경우 예외가 발생한다.
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    List<Response.Product> queryProducts() throws BillingException, InterruptedException;

    /**
     * 지정된 상품 ID 목록에 대한 구매내역을 조회한다.
     * 이 메서드는 메인 스레드에서 호출될 수 없다.
     *
     * @param productIds 조회할 상품 ID 목록
     * @return 요청 결과 값
     * @throws BillingException 요청을 수행하지 못한 경우
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    List<Response.Product> queryProductInfo(List<String> productIds) throws BillingException, InterruptedException;

    /**
     * 상품 정보를 조회한다.
     *
     * @param callback 요청에 따른 결과를 확인하는 콜백 함수
     */
    void queryProductsAsync(ResponseCallback callback);

    /**
     * 결제 완료 후 전달된 영수증 값을 검증한다.
     * 이 메서드는 메인 스레드에서 호출될 수 없다.
     *
     * @param productId  검증 대상 영수증 값의 Product ID
     * @param receiptData Product에 대한 영수증 데이터
     * @throws BillingException     요청을 수행하지 못한 경우
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    void verifyReceipt(String productId, String receiptData) throws BillingException, InterruptedException;

    /**
     * 결제 완료 후 전달된 영수증 값을 검증한다.
     *
     * @param productId  검증 대상 영수증 값의 Product ID
     * @param receiptData Product에 대한 영수증 데이터
     * @param callback   요청에 따른 결과를 확인하는 콜백 함수
     */
    void verifyReceiptAsync(String productId, String receiptData, ResponseCallback callback);

    /**
     * 구매한 상품을 소비 처리한다.
     *
     * @param productId require consume process product id
     * @throws BillingException     요청을 수행하지 못한 경우
     * @throws InterruptedException 다른 스레드에 의해 중지되어 반환된 경우 발생한다.
     */
    void consumeProduct(String productId) throws BillingException, InterruptedException;

    /**
     * 구매한 상품을 소비 처리한다.
     *
     * @param productId require consume process product id
     * @param callback  요청에 따른 결과를 확인하는 콜백 함수
     */
    void consumeProductAsync(String productId, ResponseCallback callback);

    /**
     * 구매내역을 조회한다. 지정된 상품 ID 목록에 대한 구매내역을 조회하며,
     * null 이거나 비어있으면 상품 ID 목록 없이 요청한다.
     *
     * @param productIds 조회할 상품 ID 목록
     * @param callback   요청에 따른 결과를 확인하는 콜백 함수
     */
    void queryPurchaseHistoryAsync(List<String> productIds, ResponseCallback callback);
}
