package com.pridalio.android.paycologin.auth;

import android.app.Activity;

/**
 * The result codes of the login screen besides RESULT_OK (done) and RESULT_CANCELED.
 */
public enum AuthCallbackResultCodeOffset {
    LOGIN_FAIL(1),
    JOIN_FAIL(2),
    AGREEMENT_SUCCESS(3);

    private final int offset;

    AuthCallbackResultCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toResultCode() {
        // RESULT_FIRST_USER is 1, so LOGIN_FAIL is 2, JOIN_FAIL 3 and AGREEMENT_SUCCESS 4.
        return Activity.RESULT_FIRST_USER + offset;
    }
}
