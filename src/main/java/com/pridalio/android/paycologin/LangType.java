package com.pridalio.android.paycologin;

/**
 * The language of the login screens: {@link #getCode()} picks the app's string resources,
 * {@link #getServerCode()} is the userLocale sent to the PAYCO pages.
 */
public enum LangType {
    /**
     * PaycoLoginConfig picks KOREAN only when the device language equals "ko"; any other gives
     * ENGLISH.
     */
    KOREAN("ko", "ko_KR"),
    ENGLISH("en", "en_US");

    private final String code;
    private final String serverCode;

    LangType(String code, String serverCode) {
        this.code = code;
        this.serverCode = serverCode;
    }

    public String getCode() {
        return code;
    }

    public String getServerCode() {
        return serverCode;
    }
}
