/*
 * Names the server zones and classifies a zone string, ignoring case, as the service zone, a test
 * zone or neither.
 */
package com.pridalio.android.gamebase.common;

/**
 * The server zones: "real" serves players, "alpha" and "beta" are for testing.
 */
public final class ServerZoneType {
    public static final String REAL = "real";
    public static final String ALPHA = "alpha";
    public static final String BETA = "beta";

    private ServerZoneType() {
    }

    public static boolean isServiceZone(String zoneType) {
        // A null or unknown string gives false, because equalsIgnoreCase returns false for null;
        // "REAL" matches.
        return REAL.equalsIgnoreCase(zoneType);
    }

    public static boolean isTestZone(String zoneType) {
        return ALPHA.equalsIgnoreCase(zoneType) || BETA.equalsIgnoreCase(zoneType);
    }

    public static boolean isValid(String zoneType) {
        return isServiceZone(zoneType) || isTestZone(zoneType);
    }
}
