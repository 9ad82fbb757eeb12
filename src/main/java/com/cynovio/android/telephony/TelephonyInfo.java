package com.cynovio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads what the telephony service reports about the SIM and the network.
 */
public final class TelephonyInfo {
    private TelephonyInfo() {
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // getSystemService may return null, so both getters check before using it.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the ISO country code of the SIM's provider, e.g. "kr".
     *
     * @param context a context
     * @return the country code; null or empty without a SIM
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        // A null manager gives null, so callers have to handle both null and empty.
        return manager == null ? null : manager.getSimCountryIso();
    }

    /**
     * Returns the name of the current network operator.
     *
     * @param context a context
     * @return the operator name; null or empty without a network
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return manager == null ? null : manager.getNetworkOperatorName();
    }
}
