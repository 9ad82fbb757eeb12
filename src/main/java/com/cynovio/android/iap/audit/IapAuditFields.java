package com.cynovio.android.iap.audit;

/**
 * 감사 로그에 사용하는 필드 이름 정의.
 */
public class IapAuditFields {
    /**
     * 서비스 구분자.
     */
    public static final String SERVICE_ZONE = "serviceZone";

    /**
     * 스토어 코드.
     */
    public static final String STORE_CODE = "storeCode";

    /**
     * 인앱 결제 SDK 버전.
     */
    public static final String IAP_SDK_VERSION = "iapSdkVersion";

    /**
     * 결제 ID.
     */
    public static final String PAYMENT_ID = "paymentID";

    /**
     * 상품 ID.
     */
    public static final String PRODUCT_ID = "productID";

    /**
     * 거래 영수증.
     */
    public static final String RECEIPT = "txtReceipt";

    /**
     * 구매 정보.
     */
    public static final String PURCHASE = "txtPurchase";

    /**
     * 구매 정보 목록.
     */
    public static final String PURCHASES = "txtPurchases";

    /**
     * 예약 정보.
     */
    public static final String RESERVATION = "txtReservation";

    /**
     * 구독 정보.
     */
    public static final String SUBSCRIPTIONS_STATUS = "txtSubscriptionsStatus";

    /**
     * 클라이언트 SDK 결제 건 식별 ID.
     */
    public static final String LAUNCHED_ID = "launchedID";

    /**
     * 프로모션.
     */
    public static final String IS_PROMOTION = "isPromotion";

    /**
     * NHN Cloud 상품 번호.
     */
    public static final String PRODUCT_SEQ = "productSeq";

    /**
     * NHN Cloud 결제 번호.
     */
    public static final String PAYMENT_SEQ = "paymentSeq";

    /**
     * 개발자 임의 정보.
     */
    public static final String DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * 사용자 ID.
     */
    public static final String USER_ID = "userID";

    /**
     * 유효한 상품 목록.
     */
    public static final String VALID_PRODUCT_LIST = "products";

    /**
     * 유효하지 않은 상품 목록.
     */
    public static final String INVALID_PRODUCT_LIST = "invalidProducts";

    /**
     * 작업.
     */
    public static final String ACTION = "action";

    /**
     * 에러 코드.
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 에러 메시지.
     */
    public static final String ERROR_MESSAGE = "errorMessage";

    /**
     * 상세 에러 코드.
     */
    public static final String DETAIL_ERROR_CODE = "detailErrorCode";

    /**
     * 상세 에러 메시지.
     */
    public static final String DETAIL_ERROR_MESSAGE = "detailErrorMessage";

    /**
     * 스택 트레이스.
     */
    public static final String STACK_TRACE = "txtStackTrace";

    /**
     * 에러를 발생시킨 소스
     */
    public static final String SOURCE = "source";

    /**
     * 활성 상태 여부.
     */
    public static final String PRODUCT_ACTIVATED = "productActivated";

    /**
     * 상품 유형.
     */
    public static final String PRODUCT_TYPE = "productType";

    /**
     * 앱 ID.
     */
    public static final String APP_ID = "appID";

    /**
     * 앱 버전.
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * 디바이스 ID.
     */
    public static final String DEVICE_ID = "deviceID";

    /**
     * OS.
     */
    public static final String OS = "os";

    /**
     * OS 버전.
     */
    public static final String OS_VERSION = "osVersion";

    /**
     * 디바이스 모델명.
     */
    public static final String DEVICE_MODEL = "deviceModel";

    /**
     * 국가 코드.
     */
    public static final String COUNTRY_CODE = "countryCode";

    /**
     * 앱 이름.
     */
    public static final String APP_NAME = "appName";

    /**
     * 결제 상태.
     */
    public static final String PURCHASE_STATE = "purchaseState";

    /**
     * 앱 키.
     */
    public static final String APP_KEY = "appKey";

    /**
     * 설정 시도 ID.
     */
    public static final String SETUP_ID = "setupID";
}
