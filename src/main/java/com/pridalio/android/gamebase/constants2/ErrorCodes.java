/*
 * Gathers integer error codes in nested classes grouped as common, account, token and session
 * errors, so callers can refer to them by constant instead of by literal number. Within the
 * account and token groups, and in part of the common group, the values run consecutively. The
 * common group also mixes unrelated values, including a negative one. The class holds only
 * constants and no behaviour.
 */
package com.pridalio.android.gamebase.constants2;

public class ErrorCodes {

    public static class CommonErrors {
        public static final int COMMON_ERROR_1 = 64206;
        public static final int COMMON_ERROR_2 = 1000;
        public static final int COMMON_ERROR_3 = 1001;
        public static final int COMMON_ERROR_4 = -1;
        public static final int COMMON_ERROR_5 = 41750;
        public static final int COMMON_ERROR_6 = 38500;
        public static final int COMMON_ERROR_7 = 38501;
        public static final int COMMON_ERROR_8 = 38502;
        public static final int COMMON_ERROR_9 = 38503;
    }

    public static class AccountErrors {
        public static final int ACCOUNT_ERROR_1 = 38290;
        public static final int ACCOUNT_ERROR_2 = 38291;
        public static final int ACCOUNT_ERROR_3 = 38292;
        public static final int ACCOUNT_ERROR_4 = 38293;
        public static final int ACCOUNT_ERROR_5 = 38294;
    }

    public static class TokenErrors {
        public static final int TOKEN_ERROR_1 = 38600;
        public static final int TOKEN_ERROR_2 = 38601;
        public static final int TOKEN_ERROR_3 = 38602;
    }

    public static class SessionErrors {
        public static final int SESSION_ERROR_1 = 109001;
    }
}
