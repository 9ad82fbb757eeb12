package com.cynovio.android.util;

import java.util.TimeZone;

/**
 * Time zone helpers.
 */
public final class TimeZoneUtil {
    private TimeZoneUtil() {
    }

    /**
     * Returns the ID of the device's time zone, e.g. "Asia/Seoul".
     *
     * @return the time zone ID
     */
    public static String getId() {
        // The process default zone, which TimeZone.setDefault can change.
        return TimeZone.getDefault().getID();
    }
}
