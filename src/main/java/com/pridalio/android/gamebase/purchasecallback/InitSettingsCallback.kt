package com.pridalio.android.gamebase.purchasecallback

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * InitializeConfigurations 설정 요청 결과를 반환하는 콜백 함수 클래스
 */
interface InitSettingsCallback : PurchaseCallback {

    /**
     * Delivers the purchase init settings as raw JSON, or gbException when the request fails.
     */
    fun onInitSettings(
        iapAppKey: String?,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    )
}
