package com.ixrorio.hsp.payment.core.constant;

/**
 * Payment result codes. Several names share one value (0x0, -1, 0x000A0104), so a switch on these
 * constants cannot list both names of a pair, and a code cannot be mapped back to a single name.
 */
public class PaymentErrorCode {

    public static final int ERR_PAYMENT_SHOP_SERVER = 0x00080001;
    public static final int ERR_PAYMENT_NOT_LOGIN = 0x00080004;
    public static final int ERR_PAYMENT_STORE_GATEWAY_SERVER = 0x00080011;
    public static final int ERR_PAYMENT_STORE_GATEWAY_CONFIRM_ORDER_FAIL = 0x00080012;
    public static final int ERR_PAYMENT_STORE_MAINTENANCE = 0x00080016;

    public static final int ERR_PAYMENT_NETWORK_UNAVAILABLE = 0x00081000;
    public static final int ERR_PAYMENT_GOOGLE_TIMEOUT = 0x00081001; // Service timeout while trying to check setup. (구글 전용)
    public static final int ERR_PAYMENT_LIB_EXCEPTION = 0x00081003;
    /**
     * The values here are not in declaration order: this is 0x00081002, lower than
     * ERR_PAYMENT_LIB_EXCEPTION above it, so check for reuse by value, not by position, before
     * adding a code.
     */
    public static final int ERR_PAYMENT_NOT_SUPPORTED = 0x00081002; // 지원되지 않는 디바이스 입니다.

    /**
     * 마켓 결재 페이지를 찾지 못한 경우. 플레이 스토어 설치되지 않은 경우
     */
    public static final int ERR_PAYMENT_PURCHASE_PAGE = 0x00081004;
    public static final int ERR_PAYMENT_PURCHASE_FAIL = 0x00081005;
    public static final int ERR_PAYMENT_EXIST_IN_PROCESS_PURCHASE = 0x00081006;
    /**
     * AndroidManifest.xml 설정이 잘못되었을 때 발생하는 에러
     */
    public static final int ERR_PAYMENT_WRONG_ANDROID_MANIFEST = 0x00081007;

    /**
     * 구독 어뷰징 토큰이 이미 존재함
     */
    public static final int ERR_PAYMENT_SUBSCRIPTION_DETECT_ABUSING_TOKEN_ALREADY_EXIST = 0x000A0387;
    /**
     * 구독 어뷰징 토큰이 존재하지 않음
     */
    public static final int ERR_PAYMENT_SUBSCRIPTION_DETECT_ABUSING_TOKEN_NOT_EXIST = 0x000A0388;


/* 결재 이외에 HC 결재 정책 오류 */
    /**
     * 필수 파라미터 에러
     */
    public static final int HSPP_COM_MANDATORY_PARAM = 0x000A0001;
    /**
     * 상품검증 에러
     */
    public static final int HSPP_COM_CHECK_PRODUCT = 0x000A0002;
    /**
     * 트랜잭션 셀렉트 에러
     */
    public static final int HSPP_COM_SELECT_TX = 0x000A0003;
    /**
     * ETC
     */
    public static final int HSPP_COM_UNEXPECTED = 0x000A0004;
    /**
     * 결재 과정 DB 에러
     */
    public static final int HSPP_COM_DB = 0x000A0005;

    /**
     * 재시도 응답 코드
     */
    public static final int HSPP_RETRY_CODE = 0x000AF000;

    /**
     * 재인증 불가. 재로그인 유도 필요함.
     */
    public static final int HSPP_NOT_REAUTH = 0x00022003;

    /** 결재 에러 */
    /**
     * PG 관련 에러
     */
    public static final int HSPP_PRP_GATEWAY_ERROR = 0x000A0101;
    /**
     * 법정대리인 동의 안 함
     */
    public static final int HSPP_PRP_PARENT_AGREE = 0x000A0102;
    /**
     * 결재 동의 안함
     */
    public static final int HSPP_PRP_PAYMENT_AGREE = 0x000A0103;
    /**
     * 네트워크 에러
     */
    public static final int HSPP_PRP_NETWORK = 0x000A0105;
    /**
     * 구매 연령 제한
     */
    public static final int HSPP_PAYMENT_AGE_LIMIT = 0x000A0246;
    /**
     * 결재 한도 초과
     */
    public static final int HSPP_OVER_PAYMENT_LIMIT = 0x000A0104;
    /**
     * Same value as HSPP_OVER_PAYMENT_LIMIT; both names compare equal, so either may be used when
     * checking for an over-limit result.
     */
    public static final int HSPP_PRP_OVER_LIMIT = 0x000A0104;


    /**
     * 상품 전달 관련 에러
     */

    /**
     * 중간 과정 에러
     */
    public static final int HSPP_ITM_VERIFY_NETWORK = 0x000AF204;
    /**
     * Codes in this group mix the 0x000A02xx and 0x000AF2xx ranges, so a range test on one prefix
     * alone will not catch all of them.
     */
    public static final int HSPP_ITM_VERIFY_PRODINFO = 0x000A0203;
    public static final int HSPP_ITM_NULLL_RECEIPT = 0x000AF202;
    public static final int HSPP_ITM_ABNOMAL_RECEIPT = 0x000A0201;
    public static final int HSPP_ITM_BILLING_NOTI = 0x000AF205;

    /**
     * Give Item 단 에러
     */
    public static final int HSPP_ITM_GIVEITEM = 0x000AF206;
    public static final int HSPP_ITM_GIVEITEM_NETWORK = 0x000AF207;
    public static final int HSPP_ITM_GIVEITEM_ETC = 0x000AF208;
    /**
     * Highest value of the 0x000AF2xx group; keep new codes in this group below it.
     */
    public static final int HSPP_ITM_RETRY_LIMIT_END = 0x000AF2FF;

    /** 결재 code */
    public static final int PAYMENT_SUCCESS = 0x0;    // 결재 성공
    /**
     * PAYMENT_SUCCESS, PURCHASE_SUCCESS and the other OK codes below are all 0, and most failure
     * codes are -1, so a result compared against the wrong family's constant still matches.
     */
    public static final int PURCHASE_SUCCESS = 0x0;
    public static final int PURCHASE_FAIL = -1;        // 결재 실패
    public static final int PAYMENT_SERVER_STATUS_OK = 0x0;
    public static final int PAYMENT_SERVER_STATUS_FAIL = -1;
    public static final int CHECK_ITEM_TRUE = 0x0;    // 금액결제 확인
    public static final int CHECK_ITEM_FALSE = -1;    // 금액결제 실패
    public static final int REQUEST_ITEM_SUCCESS = 0x0;
    public static final int REQUEST_ITEM_FAIL = -1;
    public static final int ITEM_DELIVERY_STATUS_SUCCESS = 0x0;
    /**
     * Delivery statuses are 0 for success and negative for each kind of failure;
     * ITEM_DELIVERY_UNKNOWN_COUNT is -99.
     */
    public static final int ITEM_DELIVERY_STATUS_FAILURE = -0x1;
    public static final int ITEM_DELIVERY_STATUS_FAILURE_NOTHING = -0x2;
    public static final int ITEM_DELIVERY_UNKNOWN_COUNT = -0x63;
    /**
     * retry 시 createItem 오류 처리.
     */
    public static final int ITEM_DELIVERY_STATUS_FAILURE_CREATEITEM = -0x3;
    /**
     * 패킷에러 or createItem 오류
     */
    public static final int ITEM_DELIVERY_STATUS_FAILURE_EXCEPTION = -0x4;

    /***
     * 사용자가 결제를 취소했다는 메시지를 띄우기 위한 error code
     */
    public static final int PURCHASE_CANCEL = 0x00080008;

    /**
     * Unlike the other status pairs, failure here is 1, not -1; do not compare this result against
     * a -1 constant.
     */
    public static final int STOREGATEWAY_STATUS_OK = 0x0;
    public static final int STOREGATEWAY_STATUS_FAIL = 0x1;

}
