package com.pridalio.android.gamebase.purchasecallback

/**
 * InitializeConfigurations 설정, 결제 요청, 구매 영수증 조회, 영수증 소비 기능에 대한 콜백 클래스
 */
sealed interface PurchaseCallback
