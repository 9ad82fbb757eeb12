package com.cynovio.android.indicator;

import android.content.Context;

import com.cynovio.android.ServiceZone;

/**
 * The indicator collector of the zone that the manifest names.
 */
public class IndicatorCollector {
    private final Context context;
    private final ServiceZone zone;

    public IndicatorCollector(Context context, ServiceZone zone) {
        // Only the application context is kept, so no Activity is held.
        this.context = context.getApplicationContext();
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Shows only the zone.
        return "IndicatorCollector{" + zone + "}";
    }
}
