package com.pridalio.android.paycologin;

/**
 * The PAYCO server environment that the login talks to.
 */
public enum EnvType {
    /**
     * PaycoLoginConfig falls back to REAL when none is configured.
     */
    REAL, DEMO, ALPHA
}
