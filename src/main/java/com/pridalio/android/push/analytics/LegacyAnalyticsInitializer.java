package com.pridalio.android.push.analytics;

import android.content.Context;

/**
 * Brings the push analytics of the earlier SDK into the current one: the events that it left
 * queued are moved over (see {@link AnalyticsEventMigrator}).
 */
public class LegacyAnalyticsInitializer {
    public void initialize(Context context) {
        // A fresh migrator is made on every call; nothing is kept between calls here.
        new AnalyticsEventMigrator().migrate(context);
    }
}
