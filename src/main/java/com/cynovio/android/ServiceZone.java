package com.cynovio.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The zone of the services that the SDK calls.
 */
public enum ServiceZone {
    ALPHA,
    BETA,
    REAL;

    /**
     * Returns the zone with the given name, compared without case, or the default.
     *
     * @param zoneName     the zone name, e.g. "alpha"
     * @param defaultValue the zone returned for an unknown name
     * @return the zone
     */
    @NonNull
    public static ServiceZone toServiceZone(@Nullable String zoneName, @NonNull ServiceZone defaultValue) {
        // A null or unknown name, e.g. "gamma", gives defaultValue.
        if (zoneName != null) {
            for (ServiceZone zone : values()) {
                // Locale.ROOT keeps the upper-casing independent of the device language, so "beta"
                // matches BETA everywhere.
                if (zone.name().equals(zoneName.toUpperCase(Locale.ROOT))) {
                    return zone;
                }
            }
        }
        return defaultValue;
    }
}
