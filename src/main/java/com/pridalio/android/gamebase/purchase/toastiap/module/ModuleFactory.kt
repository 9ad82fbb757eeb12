package com.pridalio.android.gamebase.purchase.toastiap.module

import android.content.Context

internal fun createModule(
    context: Context,
    appKey: String,
    storeCode: String,
    serviceZone: String,
): IapModule {
    // NHN Cloud IAP SDK가 없으면 지원하지 않는 스토어 모듈을 반환한다.
    try {
        // Checks that the IAP SDK is on the classpath before constructing the implementation that
        // depends on it.
        Class.forName("com.cynovio.android.iap.IapServices")
    } catch (e: ClassNotFoundException) {
        // Without the SDK every call goes to the unsupported-store module instead of failing with
        // a class loading error.
        return UnsupportedStoreModule(storeCode)
    }
    return GbIapModuleImpl(context, appKey, storeCode, serviceZone)
}
