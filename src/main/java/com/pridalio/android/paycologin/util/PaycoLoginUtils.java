package com.pridalio.android.paycologin.util;

/**
 * Checks of what the login pages send back.
 */
public final class PaycoLoginUtils {
    private PaycoLoginUtils() {
    }

    /**
     * A PAYCO SMS authentication number is six digits.
     */
    public static boolean checkPhoneSmsAuthNumber(String smsAuthNumber) {
        // matches tests the whole string: "123456" passes, while "1234567" or " 123456" fails.
        return smsAuthNumber != null && smsAuthNumber.matches("\\d{6}");
    }
}
