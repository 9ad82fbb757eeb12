package com.cynovio.android.iap;

import android.app.Activity;

import java.util.List;

/**
 * In-App Billing 라이브러리에서 제공하는 기본 서비스
 * <p>
 * 하나의 {@link IapService} 객체는 하나의 Store 와 통신하기 위해 사용되는 서비스 객체입니다.
 *
 * @see IapServices
 * @see IapConfiguration
 */
public interface IapService {

    /**
     * Called to notify that purchases have been updated.
     */
    interface PurchasesUpdatedListener {
        /**
         * Purchases have been updated.
         *
         * @param inventories list of purchase results
         */
        void onPurchasesUpdated(List<IapPurchaseResult> inventories);
    }

    /**
     * In-App Billing 라이브러리의 {@link IapService#setExternalPaymentSelectedListener(ExternalPaymentSelectedListener)} 의
     * 인자로 사용됩니다.<br>
     * 사용자가 외부 결제를 선택하면 호출되는 리스너입니다.
     */
    interface ExternalPaymentSelectedListener {
        /**
         * 사용자가 외부 결제를 선택하면 호출됩니다.
         *
         * @param result         {@link IapResult} 결과 정보입니다.
         * @param billingDetails {@link IapExternalPaymentBillingDetails} 외부 결제 정보입니다.
         */
        void onExternalPaymentSelected(
                IapResult result,
                IapExternalPaymentBillingDetails billingDetails);
    }

    /**
     * In-App Billing 라이브러리의 {@link IapService#queryProductDetails(Activity, ProductDetailsResponseListener)} 의 인자로 사용됩니다.<br>
     * 라이브러리가 상품 정보 쿼리를 수행한 이후 요청에 대한 응답 정보를 얻기 위해 호출됩니다.<br>
     *
     * @see IapService#queryProductDetails(Activity, ProductDetailsResponseListener)
     * @see IapProductDetails
     */
    interface ProductDetailsResponseListener {
        /**
         * Callback for {@link IapService#queryProductDetails(Activity, ProductDetailsResponseListener)} 의 콜백 메서드입니다.<br>
         * 상품 정보 조회 요청 응답에 대한 콜백으로서, 그 결과에 대한 정보를 포함합니다.
         *
         * @param productDetailsResult    {@link IapResult} 상품 정보 조회 응답에 대한 결과 정보입니다.
         * @param productDetailsList      List of {@link IapProductDetails} 상품 정보 목록입니다.
         * @param invalidProductDetailsId List of {@link IapProduct} 유효하지 않은 상품 목록입니다.
         */
        void onProductDetailsResponse(IapResult productDetailsResult, List<IapProductDetails> productDetailsList, List<IapProduct> invalidProductDetailsId);
    }

    /**
     * In-App Billing 라이브러리의 {@link IapService#queryActivatedPurchases(Activity, IapQueryPurchasesParams, PurchasesResponseListener)} 의 인자로 사용됩니다.<br>
     * 라이브러리가 구매 정보 쿼리를 수행한 이후 요청에 대한 응답 정보를 얻기 위해 호출됩니다.<br>
     *
     * @see IapService#queryActivatedPurchases(Activity, IapQueryPurchasesParams, PurchasesResponseListener)
     * @see IapPurchase
     */
    interface PurchasesResponseListener {
        /**
         * 구매 정보 응답에 대한 콜백으로서, 그 결과에 대한 정보를 포함합니다.
         *
         * @param result       {@link IapResult} 구매 정보 조회 응답에 대한 결과 정보입니다.
         * @param purchaseList 구매 정보 입니다.<br>
         */
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchaseList);
    }

    /**
     * In-App Billing 라이브러리의 {@link IapService#querySubscriptionsStatus(Activity, boolean, SubscriptionsStatusResponseListener)} 의 인자로 사용됩니다.<br>
     * 라이브러리가 구독 상품의 상태 정보 쿼리를 수행한 이후 요청에 대한 응답 정보를 얻기 위해 호출됩니다.<br>
     *
     * @see IapSubscriptionStatus
     */
    interface SubscriptionsStatusResponseListener {
        /**
         * Callback for {@link IapService#querySubscriptionsStatus(Activity, boolean, SubscriptionsStatusResponseListener)} 의 콜백 메서드입니다.<br>
         * 구독 상태 정보 응답에 대한 콜백으로서, 그 결과에 대한 정보를 포함합니다.
         *
         * @param result                  {@link IapResult} 구독 상태 정보 조회 응답에 대한 결과 정보입니다.<br>
         * @param subscriptionsStatusList 구독 상태 정보 입니다.<br>
         */
        void onSubscriptionsStatusResponse(IapResult result, List<IapSubscriptionStatus> subscriptionsStatusList);
    }

    /**
     * In-app Billing 라이브러리 초기화 리스너
     *
     * @see IapService
     * @see IapService#startSetup(SetupFinishedListener)
     */
    interface SetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param setupResult result of the setup process
         */
        void onSetupFinished(IapResult setupResult);
    }

    /**
     * Called to notify whether the external payment is available after {@link IapService#isExternalPaymentAvailable(ExternalPaymentAvailabilityListener)} call.
     */
    interface ExternalPaymentAvailabilityListener {
        /**
         * Called to notify whether external payment is available.
         *
         * @param result {@link IapResult}.
         */
        void onExternalPaymentAvailabilityResponse(IapResult result);
    }

    /**
     * 외부 결제 보고 정보를 생성합니다.<br>
     * 기본 구현은 {@link IapResults#FEATURE_NOT_SUPPORTED} 를 전달합니다.
     *
     * @param externalPaymentReportingDetailsListener {@link ExternalPaymentReportingDetailsListener} 를 구현한 콜백 객체입니다.
     */
    default void createExternalPaymentReportingDetails(ExternalPaymentReportingDetailsListener externalPaymentReportingDetailsListener) {
        // Default for stores without external payment: the listener is called at once on the
        // caller's thread with FEATURE_NOT_SUPPORTED and null details, so implementations of the
        // listener must handle a null details argument.
        IapResult result = IapResults.FEATURE_NOT_SUPPORTED;
        // The listener argument must not be null, or this throws NullPointerException.
        externalPaymentReportingDetailsListener.onExternalPaymentDetailsResponse(result, null);
    }

    /**
     * 사용자가 외부 결제를 선택했을 때 호출될 리스너를 설정합니다.
     *
     * @param externalPaymentSelectedListener {@link ExternalPaymentSelectedListener}
     */
    default void setExternalPaymentSelectedListener(ExternalPaymentSelectedListener externalPaymentSelectedListener) {
    }

    /**
     * 외부 결제 사용 가능 여부를 확인합니다.<br>
     * 기본 구현은 {@link IapResults#FEATURE_NOT_SUPPORTED} 를 전달합니다.
     */
    default void isExternalPaymentAvailable(ExternalPaymentAvailabilityListener externalPaymentAvailabilityListener) {
        // Default answer is synchronous and always FEATURE_NOT_SUPPORTED; stores that support
        // external payment must override this. A null listener throws NullPointerException.
        IapResult result = IapResults.FEATURE_NOT_SUPPORTED;
        externalPaymentAvailabilityListener.onExternalPaymentAvailabilityResponse(result);
    }

    /**
     * 소모성 상품의 구매 정보를 조회합니다.
     *
     * @param activity 결제 요청시 사용된 {@link Activity}
     */
    @Deprecated
    void queryConsumablePurchases(Activity activity, PurchasesResponseListener purchasesResponseListener);

    /**
     * In-app Billing 라이브러리의 소모성 상품에 대한 구매 정보를 조회합니다.
     *
     * @param activity                  {@link Activity}
     * @param queryPurchasesParams      {@link IapQueryPurchasesParams}
     * @param purchasesResponseListener {@link PurchasesResponseListener}
     */
    void queryConsumablePurchases(Activity activity, IapQueryPurchasesParams queryPurchasesParams, PurchasesResponseListener purchasesResponseListener);

    /**
     * 스토어 서비스에 상품 정보를 요청하여 그 정보를 제공합니다.
     *
     * @param activity                       {@link Activity}
     * @param productDetailsResponseListener {@link ProductDetailsResponseListener} 를 구현한 콜백 객체입니다.
     */
    void queryProductDetails(Activity activity, ProductDetailsResponseListener productDetailsResponseListener);

    /**
     * Called to deliver the external payment reporting details after {@link IapService#createExternalPaymentReportingDetails(ExternalPaymentReportingDetailsListener)} call.
     */
    interface ExternalPaymentReportingDetailsListener {
        /**
         * Called to deliver the external payment reporting details.
         *
         * @param result                          {@link IapResult}.
         * @param externalPaymentReportingDetails {@link IapExternalPaymentReportingDetails}.
         */
        void onExternalPaymentDetailsResponse(IapResult result, IapExternalPaymentReportingDetails externalPaymentReportingDetails);
    }

    /**
     * In-App Billing 라이브러리에 현재 설정된 사용자 ID 를 반환합니다.
     *
     * @return {@link String} 사용자 ID
     */
    String getUserId();

    /**
     * In-app Billing 라이브러리의 사용자 ID 를 설정합니다.
     *
     * @param userId 사용자 ID
     */
    void setUserId(String userId);

    /**
     * In-App Billing 사용을 준비합니다.<br>
     * 결과는 {@link SetupFinishedListener} 를 통해 전달됩니다.
     *
     * @param setupFinishedListener {@link SetupFinishedListener}
     */
    void startSetup(SetupFinishedListener setupFinishedListener);

    /**
     * 사용하지 않는 {@link IapService} 를 종료합니다.<br>
     * {@link IapService} 의 사용을 완료한 경우에는 이 메서드를 호출해야 합니다.
     */
    void dispose();

    /**
     * {@code purchaseFlowParams} 에 의해 정의된 파라미터를 사용하여 구매 플로우를 시작합니다.
     *
     * @param activity           {@link Activity}
     * @param purchaseFlowParams {@link IapPurchaseFlowParams}
     */
    void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams purchaseFlowParams);

    /**
     * In-app Billing 라이브러리의 활성화된 구매 정보를 조회합니다.
     */
    @Deprecated
    void queryActivatedPurchases(Activity activity, PurchasesResponseListener purchasesResponseListener);

    /**
     * In-app Billing 라이브러리의 활성화된 구매 정보를 조회합니다.
     *
     * @param activity                  {@link Activity}
     * @param queryPurchasesParams      {@link IapQueryPurchasesParams}
     * @param purchasesResponseListener {@link PurchasesResponseListener}
     */
    void queryActivatedPurchases(Activity activity, IapQueryPurchasesParams queryPurchasesParams, PurchasesResponseListener purchasesResponseListener);

    /**
     * In-app Billing 라이브러리의 정기 구독 상품의 상태 정보를 조회합니다.
     *
     * @param activity                            {@link Activity}
     * @param force                               강제 조회 여부
     * @param subscriptionsStatusResponseListener in-app billing의 구독 상태 정보 응답 리스너
     */
    void querySubscriptionsStatus(Activity activity, boolean force, SubscriptionsStatusResponseListener subscriptionsStatusResponseListener);
}
