package com.cynovio.android.iap.onestore.v16.util;

import com.cynovio.android.util.TextUtil;

/**
 * 원스토어 결과 코드 변환 클래스이다.
 * <p>
 * Converts Onestore result codes.
 */
public final class ResultCode {

    /**
     * 원본 오류 코드를 IAP 의 오류 코드로 변경한다.
     * <p>
     * Converts the original error code to an error code for the NHN Cloud in-app billing.
     *
     * @param errorCode 오류 코드<br>The error code
     * @return 성공 코드 또는 IAP 시스템의 오류 코드<br>The success code or the error code for the NHN Cloud in-app billing system
     */
    public static int toErrorCode(String errorCode) {
        // Non-numeric codes parse to Integer.MAX_VALUE. That value matches no range, so only the
        // string success check can still map them.
        int code = parseCode(errorCode);
        // Success is tested on the raw string, so the non-numeric "SP00" counts as success even
        // though it cannot be parsed.
        if (isSuccessCode(errorCode)) {
            return 0;
        } else if (isDeveloperErrorCode(code) || isInvalidArgumentCode(code)) {
            return 5;
        } else if (isFatalErrorCode(code)) {
            return 6;
        } else if (isReceiptVerifyErrorCode(code)) {
            return 103;
        } else if (isNetworkErrorCode(code) || isAccountErrorCode(code) || isBillingErrorCode(code) || isPaymentErrorCode(code) || isUnsupportedCode(code) || isSystemErrorCode(code)) {
            return 6;
        } else if (isClientErrorCode(code)) {
            return 6;
        } else if (isUserCanceledCode(code)) {
            return 1;
        } else if (isUnavailableCode(code)) {
            return 2;
        } else if (isNotInstalledCode(code)) {
            return 302;
        }
        // Any code outside every known range, including unparsable ones, maps to 9999.
        return 9999;
    }

    private static boolean isFatalErrorCode(int code) {
        // Comparing against Integer.parseInt("0006") equals comparing against 6. The leading zeros
        // only mirror the four-digit string form.
        return code == Integer.parseInt("0006");
    }

    private static boolean isReceiptVerifyErrorCode(int code) {
        return code == Integer.parseInt("0010");
    }

    private static boolean isSuccessCode(String errorCode) {
        return "0000".equals(errorCode) || "SP00".equals(errorCode);
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            // Non-numeric codes get a value that matches no known range, so they end up as unknown errors.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 원본 오류 코드와 메시지를 변환해서 새 메시지를 만든다.
     * <p>
     * Create a message based on the error message and error code that were passed.
     *
     * @param errorCode    오류 코드<br>The error code
     * @param errorMessage 오류 메시지<br>The error message
     * @return 성공 메시지나 오류 메시지<br>The success message or the error message
     */
    public static String toMessage(String errorCode, String errorMessage) {
        // A non-empty message from the caller always wins, and the code is used only to supply a
        // default text.
        if (!TextUtil.isEmpty(errorMessage)) {
            return errorMessage;
        }
        // The branch order mirrors toErrorCode, so each code's message matches its mapped error
        // code. Keep the two methods in sync.
        int code = parseCode(errorCode);
        if (isSuccessCode(errorCode)) {
            return "Success.";
        } else if (isDeveloperErrorCode(code) || isInvalidArgumentCode(code)) {
            return "Developer error.";
        } else if (isFatalErrorCode(code)) {
            return "Fatal error during the API action.";
        } else if (isReceiptVerifyErrorCode(code)) {
            return "Receipt verification error.";
        } else if (isNetworkErrorCode(code) || isAccountErrorCode(code) || isBillingErrorCode(code) || isPaymentErrorCode(code) ||
                isUnsupportedCode(code) || isSystemErrorCode(code)) {
            return "Fatal error during the API action.";
        } else if (isClientErrorCode(code)) {
            return "Fatal error during the API action.";
        } else if (isUserCanceledCode(code)) {
            return "User canceled.";
        } else if (isUnavailableCode(code)) {
            return "Service is unavailable.";
        } else if (isNotInstalledCode(code)) {
            return "OneStore service is not updated or installed.";
        }
        return "Unknown error.";
    }

    private static boolean isDeveloperErrorCode(int code) {
        return code == Integer.parseInt("0005");
    }

    private static boolean isClientErrorCode(int code) {
        // For example, -2 and -1000 match here, but -5 and -1001 do not. -1001 falls in the
        // unavailable range instead.
        return (code >= -4 && code <= -1) ||
                code == -1000 || code == -5000;
    }

    private static boolean isPaymentErrorCode(int code) {
        // Both bounds are inclusive, so 4100 and 5407 both count as payment errors.
        return code >= 4100 && code <= 5407;
    }

    private static boolean isNotInstalledCode(int code) {
        // This covers -3000, -3001 and -3002 inclusive.
        return code >= -3002 && code <= -3000;
    }

    private static boolean isUnavailableCode(int code) {
        // This covers -1001 to -1003. The adjacent -1004 is treated as an invalid argument
        // instead.
        return code >= -1003 && code <= -1001;
    }

    private static boolean isBillingErrorCode(int code) {
        return code >= 3001 && code <= 3211;
    }

    private static boolean isInvalidArgumentCode(int code) {
        return code == -1004;
    }

    private static boolean isSystemErrorCode(int code) {
        // This matches 9000 itself and 9113 through 9116, but not the values between 9001 and
        // 9112.
        return code == 9000 || (code >= 9113 && code <= 9116);
    }

    private static boolean isUnsupportedCode(int code) {
        return code == 9001;
    }

    private static boolean isUserCanceledCode(int code) {
        return code == 9100;
    }

    private static boolean isAccountErrorCode(int code) {
        return code >= 2001 && code <= 2107;
    }

    private static boolean isNetworkErrorCode(int code) {
        return code >= 1000 && code <= 1029;
    }
}
