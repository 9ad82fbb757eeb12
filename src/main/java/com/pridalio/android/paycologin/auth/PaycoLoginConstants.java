package com.pridalio.android.paycologin.auth;

import android.os.Build;

/**
 * Fixed values of the login: the addresses the PAYCO pages send the login screen to, and the
 * device facts sent with its user agent.
 */
public final class PaycoLoginConstants {
    private PaycoLoginConstants() {
    }

    /** Where the login and join pages return the one-time code. */
    public static final String AUTH_REDIRECT_URI = "paycologinsdk://auth/login";
    /** Where the terms page returns once the member has agreed. */
    public static final String AUTH_AGREEMENT_REDIRECT_URI = "paycologinsdk://auth/agreement";
    /** A page asks for the device's phone number. */
    public static final String AUTH_SMS_INFO_BY_PHONE_NUMBER = "paycologinsdk://sms/phonenumber";
    /** A page waits for the SMS authentication number. */
    public static final String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER = "paycologinsdk://sms/authnumber";

    /**
     * Build values do not change while the process runs, so reading them once when the class loads
     * is enough.
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String DEVICE_MODEL = Build.MODEL;
}
