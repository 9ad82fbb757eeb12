package com.cynovio.android.iap.audit;

/**
 * 감사 로그에 사용하는 작업 정의.
 */
public class IapAuditAction {
    /**
     * 초기화.
     */
    public static final String SETUP = "SETUP";

    /**
     * 로그인.
     */
    public static final String LOGIN = "LOGIN";

    /**
     * 인앱 상품 정보를 조회 한 건.
     */
    public static final String QUERY_PRODUCT = "QUERY_PRODUCT";

    /**
     * 인앱 상품 정보를 조회.
     */
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";

    /**
     * 인앱 상품 정보를 유효성 검사.
     */
    public static final String CHECK_PRODUCT = "CHECK_PRODUCT";

    /**
     * 소비성 구매 목록 조회.
     */
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";

    /**
     * 구독 상품 상태를 조회.
     */
    public static final String QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";

    /**
     * 사용자 ID 확인.
     */
    public static final String CHECK_USER_ID = "CHECK_USER_ID";

    /**
     * 구매 이력 조회.
     */
    public static final String QUERY_PURCHASES = "QUERY_PURCHASES";

    /**
     * 구매 시작.
     */
    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";

    /**
     * 결제 예약.
     */
    public static final String RESERVE_PURCHASE = "RESERVE_PURCHASE";

    /**
     * 구매 정보 업데이트.
     */
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";

    /**
     * 결제 정보 검증.
     */
    public static final String VERIFY_PURCHASE = "VERIFY_PURCHASE";

    /**
     * 구매항목 소비처리.
     */
    public static final String CONSUME_PURCHASE = "CONSUME_PURCHASE";

    /**
     * 구매 항목 승인처리.
     */
    public static final String ACKNOWLEDGE_PURCHASE = "ACKNOWLEDGE_PURCHASE";

    /**
     * 구매 재처리.
     */
    public static final String REPROCESS_PURCHASE = "REPROCESS_PURCHASE";

    /**
     * 구매 재처리 (목록).
     */
    public static final String REPROCESS_PURCHASES = "REPROCESS_PURCHASES";

    /**
     * 구매 재처리 (레거시).
     */
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";

    /**
     * 구매 상태 변경.
     */
    public static final String CHANGE_PURCHASE_STATUS = "CHANGE_PURCHASE_STATUS";

    /**
     * 구매 처리.
     */
    public static final String PROCESS_PURCHASE = "PROCESS_PURCHASE";

    /**
     * 구매 준비.
     */
    public static final String PREPARE_PURCHASE = "PREPARE_PURCHASE";

    /**
     * 활성화된 구매 목록 조회.
     */
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";

    /**
     * 구매 이벤트 로깅.
     */
    public static final String LOG_PURCHASE_EVENT = "LOG_PURCHASE_EVENT";

    /**
     * 상품 상세 정보 목록 조회.
     */
    public static final String QUERY_PRODUCTS_DETAILS = "QUERY_PRODUCTS_DETAILS";

    /**
     * 상품 상세 정보 조회.
     */

    public static final String QUERY_PRODUCT_DETAILS = "QUERY_PRODUCT_DETAILS";
}
