/*
 * Forms the base for in-app purchase backend requests, filling ApiRequest from the current system
 * info and access token with the iap-backend target. Subclasses pass only an API id and add their
 * parameters in their own init blocks, which run after this one.
 */
package com.pridalio.android.gamebase.iaprequest

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.reportInternal
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * In-App Purchase backend로 요청을 생성하는 코드입니다.
 *
 * @param apiId 요청 API 타입
 * @constructor 요청 객체 생성
 */
internal open class IapRequest(apiId: String) :
    ApiRequest(
        "iap-backend",
        apiId,
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId,
        Gamebase.getAccessToken(),
        5
    ) {
    init {
        // Without a store code the request is still built, just lacking storeCode, and the gap is
        // reported.
        if (GamebaseSystemInfo.getInstance().storeCode != null) {
            setParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        } else {
            reportInternal("PurchaseRequest.init", "storeCode is null", null)
        }
    }

    companion object
}
