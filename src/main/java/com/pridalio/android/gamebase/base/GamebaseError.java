package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.GamebaseLogoutManager;
import com.pridalio.android.gamebase.errorcheck.ErrorChecksKt;

/**
 * Holds the client error codes, the map from server codes to client codes, the English messages,
 * and the factories for GamebaseException. Codes are grouped by range: 1 to 15 and 31 to 51 are
 * general, 2000s are launching, 3000s are auth, 4000s are purchase, 5000s are push, 6000s are
 * logger and UI, 7000s are webview, 8000s are server, and 9999 is the fallback. Once published,
 * code values must not change, because callers compare against them.
 */
public class GamebaseError {
    /**
     * 성공.
     */
    public static final int SUCCESS = 0;

    /**
     * Gamebase 초기화 되지 않음.
     */
    public static final int NOT_INITIALIZED = 1;

    /**
     * 로그인되지 않은 사용자.
     */
    public static final int NOT_LOGGED_IN = 2;

    /**
     * 잘못된 파라미터 사용.
     */
    public static final int INVALID_PARAMETER = 3;

    /**
     * 잘못된 JSON Format.
     */
    public static final int INVALID_JSON_FORMAT = 4;

    /**
     * 권한 에러(백그라운드).
     */
    public static final int USER_PERMISSION = 5;

    /**
     * 잘못된 회원.
     */
    public static final int INVALID_MEMBER = 6;

    /**
     * 제재된 회원.
     */
    public static final int BANNED_MEMBER = 7;

    /**
     * claimMapping에 이미 자신과 같은 idp.
     */
    public static final int SAME_REQUESTOR = 8;

    /**
     * claimMapping는 순수 회원 또는 mapping된 계정만 가능.
     */
    public static final int NOT_GUEST_OR_HAS_OTHERS = 9;

    /**
     * 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED = 10;

    /**
     * android 에서 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED_ANDROID = 11;

    /**
     * ios 에서 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED_IOS = 12;

    /**
     * unity editor 에서 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED_UNITY_EDITOR = 13;

    /**
     * unity standalone 에서 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED_UNITY_STANDALONE = 14;

    /**
     * unity webGL 에서 지원되지 않는 OS.
     */
    public static final int NOT_SUPPORTED_UNITY_WEBGL = 15;

    /**
     * Socket 응답 타임아웃.
     */
    public static final int SOCKET_RESPONSE_TIMEOUT = 101;

    /**
     * Socket 에러.
     */
    public static final int SOCKET_ERROR = 110;

    /**
     * Socket 알수 없는 에러.
     */
    public static final int SOCKET_UNKNOWN_ERROR = 999;

    /**
     * Activity 객체가 null.
     */
    public static final int ANDROID_ACTIVITY_DESTROYED = 31;

    /**
     * Gamebase.activeApp(activity)가 호출되지 않음.
     */
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED = 32;

    /**
     * Device에 데이터를 저장하는 과정에서 문제가 발생한 경우 발생하는 에러.
     */
    public static final int ANDROID_PREFERENCES_ENCRYPTION_ERROR = 33;

    /**
     * 서버에서 iOS game center 권한이 없음.
     */
    public static final int IOS_GAMECENTER_DENIED = 51;
    
    /**
     * Launching server 에러.
     */
    public static final int LAUNCHING_SERVER_ERROR = 2001;

	/** 
	 * 등록되지 않은 client ID 일때.
	 */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID = 2002;

    /**
     * 등록되지 않은 app 일때.
     */
    public static final int LAUNCHING_UNREGISTERED_APP = 2003;

    /**
     * 등록되지 않은 클라이언트 일때.
     */
    public static final int LAUNCHING_UNREGISTERED_CLIENT = 2004;

    /**
     * 사용자에 의한 취소.
     */
    public static final int AUTH_USER_CANCELED = 3001;

    /**
     * 지원되지 않는 IdP Code.
     */
    public static final int AUTH_NOT_SUPPORTED_PROVIDER = 3002;

    /**
     * auth-member 서버에 존재하지 않는 회원.
     */
    public static final int AUTH_NOT_EXIST_MEMBER = 3003;

    /**
     * IdP와 관련된 외부 라이브러리 초기화 에러.
     */
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR = 3006;

    /**
     * IdP와 관련된 외부 라이브러리 에러.
     */
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR = 3009;

    /**
     * 이전의 인증 작업이 아직 진행 중.
     */
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR = 3010;

    /**
     * gamebase token 값이 유효하지 않을 때.
     */
    public static final int AUTH_INVALID_GAMEBASE_TOKEN = 3011;

    /**
     * gamebase authentication server 에러.
     */
    public static final int AUTH_AUTHENTICATION_SERVER_ERROR = 3012;

    /**
     * 기타 에러.
     */
    public static final int AUTH_UNKNOWN_ERROR = 3999;

    /**
     * IdP 로그인 실패.
     */
    public static final int AUTH_IDP_LOGIN_FAILED = 3201;

    /**
     * 유효하지 않은 IdP 정보.
     */
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO = 3202;

    /**
     * Token 로그인 실패.
     */
    public static final int AUTH_TOKEN_LOGIN_FAILED = 3101;

    /**
     * 유효하지 않은 Token 정보.
     */
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO = 3102;

    /**
     * 유효하지 않은 LastLoggedInIdp 정보.
     */
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;

    /**
     * mapping 실패.
     */
    public static final int AUTH_ADD_MAPPING_FAILED = 3301;

    /**
     * claimMapping시 이미 매핑된 member 가 있을때.
     */
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;

    /**
     * claimMapping시 이미 같은 idp 가 있을때.
     */
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP = 3303;

    /**
     * 유효하지 않은 IdP 정보.
     */
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO = 3304;

    /**
     * Guest IdP 로 Mapping 불가능(Guest 계정끼리도 불가).
     */
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP = 3305;

    /**
     * 존재하지 않는 forcingMappingKey.
     */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY = 3311;

    /**
     * 이미 사용된 forcingMappingKey.
     */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY = 3312;

    /**
     * 만료된 forcingMappingKey.
     */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY = 3313;

    /**
     * Key에 해당하는 IdP 와 요청으로 받은 IdP 가 다름..
     */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP = 3314;

    /**
     * Key에 해당하는 계정(authMember)과 요청으로 받은 Token이 가리키는 계정(authMember)이 다름..
     */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY = 3315;

    /**
     * remove mapping 실패.
     */
    public static final int AUTH_REMOVE_MAPPING_FAILED = 3401;

    /**
     * mapping된 IdP는 하나 이상이어야 함.
     */
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP = 3402;

    /**
     * 로그인된 계정의 IdP를 삭제할 수 없음.
     */
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP = 3403;

    /**
     * 로그아웃 API 호출이 실패.
     */
    public static final int AUTH_LOGOUT_FAILED = 3501;

    /**
     * 회원탈퇴 요청 실패함.
     */
    public static final int AUTH_WITHDRAW_FAILED = 3601;

    /**
     * The user already in temporary withdraw membership status.
     */
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW = 3602;

    /**
     * The user is not a member who is applying for withdrawal.
     */
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW = 3603;

    /**
     * The use of Gamebase is not possible.
     */
    public static final int AUTH_NOT_PLAYABLE = 3701;

    /**
     * 제재 회원 이관 실패.
     */
    public static final int AUTH_TRANSFERACCOUNT_BLOCK = 3042;

    /**
     * 유효하지 않은 ID.
     */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID = 3043;

    /**
     * 유효하지 않은 Password.
     */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD = 3044;

    /**
     * 계정 이관 설정 정보가 콘솔에 등록되지 않음.
     */
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION = 3045;

    /**
     * 발급된 계정이 존재하지 않음.
     */
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST = 3046;

    /**
     * 이미 등록된 계정.
     */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID = 3047;

    /**
     * 이미 사용된 계정.
     */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED = 3048;

    /**
     * 만료된 계정.
     */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED = 3041;

    /**
     * This item is not activated.
     */
    public static final int PURCHASE_INACTIVE_PRODUCT_ID = 4005;

    /**
     * This productID is invalid.
     */
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID = 4006;

    /**
     * Exceed purchase limit for this item.
     */
    public static final int PURCHASE_LIMIT_EXCEEDED = 4007;

    /**
     * purchase pending.
     */
    public static final int PURCHASE_PENDING = 4008;

    /**
     * 미지원 마켓 코드.
     */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET = 4010;

    /**
     * 구매 초기화 되지 않음.
     */
    public static final int PURCHASE_NOT_INITIALIZED = 4001;

    /**
     * 사용자에 의해 구매 취소됨.
     */
    public static final int PURCHASE_USER_CANCELED = 4002;

    /**
     * 이전의 구매 작업이 아직 끝나지 않음.
     */
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;

    /**
     * 유료 재화 부족.
     */
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH = 4004;

    /**
     * 구매 외부 라이브러리 에러.
     */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR = 4201;

    /**
     * purchase 기타 에러.
     */
    public static final int PURCHASE_UNKNOWN_ERROR = 4999;

    /**
     * 푸시 외부 라이브러리 에러.
     */
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;

    /**
     * 다른 푸시API 가 진행 중.
     */
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;

    /**
     * Push 기타 에러.
     */
    public static final int PUSH_UNKNOWN_ERROR = 5999;

    /**
     * Logger not initialized.
     */
    public static final int LOGGER_NOT_INITIALIZED = 6001;

    /**
     * Logger external library error.
     */
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 6048;

    /**
     * Logger 기타 에러.
     */
    public static final int LOGGER_UNKNOWN_ERROR = 6049;

    /**
     * UI service center failed to get the URL.
     */
    public static final int UI_CONTACT_FAIL_INVALID_URL = 6911;

    /**
     * UI service center failed to issue the shortTermTicket.
     */
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET = 6912;

    /**
     * UI service center is already released.
     */
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW = 6913;

    /**
     * UI community failed to get the URL.
     */
    public static final int UI_COMMUNITY_FAIL_INVALID_URL = 6931;

    /**
     * UI community failed to issue the shortTermTicket.
     */
    public static final int UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET = 6932;

    /**
     * UI community is already released.
     */
    public static final int UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW = 6933;

    /**
     * Timeout occurred while displaying image notices.
     */
    public static final int UI_IMAGE_NOTICE_TIMEOUT = 6901;

    /**
     * Rolling type image notice is not supported on devices with OS version <= 19.
     */
    public static final int UI_IMAGE_NOTICE_NOT_SUPPORTED_OS = 6902;

    /**
     * Invalid game notice URL.
     */
    public static final int UI_GAME_NOTICE_FAIL_INVALID_URL = 6941;

    /**
     * The webview of the game notice is already open.
     */
    public static final int UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW = 6942;

    /**
     * The Terms information is not registered in the console.
     */
    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE = 6921;

    /**
     * The Terms information corresponding to the country code is not registered in the console.
     */
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY = 6922;

    /**
     * The terms seq is not registered in the console.
     */
    public static final int UI_TERMS_UNREGISTERED_SEQ = 6923;

    /**
     * Only one Terms API call can be executed at a time.
     */
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR = 6924;

    /**
     * UI Terms is already released.
     */
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW = 6925;

    /**
     * UI 기타 에러.
     */
    public static final int UI_UNKNOWN_ERROR = 6999;

    /**
     * Invalid URL.
     */
    public static final int WEBVIEW_INVALID_URL = 7001;

    /**
     * Timeout has occurred.
     */
    public static final int WEBVIEW_TIMEOUT = 7002;

    /**
     * Failed to display the webview due to an HTTP error.
     */
    public static final int WEBVIEW_HTTP_ERROR = 7003;

    /**
     * A new webview was opened before the browser type webview was closed.
     */
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE = 7004;

    /**
     * WEBVIEW 기타 에러.
     */
    public static final int WEBVIEW_UNKNOWN_ERROR = 7999;

    /**
     * Gamebase server internal error.
     */
    public static final int SERVER_INTERNAL_ERROR = 8001;

    /**
     * Gamebase server remote system error.
     */
    public static final int SERVER_REMOTE_SYSTEM_ERROR = 8002;

    /**
     * Gamebase server invalid response.
     */
    public static final int SERVER_INVALID_RESPONSE = 8003;

    /**
     * Gamebase server 기타 에러.
     */
    public static final int SERVER_UNKNOWN_ERROR = 8999;

    /**
     * 기타 에러.
     */
    public static final int UNKNOWN_ERROR = 9999;

    /**
     * 오류 코드가 성공인지 확인한다.
     * Check whether the error code is a success or not.
     *
     * @param error 확인할 오류 정보를 담은 예외
     * @return boolean 오류 코드 확인 결과
     */
    public static boolean isSuccess(GamebaseException error) {
        // Delegates the success test to ErrorChecksKt, so that rule lives in one place.
        return ErrorChecksKt.isSuccess(error);
    }
    
    /**
     * 서버 오류 코드를 클라이언트 오류 코드로 변환한다.
     */
    public static int newClientErrorCode(int errorCode, String callerMethodName) {
        // Server codes are negative and client codes are positive, so the two sets never collide.
        // Each server code appears in at most one case. A duplicate label would fail to compile.
        // Any code not listed here, including 0 and positive values, falls to
        // SERVER_UNKNOWN_ERROR.
        switch (errorCode) {
            // These server codes all collapse to SERVER_INTERNAL_ERROR (8001). After that, the
            // client cannot tell which one the server sent.
            case -5110920:
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000202:
            case -5000101:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                return SERVER_INTERNAL_ERROR;//8001
            // This is the only server code that maps to LAUNCHING_SERVER_ERROR. The other
            // launching codes further down map to 2002 through 2004.
            case -5100201:
                return GamebaseError.LAUNCHING_SERVER_ERROR;
            case -5000002:
                return SERVER_REMOTE_SYSTEM_ERROR;//8002
            // Both server codes are reported as a JSON format error (4), whichever request
            // produced them.
            case -4150101:
            case -4000201:
                return INVALID_JSON_FORMAT; //4
            // The withdraw status codes map to 3602 and 3603. Their text speaks of the temporary
            // withdrawal state.
            case -4130404:
                return GamebaseError.AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
            case -4130402:
                return GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;
            case -4120405:
                return GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
            case -4120404:
                return NOT_GUEST_OR_HAS_OTHERS; //9
            case -4120402:
                return GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
            case -4120401:
                return GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
            // Server codes do not map to neighbouring client codes by number. For example, the
            // server code below maps to 3314 and the one above to 3313. Each mapping is fixed by
            // its own case.
            case -4100405:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
            case -4100404:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
            case -4100403:
                return GamebaseError.AUTH_TRANSFERACCOUNT_EXPIRED;
            case -4100402:
                return GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_USED;
            // This server code gives AUTH_WITHDRAW_FAILED for every caller. By contrast, the
            // caller-dependent code further down gives that value only when the caller is
            // "withdraw".
            case -4100401:
                return GamebaseError.AUTH_WITHDRAW_FAILED;
            case -4060401:
                return GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
            case -4050201:
                return GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
            case -4041001:
                return PURCHASE_NOT_EXIST_PRODUCT_ID;
            case -4040920:
                return AUTH_TRANSFERACCOUNT_INVALID_ID;
            case -4040901:
                return AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
            case -4040404:
                return AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
            case -4040403:
                return AUTH_TRANSFERACCOUNT_NOT_EXIST;
            case -4040401:
                return AUTH_NOT_EXIST_MEMBER;
            case -4040303:
                return LAUNCHING_UNREGISTERED_CLIENT;
            case -4040302:
                return LAUNCHING_UNREGISTERED_APP;
            case -4040301:
                return LAUNCHING_NOT_EXIST_CLIENT_ID;
            // These two server codes report NOT_SUPPORTED (10), not one of the platform-specific
            // codes 11 to 15.
            case -4040202:
            case -4040101:
                return NOT_SUPPORTED;
            // Many server codes share INVALID_PARAMETER (3). Adding a server code to this group
            // changes only the client code and message. The callers see nothing else.
            case -4040201:
            case -4010202:
            case -4010004:
            case -4010002:
            case -4010001:
            case -4000401:
            case -4000202:
            case -4000006:
            case -4000005:
            case -4000004:
            case -4000003:
            case -4000002:
            case -4000001:
                return INVALID_PARAMETER; //3
            // Three server codes report a banned member. The next group of three reports an
            // invalid member. Both use the fixed texts for 7 and 6.
            case -4010205:
            case -4000406:
            case -4000405:
                return BANNED_MEMBER;
            case -4010204:
            case -4000403:
            case -4000402:
                return INVALID_MEMBER;
            case -4010203:
                // This server code has two meanings, chosen by the caller. If the caller is a
                // logout API, it becomes AUTH_INVALID_GAMEBASE_TOKEN. Any other caller gets
                // AUTH_AUTHENTICATION_SERVER_ERROR. Moving this code into the shared token group
                // below would remove that split.
                if (GamebaseLogoutManager.isLogoutApiId(callerMethodName) == true) {
                    return GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                } else {
                    return GamebaseError.AUTH_AUTHENTICATION_SERVER_ERROR;
                }
            // These codes always mean an invalid token, whatever the caller. Compare the one above
            // that depends on the caller.
            case -4010101:
            case -4010003:
                return GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
            // Terms server codes map straight to the UI_TERMS codes 6921 to 6923. The client-side
            // terms codes 6924 and 6925 have no server code.
            case -4001110:
                return UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
            case -4001108:
                return UI_TERMS_NOT_EXIST_IN_CONSOLE;
            case -4001106:
                return UI_TERMS_UNREGISTERED_SEQ;
            // The server code below maps to PURCHASE_INACTIVE_PRODUCT_ID (4005). The nearby one
            // that maps to 4006 is listed separately above.
            case -4001001:
                return PURCHASE_INACTIVE_PRODUCT_ID;
            case -4000927:
                return AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
            case -4000925:
                return AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
            case -4000901:
                return AUTH_TRANSFERACCOUNT_BLOCK;
            case -4000411:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
            // This server code and the one above both come from forced mapping. They map to the
            // two FORCIBLY_DIFFERENT codes, 3314 and 3315, one each.
            case -4000410:
                return GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
            case -4000409:
                return SAME_REQUESTOR;//8
            case -4000404:
                // For this code the result depends on the calling API name. The match ignores
                // case, so "TokenLogin" and "tokenlogin" both give 3102. A name that is not listed
                // falls through to AUTH_UNKNOWN_ERROR. callerMethodName must be non-null here,
                // because equalsIgnoreCase is called on it.
                if (callerMethodName.equalsIgnoreCase("tokenLogin")) {
                    return GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO; // 3102
                } else if (callerMethodName.equalsIgnoreCase("idPLogin")) {
                    return GamebaseError.AUTH_IDP_LOGIN_FAILED; // 3201
                } else if (callerMethodName.equalsIgnoreCase("addMapping")) {
                    return GamebaseError.AUTH_ADD_MAPPING_FAILED; // 3301
                } else if (callerMethodName.equalsIgnoreCase("removeMapping")) {
                    return GamebaseError.AUTH_REMOVE_MAPPING_FAILED; // 3401
                } else if (callerMethodName.equalsIgnoreCase("withdraw")) {
                    return GamebaseError.AUTH_WITHDRAW_FAILED; // 3601
                } else if (callerMethodName.equalsIgnoreCase("logout")) {
                    return GamebaseError.AUTH_LOGOUT_FAILED; // 3501
                } else {
                    return AUTH_UNKNOWN_ERROR; // 3999
                }
            // Unknown server codes are reported as 8999 rather than as the generic UNKNOWN_ERROR.
            // This keeps them inside the server error range.
            default:
                return SERVER_UNKNOWN_ERROR;//8999
        }
    }

    /**
     * Returns the fixed English text for a client error code. It never returns null. Codes with no
     * case, including SUCCESS (0), give "Unknown error". Several codes share one text. For
     * example, 3201 and 3101 both read "Login failed". The three external library codes share
     * "External library error".
     */
    public static String newErrorMessage(int errorCode) {
        String errorMessage;
        // The labels here must be compile-time constants. Two constants with the same value cannot
        // both appear here, because that would fail to compile.
        switch (errorCode) {
            case GamebaseError.NOT_INITIALIZED:
                errorMessage = "The Gamebase SDK must be initialized";
                break;
            case GamebaseError.NOT_LOGGED_IN:
                errorMessage = "Call this API after log in";
                break;
            case GamebaseError.INVALID_PARAMETER:
                errorMessage = "Invalid parameter";
                break;
            case GamebaseError.INVALID_JSON_FORMAT:
                errorMessage = "Invalid JSON format";
                break;
            case GamebaseError.USER_PERMISSION:
                errorMessage = "Permission error";
                break;
            case GamebaseError.INVALID_MEMBER:
                errorMessage = "This user is invalid";
                break;
            case GamebaseError.BANNED_MEMBER:
                errorMessage = "This user is banned";
                break;
            case GamebaseError.NOT_SUPPORTED:
                errorMessage = "Not supported";
                break;
            case GamebaseError.SOCKET_RESPONSE_TIMEOUT:
                errorMessage = "Socket response timeout";
                break;
            case GamebaseError.SOCKET_ERROR:
                errorMessage = "Socket error";
                break;
            case GamebaseError.SOCKET_UNKNOWN_ERROR:
                errorMessage = "Socket unknown error";
                break;
            case GamebaseError.ANDROID_ACTIVITY_DESTROYED:
                errorMessage = "Activity is destroyed";
                break;
            case GamebaseError.LAUNCHING_SERVER_ERROR:
                errorMessage = "Launching server error";
                break;
            case GamebaseError.LAUNCHING_NOT_EXIST_CLIENT_ID:
                errorMessage = "The client ID does not exist.";
                break;
            case GamebaseError.LAUNCHING_UNREGISTERED_APP:
                errorMessage = "This app is not registered.";
                break;
            case GamebaseError.LAUNCHING_UNREGISTERED_CLIENT:
                errorMessage = "This client is not registered.";
                break;
            case GamebaseError.AUTH_USER_CANCELED:
                errorMessage = "User cancel";
                break;
            case GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER:
                errorMessage = "Not supported provider";
                break;
            case GamebaseError.AUTH_NOT_EXIST_MEMBER:
                errorMessage = "Not exist member";
                break;
            case GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
                errorMessage = "Failed to initialize external library.";
                break;
            case GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Previous authentication process is not finished yet.";
                break;
            case GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN:
                errorMessage = "You have been logged out because your Gamebase Access Token is not valid. Please try logging in again.";
                break;
            case GamebaseError.AUTH_AUTHENTICATION_SERVER_ERROR:
                errorMessage = "An error occurred from the authentication server.";
                break;
            case GamebaseError.AUTH_UNKNOWN_ERROR:
                errorMessage = "Auth unknown error";
                break;
            case GamebaseError.AUTH_IDP_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;
            case GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;
            case GamebaseError.AUTH_TOKEN_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;
            case GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                errorMessage = "Invalid token info";
                break;
            case GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                errorMessage = "Invalid last logged in provider";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FAILED:
                errorMessage = "Mapping failed";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                errorMessage = "Already mapped to other member";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                errorMessage = "Already has same IDP";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
                errorMessage = "Mapping with guest IdP is unavailable";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
                errorMessage = "The forcingMappingKey does not exist.";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
                errorMessage = "This forcingMappingKey was already used.";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
                errorMessage = "This forcingMappingKey has expired.";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
                errorMessage = "Failed as trying to mapping with different idP.";
                break;
            case GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
                errorMessage = "Failed as trying to mapping with different authKey(account).";
                break;
            case GamebaseError.AUTH_REMOVE_MAPPING_FAILED:
                errorMessage = "Remove mapping failed";
                break;
            case GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                errorMessage = "Remove mapping failed because this provider is last mapped IDP";
                break;
            case GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                errorMessage = "Currently logged-in provider can not be remove mapping";
                break;
            case GamebaseError.AUTH_LOGOUT_FAILED:
                errorMessage = "Logout failed";
                break;
            case GamebaseError.AUTH_WITHDRAW_FAILED:
                errorMessage = "Withdraw failed";
                break;
            case GamebaseError.AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
                errorMessage = "You are already applying for withdrawal.";
                break;
            case GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
                errorMessage = "You have never asked withdraw.";
                break;
            case GamebaseError.AUTH_NOT_PLAYABLE:
                errorMessage = "Not playable";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_EXPIRED:
                errorMessage = "The transfer account has expired.";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_BLOCK:
                errorMessage = "The transfer account has been blocked due to multiple trials of invalid id and password.";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_ID:
                errorMessage = "Invalid ID";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
                errorMessage = "Invalid Password";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
                errorMessage = "The transfer account configuration is not set in TOAST console.";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_NOT_EXIST:
                errorMessage = "There does not exist issued transfer account. Please issue it first.";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
                errorMessage = "Transfer Account already exists.";
                break;
            case GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_USED:
                errorMessage = "This transfer account was already used.";
                break;
            case GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID:
                errorMessage = "GamebaseProductID is not activated.";
                break;
            case GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID:
                errorMessage = "GamebaseProductID is not exist.";
                break;
            case GamebaseError.PURCHASE_LIMIT_EXCEEDED:
                errorMessage = "Purchase limit exceeded.";
                break;
            case GamebaseError.PURCHASE_PENDING:
                errorMessage = "Further action is required to complete payment.";
                break;
            case GamebaseError.PURCHASE_NOT_SUPPORTED_MARKET:
                errorMessage = "Store code is invalid";
                break;
            case GamebaseError.PURCHASE_NOT_INITIALIZED:
                errorMessage = "Purchase not initialized";
                break;
            case GamebaseError.PURCHASE_USER_CANCELED:
                errorMessage = "User canceled purchase";
                break;
            case GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                errorMessage = "Not finished previous purchasing yet";
                break;
            // PURCHASE_NOT_ENOUGH_CASH is deprecated but still has its own text, so older codes
            // still read meaningfully.
            case GamebaseError.PURCHASE_NOT_ENOUGH_CASH:
                errorMessage = "Not enough cash";
                break;
            case GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case GamebaseError.PURCHASE_UNKNOWN_ERROR:
                errorMessage = "Purchase unknown error";
                break;
            case GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case GamebaseError.PUSH_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Push API is already in progress";
                break;
            case GamebaseError.PUSH_UNKNOWN_ERROR:
                errorMessage = "Push unknown error";
                break;
            case GamebaseError.LOGGER_NOT_INITIALIZED:
                errorMessage = "Logger not initialized.";
                break;
            case GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "Logger external library error";
                break;
            case GamebaseError.LOGGER_UNKNOWN_ERROR:
                errorMessage = "Logger unknown error";
                break;
            case GamebaseError.WEBVIEW_INVALID_URL:
                errorMessage = "The url is invalid. Please check it first.";
                break;
            case GamebaseError.WEBVIEW_TIMEOUT:
                errorMessage = "Timeout occurred while displaying web view.";
                break;
            case GamebaseError.WEBVIEW_HTTP_ERROR:
                errorMessage = "Display of the webview failed due to an HTTP error.";
                break;
            case GamebaseError.WEBVIEW_UNKNOWN_ERROR:
                errorMessage = "Web view unknown error.";
                break;
            case GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE:
                errorMessage = "A new webview is opened before closing the browser type webview.";
                break;
            case GamebaseError.UI_COMMUNITY_FAIL_INVALID_URL:
                errorMessage = "Community URL generation failed.";
                break;
            case GamebaseError.UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET:
                errorMessage = "Failed to create ShortTermTicket.";
                break;
            case GamebaseError.UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW:
                errorMessage = "Gamebase community is already open.";
                break;
            case GamebaseError.UI_CONTACT_FAIL_INVALID_URL:
                errorMessage = "Service center URL generation failed.";
                break;
            case GamebaseError.UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
                errorMessage = "Failed to create ShortTermTicket.";
                break;
            case GamebaseError.UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
                errorMessage = "Service center is already open.";
                break;
            case GamebaseError.UI_IMAGE_NOTICE_TIMEOUT:
                errorMessage = "Timeout occurred while displaying image notices.";
                break;
            case GamebaseError.UI_IMAGE_NOTICE_NOT_SUPPORTED_OS:
                errorMessage = "Rolling type image notice is not supported on devices with OS version <= 19.";
                break;
            case GamebaseError.UI_GAME_NOTICE_FAIL_INVALID_URL:
                errorMessage = "Failed to generate the game notice URL.";
                break;
            case GamebaseError.UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW:
                errorMessage = "The webview of the game notice is already open.";
                break;
            case GamebaseError.UI_TERMS_NOT_EXIST_IN_CONSOLE:
                errorMessage = "The terms and conditions information is not registered on the console.";
                break;
            case GamebaseError.UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY:
                errorMessage = "The terms and conditions information corresponding to the device country code is not registered on the console.";
                break;
            case GamebaseError.UI_TERMS_UNREGISTERED_SEQ:
                errorMessage = "The unregistered terms Seq value.";
                break;
            case GamebaseError.UI_TERMS_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Terms API is already in progress";
                break;
            case GamebaseError.UI_TERMS_ANDROID_DUPLICATED_VIEW:
                errorMessage = "The terms and conditions web view is already open.";
                break;
            case GamebaseError.UI_UNKNOWN_ERROR:
                errorMessage = "UI unknown error";
                break;
            case GamebaseError.SERVER_INTERNAL_ERROR:
                errorMessage = "Gamebase Server internal error";
                break;
            case GamebaseError.SERVER_REMOTE_SYSTEM_ERROR:
                errorMessage = "Gamebase Server remote system error";
                break;
            case GamebaseError.SERVER_UNKNOWN_ERROR:
                errorMessage = "Gamebase Server unknown error";
                break;
            case GamebaseError.UNKNOWN_ERROR:
                errorMessage = "Unknown error";
                break;
            // Unmapped codes share UNKNOWN_ERROR's text. Listing that constant on its own does not
            // change the result.
            default:
                errorMessage = "Unknown error";
                break;
        }
        // errorMessage is assigned on every path, the default included, so the return never sees
        // an unset value.
        return errorMessage;
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - Error code 정보
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newError(String domain, int errorCode) {
        // Delegates with no extra message, intent or cause. The cast picks the Intent overload, so
        // a plain null does not match two overloads and become ambiguous.
        return newErrorWithAppendMessage(domain, errorCode, null, (Intent) null, null);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - Error code 정보
     * @param appendMessage - 추가 오류 메시지
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newErrorWithAppendMessage(String domain, int errorCode, String appendMessage) {
        // The cast to Intent is needed. Without it, the null would be ambiguous between the Intent
        // and Throwable five-argument overloads.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, (Intent) null, null);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - GamebaseErrorCode 정보
     * @param intent - Error intent 정보
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newError(String domain, int errorCode, Intent intent) {
        // Extras from the intent are copied into the exception. The intent itself is not kept.
        return newErrorWithAppendMessage(domain, errorCode, null, intent, null);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - Error code 정보
     * @param appendMessage - 추가 오류 메시지
     * @param intent - Error intent 정보
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newErrorWithAppendMessage(String domain, int errorCode, String appendMessage, Intent intent) {
        // Same as the full form with no cause.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, intent, null);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - GamebaseErrorCode 정보
     * @param cause - 예외 발생 원인
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newError(String domain, int errorCode, Throwable cause) {
        // Goes through the four-argument Throwable overload, which then adds a null intent.
        return newErrorWithAppendMessage(domain, errorCode, null, cause);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - Error code 정보
     * @param appendMessage - 추가 오류 메시지
     * @param cause - 예외 발생 원인
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newErrorWithAppendMessage(String domain, int errorCode, String appendMessage, Throwable cause) {
        // The Intent cast selects the single five-argument overload. It keeps this call from
        // resolving back onto itself.
        return newErrorWithAppendMessage(domain, errorCode, appendMessage, (Intent) null, cause);
    }

    /**
     * 오류 정보.
     *
     * @param domain 오류 도메인
     * @param errorCode - Error code 정보
     * @param appendMessage - 추가 오류 메시지
     * @param intent - Error intent 정보
     * @param cause - 예외 발생 원인
     * @return GamebaseException 오류 정보
     */
    public static GamebaseException newErrorWithAppendMessage(String domain, int errorCode, String appendMessage, Intent intent, Throwable cause) {
        // The base text always comes from the error code. Callers can add detail only through
        // appendMessage. They cannot replace the text.
        String errorMessage = newErrorMessage(errorCode);

        // A null or empty appendMessage leaves the base text unchanged. Otherwise it is added in
        // parentheses. For example, INVALID_PARAMETER with "userId" gives "Invalid parameter
        // (userId)".
        if (StringUtils.isEmpty(appendMessage) == false) {
            errorMessage += " (" + appendMessage + ")";
        }

        // The exception is built before the intent extras are copied, so putExtra has a target.
        // The cause is handed on as given and may be null.
        GamebaseException exception = new GamebaseException(domain, errorCode, errorMessage, cause);
        // Only the extras Bundle of the intent is carried over. Its action, data and flags are not
        // copied.
        if (intent != null) {
            // Any exception thrown while reading or copying the extras is swallowed. The caller
            // then always gets an exception back. It may hold only some of the extras, or none.
            try {
                Bundle extra = intent.getExtras();
                // getExtras may return null when the intent carries no extras. In that case no
                // extras are copied.
                if (extra != null) {
                    // Each key is copied with its value under the same name. A null value is
                    // passed to putExtra as it is.
                    for (String name : extra.keySet()) {
                        // Bundle.get returns Object, so values of any type pass through without
                        // conversion.
                        Object value = extra.get(name);
                        exception.putExtra(name, value);
                    }
                }
            } catch (Exception e) {
            }
        }

        // The same exception object is returned whether the extras were copied fully, in part, or
        // not at all.
        return exception;
    }
}
