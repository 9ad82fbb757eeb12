package com.pridalio.android.gamebase.base.purchase.internal

import android.app.Activity
import com.cynovio.android.ServiceZone
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingTcIapExternalPaymentPlatform
import com.pridalio.android.gamebase.productinfo.PurchasePlatformType
import com.pridalio.android.gamebase.productinfo.PurchasePlatformTypeUnknown
import org.json.JSONObject

/**
 * @property activity 필요한 [Activity] 정보
 * @property appKey [Gamebase] App Key
 * @property storeIdMap Store ID 맵
 * @property storeCode 초기화 호출 시 결제 모듈에서 필요한 정보로서 사용자가 로그인한 스토어 코드 정보
 * @property zoneType 서버 Zone 타입
 * @property isLaunchingSandbox 결제 샌드박스 여부
 * @property serverUrl 결제 검증이 필요한 경우, TC 서버에서 StoreTrasnction 조회를 위한 Url
 * @property purchasePlatformType 외부 결제 모듈을 사용하는 경우 해당 결제 모듈을 알리기 위한 필드
 * @property externalPaymentPlatform [LaunchingTcIapExternalPaymentPlatform] 정보
 * @property debugMode 결제 모듈의 디버그 모드 설정을 위한 필드
 * @property userPurchaseUpdatedListener 유저의 구매 영수증 업데이트 listener
 */
data class GamebaseInternalPurchasableInitConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String = ServiceZone.REAL.name.lowercase(),
    val isLaunchingSandbox: Boolean = false,
    val serverUrl: String? = null,
    val purchasePlatformType: PurchasePlatformType = PurchasePlatformTypeUnknown,
    val externalPaymentPlatform: LaunchingTcIapExternalPaymentPlatform? = null,
    val debugMode: Boolean = false,
    val userPurchaseUpdatedListener: ((PurchasableReceipt?) -> Unit)? = null
) : ValueObject() {

    /**
     * This builds a settings snapshot, not a reversible encoding. serverUrl, purchasePlatformType
     * and the listener are written through toString(), so they come out as strings and cannot be
     * read back into objects.
     */
    fun toPurchaseInitSettings(): JSONObject = JSONObject().apply {
        put("appKey", appKey)
        // The Map is wrapped in a JSONObject, so the store IDs appear as a real
        // object rather than a string.
        put("storeIdMap", JSONObject(storeIdMap))
        put("storeCode", storeCode)
        put("zoneType", zoneType)
        put("isLaunchingSandbox", isLaunchingSandbox)
        // A null serverUrl turns into the literal text "null" instead of a JSON null, so a reader
        // cannot tell the two apart by type.
        put("serverUrl", serverUrl.toString())
        put(
            "purchasePlatformType",
            purchasePlatformType.toString()
        )
        put("debugMode", debugMode)
        // The lambda is written as its toString() text, which only shows whether a listener was
        // set. A missing listener gives the literal text "null".
        put("userPurchaseUpdatedListener", userPurchaseUpdatedListener.toString())

        // The key is left out when there is no external platform. It is not written as null.
        if (externalPaymentPlatform != null) {
            // The nested object is stored as a JSON string rather than as a child object, so a
            // reader must parse it a second time.
            put(
                "externalPaymentPlatform",
                JSONObject().apply {
                    put("name", externalPaymentPlatform.name.toString())
                    put("appId", externalPaymentPlatform.appId.toString())
                    put("serviceId", externalPaymentPlatform.serviceId.toString())
                }.toString()
            )
        }
    }
}
