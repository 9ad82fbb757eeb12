package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.purchase.GamebasePurchase
import org.json.JSONObject

/**
 * Each store-facing call reports through a callback that takes a result and an error as nullable
 * values, so implementations signal failure by passing a non-null GamebaseException. The query
 * calls take the store code on every call instead of keeping it from init, so a single instance
 * can be asked about more than one store.
 */
interface GamebasePurchasable {

    /**
     * 구매 모듈을 초기화 한다.
     * 
     * @param gbIapConfiguration 구매 초기화를 위한 [GamebaseInternalPurchasableInitConfiguration]
     * @return IAP 초기화 결과
     */
    fun init(gbIapConfiguration: GamebaseInternalPurchasableInitConfiguration): GamebaseException?

    /**
     * 구매 요청의 결과를 가져온다.
     * 
     * @param requestCode 요청 결과 코드
     * @param resultCode 요청 결과 값
     * @param data 요청 결과로 가져온 데이터
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 구매에 필요한 [PurchasableItem]의 정보 리스트를 가져온다.
     * 
     * @param activity [Activity] 정보
     * @param storeCode 스토어 코드
     * @param callback 아이템 정보 결과
     */
    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (
            coinProductList: List<PurchasableItem>?,
            subscriptionProductList: List<PurchasableItem>?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 아이템을 구매하기 위해 구매처리를 진행한다.
     * 
     * @param activity [Activity] 정보
     * @param storeCode 유저가 사용 중인 스토어 코드
     * @param itemSeq 구매하고자 하는 상품의 일련번호
     * @param gamebasePayload 구매에 필요한 추가 데이터
     * @param callback 구매된 정보 결과
     */
    fun purchase(
        activity: Activity, storeCode: String, itemSeq: Long,
        gamebasePayload: JSONObject, callback: (
            purchasableReceipt: PurchasableReceipt?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 아이템을 구매하기 위해 구매처리를 진행한다.
     *
     * @param activity [Activity] 정보
     * @param storeCode 유저가 사용 중인 스토어 코드
     * @param gamebaseProduct 구매하고자 하는 [GamebasePurchase.GamebaseProduct] 정보
     * @param gamebasePayload 구매에 필요한 추가 데이터
     * @param developerPayload 결제 요청에 함께 전달하는 개발자 페이로드
     * @param callback 구매된 정보 결과
     */
    fun purchase(
        activity: Activity, storeCode: String, gamebaseProduct: GamebasePurchase.GamebaseProduct,
        gamebasePayload: JSONObject, developerPayload: String?, callback: (
            purchasableReceipt: PurchasableReceipt?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 유저가 소모되지 않은 상품 구매 리스트를 요청한다.
     *
     * @param activity [Activity] 정보
     * @param storeCode 유저가 사용 중인 스토어 코드
     * @param purchasableConfiguration 구매 리스트를 가져오기 위한 [PurchasableConfiguration] 정보
     * @param callback 구매 정보가 담긴 리스트 결과
     */
    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (
            activatedPurchaseList: List<PurchasableReceipt>?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 유저의 소모성 상품 구매 리스트를 요청한다.
     *
     * @param activity [Activity] 정보
     * @param storeCode 유저가 사용 중인 스토어 코드
     * @param purchasableConfiguration 구매 리스트를 가져오기 위한 [PurchasableConfiguration] 정보
     * @param callback 구매 정보가 담긴 리스트 결과
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (
            consumedPurchaseList: List<PurchasableReceipt>?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 구독 상품의 구독 상태를 요청한다.
     *
     * @param activity [Activity] 정보
     * @param storeCode 유저가 사용 중인 스토어 코드
     * @param purchasableConfiguration 구독 상태를 가져오기 위한 [PurchasableConfiguration] 정보
     * @param callback 구독 상태 정보가 담긴 리스트 결과
     */
    fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (
            subscriptionStatusList: List<PurchasableSubscriptionStatus>?,
            error: GamebaseException?
        ) -> Unit
    )

    /**
     * 디버그 모드 상태를 설정한다.
     *
     * @param enabled 디버그 모드 상태
     */
    fun setDebugMode(enabled: Boolean)

    /**
     * 커스텀 유저의 아이디를 설정한다.
     */
    fun setUserId(userId: String?)
}
