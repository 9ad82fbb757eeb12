package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.Predicate;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.PurchaseEventParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.mobill.UnreservedVerificationParams;

import java.util.List;

/**
 * Store-neutral billing client. Methods that throw IapException make blocking calls and, in
 * AbstractIapClient, must run off the UI thread.
 */
public interface IapClient {

    void changePurchaseStatus(ChangeStatusParams params) throws IapException;

    void dispose();

    String getAppKey();

    Context getContext();

    String getCountryCode();

    String getPackageName();

    ServiceZone getServiceZone();

    String getStoreCode();

    String[] getSupportedProductTypes();

    boolean isSupportedProductType(String productType);

    void logPurchaseEvent(PurchaseEventParams params) throws IapException;

    /**
     * Returns purchases that are currently active, converted from the billing server's records.
     * Must be called from a worker thread.
     */
    List<IapPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams params) throws IapException;

    /**
     * @param params    조회 대상
     * @param productId 상품 아이디
     * @return 상품 정보
     * @throws IapException 상품 조회 실패 또는 올바르지 않은 상품 아이디
     */
    IapProduct queryCachedProduct(QueryProductDetailsParams params, String productId) throws IapException;

    /**
     * queryProducts 함수 호출에 대한 결과를 캐싱한 목록을 반환. (queryProducts와 queryCachedProducts의 차이는 리턴될 리스트가 캐싱이 된 것인가 아닌가의 차이. 캐싱된 리스트는 쿼리한 시점 이후로 데이터가 변할 수 있다.)
     *
     * @param params 조회 대상
     * @return 상품 목록
     * @throws IapException 상품 정보 획득 실패
     */
    List<IapProduct> queryCachedProducts(QueryProductDetailsParams params) throws IapException;

    /**
     * queryCachedProducts 함수 호출에 대한 결과를 필터링된 결과를 반환. (queryProducts와 queryCachedProducts의 차이는 리턴될 리스트가 캐싱이 된 것인가 아닌가의 차이. 캐싱된 리스트는 쿼리한 시점 이후로 데이터가 변할 수 있다.)
     *
     * @param params    조회 대상
     * @param predicate 필터
     * @return 상품 정보 목록
     * @throws IapException 상품 정보 획득 실패
     */
    List<IapProduct> queryCachedProducts(QueryProductDetailsParams params, Predicate<IapProduct> predicate) throws IapException;

    /**
     * Returns consumable purchases from the billing server. Must be called from a worker thread.
     */
    List<IapPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams params) throws IapException;

    /**
     * 스토어에 등록된 상품 목록을 반환
     *
     * @param params 조회 대상
     * @return 상품 정보 목록
     * @throws IapException 상품 정보 획득 실패
     */
    List<IapProduct> queryProducts(QueryProductDetailsParams params) throws IapException;

    /**
     * 스토어에 등록된 상품 중 predicate 에 부합하고 params 에 부합하는 상품 목록을 반환
     *
     * @param params    조회 대상
     * @param predicate 필터
     * @return 상품 정보 목록
     * @throws IapException 상품 정보 획득 실패
     */
    List<IapProduct> queryProducts(QueryProductDetailsParams params, Predicate<IapProduct> predicate) throws IapException;

    /**
     * 요청 정보에 해당하는 인앱 구독 정보를 반환
     *
     * @param params 구독 현황 조회 정보
     * @return 요청 정보에 해당하는 인앱 구독 현황 목록
     * @throws IapException 구입 정보 획득 실패
     */
    List<IapSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams params) throws IapException;

    /**
     * 인앱 상품의 구입 예약 (점검) 을 수행
     *
     * @param params 구입 예약 정보
     * @return 예약 정보
     * @throws IapException 구입 예약 실패
     */
    IapReservation reservePurchase(ReservationParams params) throws IapException;

    /**
     * Setup completes asynchronously. The result arrives through the listener.
     */
    void startSetup(SetupFinishedListener listener);

    /**
     * 상품이 예약되어 있는 상태일 경우 예약 정보를 기반으로 구입 가능한 상태인지를 판단.
     *
     * @param params 구입 검증을 위한 정보
     * @return 구입 정보
     * @throws IapException 구입 검증 실패
     */
    IapPurchase verifyPurchase(ReservedVerificationParams params) throws IapException;

    /**
     * 상품이 예약되어 있지 않은 상태일 경우 상품 구입에 대한 영수증을 검증.
     *
     * @param params 구입 검증을 위한 정보
     * @return 구입 정보
     * @throws IapException 구입 검증 실패
     */
    IapPurchase verifyPurchase(UnreservedVerificationParams params) throws IapException;

    /**
     * Receives the setup outcome as an IapResult.
     */
    interface SetupFinishedListener {
        void onSetupFinished(IapResult result);
    }
}
