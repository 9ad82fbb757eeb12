package com.pridalio.android.paycologin.api;

/**
 * 페이코 API URL 값 정의 클래스
 *
 */
public class UrlConstants {
    /** 개발 환경 SDK용 페이코 회원 API 서버 URL. 페이코 회원 API 호출 전용 */
    public static final String ALPHA_MEMBER_API_SERVER_URL = "https://dev-apis.krp.toastoven.net/payco/member";
    /** 개발 환경 SDK용 페이코 인증 서버 URL. */
    public static final String ALPHA_AUTH_API_SERVER_URL = "https://alpha-id.payco.com/oauth2.0";
    /** 개발 환경 SDK용 페이코 로그인 플로우 URL. */
    public static final String ALPHA_AUTH_LOGIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 개발 환경 SDK용 페이코 회원가입 플로우 URL. */
    public static final String ALPHA_AUTH_JOIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 개발 환경 SDK용 페이코 아이디 찾기 URL. */
    public static final String ALPHA_AUTH_FIND_ID_SERVER_URL = "https://alpha-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 개발 환경 SDK용 페이코 비밀번호 찾기 URL. */
    public static final String ALPHA_AUTH_FIND_PASSWORD_SERVER_URL = "https://alpha-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 개발 환경 SDK용 페이코 브릿지 URL. */
    public static final String ALPHA_AUTH_BRIDGE_URL = "https://alpha-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    /** 개발 환경 SDK용 페이코 약관 URL. (viewServiceProvision) */
    public static final String ALPHA_TERMS_FIRST_PARTY_URL = "https://alpha-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 개발 환경 SDK용 페이코 약관 URL. (viewServiceOffer) */
    public static final String ALPHA_TERMS_URL = "https://alpha-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 개발 환경 SDK용 페이코 친구 API 서버 URL. 페이코 친구 API 호출 전용 */
    public static final String ALPHA_API_BASE_URL = "https://dev-apis.krp.toastoven.net";
    /**
     * Relative path appended to ALPHA_API_BASE_URL; the leading slash assumes the base URL has no
     * trailing slash, so changing either side can produce a double or missing slash.
     */
    public static final String ALPHA_FRIENDS_API_PATH = "/payco/friends";

    /** 테스트 환경 SDK용 페이코 회원 API 서버 URL. 페이코 회원 API 호출 전용 */
    public static final String DEMO_MEMBER_API_SERVER_URL = "https://dev-apis.krp.toastoven.net/payco/member";
    /** 테스트 환경 SDK용 페이코 인증 서버 URL. */
    public static final String DEMO_AUTH_API_SERVER_URL = "https://demo-id.payco.com/oauth2.0";
    /** 테스트 환경 SDK용 페이코 로그인 플로우 URL. */
    public static final String DEMO_AUTH_LOGIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 테스트 환경 SDK용 페이코 회원가입 플로우 URL. */
    public static final String DEMO_AUTH_JOIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 테스트 환경 SDK용 페이코 아이디 찾기 URL. */
    public static final String DEMO_AUTH_FIND_ID_SERVER_URL = "https://demo-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 테스트 환경 SDK용 페이코 비밀번호 찾기 URL. */
    public static final String DEMO_AUTH_FIND_PASSWORD_SERVER_URL = "https://demo-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 테스트 환경 SDK용 페이코 브릿지 URL. */
    public static final String DEMO_AUTH_BRIDGE_URL = "https://demo-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    /** 테스트 환경 SDK용 페이코 약관 URL. (viewServiceProvision) */
    public static final String DEMO_TERMS_FIRST_PARTY_URL = "https://demo-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 테스트 환경 SDK용 페이코 약관 URL. (viewServiceOffer) */
    public static final String DEMO_TERMS_URL = "https://demo-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 테스트 환경 SDK용 페이코 친구 API 서버 URL. 페이코 친구 API 호출 전용 */
    public static final String DEMO_API_BASE_URL = "https://dev-apis.krp.toastoven.net";
    /**
     * Same base host and path as the development environment, so the test environment's friends
     * calls reach the development API server.
     */
    public static final String DEMO_FRIENDS_API_PATH = "/payco/friends";

    /** 실서버 환경 SDK용 페이코 회원 API 서버 URL. 페이코 회원 API 호출 전용 */
    public static final String REAL_MEMBER_API_SERVER_URL = "https://apis-payco.krp.toastoven.net/payco/member";
    /** 실서버 환경 SDK용 페이코 인증 서버 URL. */
    public static final String REAL_AUTH_API_SERVER_URL = "https://id.payco.com/oauth2.0";
    /** 실서버 환경 SDK용 페이코 로그인 플로우 URL. */
    public static final String REAL_AUTH_LOGIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 실서버 환경 SDK용 페이코 회원가입 플로우 URL. */
    public static final String REAL_AUTH_JOIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /** 실서버 환경 SDK용 페이코 아이디 찾기 URL. */
    public static final String REAL_AUTH_FIND_ID_SERVER_URL = "https://id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 실서버 환경 SDK용 페이코 비밀번호 찾기 URL. */
    public static final String REAL_AUTH_FIND_PASSWORD_SERVER_URL = "https://id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /** 실서버 환경 SDK용 페이코 브릿지 URL. */
    public static final String REAL_AUTH_BRIDGE_URL = "https://id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    /** 실서버 환경 SDK용 페이코 약관 URL. (viewServiceProvision) */
    public static final String REAL_TERMS_FIRST_PARTY_URL = "https://id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 실서버 환경 SDK용 페이코 약관 URL. (viewServiceOffer) */
    public static final String REAL_TERMS_URL = "https://id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /** 실서버 환경 SDK용 페이코 친구 API 서버 URL. 페이코 친구 API 호출 전용 */
    public static final String REAL_API_BASE_URL = "https://apis-payco.krp.toastoven.net";
    /**
     * Production friends path; the production base URL above carries no trailing slash, and the
     * pairing depends on that.
     */
    public static final String REAL_FRIENDS_API_PATH = "/payco/friends";
}
