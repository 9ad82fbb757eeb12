package com.cynovio.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The services of the project that the manifest names (its launching service and indicator
 * collector), with the optional policies and the sessions that the application sets.
 */
class CoreServices {
    private static final String TAG = "CoreServices";

    private final Context context;
    private final com.cynovio.android.launching.LaunchingClient launchingClient;
    private final com.cynovio.android.indicator.IndicatorCollector indicatorCollector;
    private List<String> policies = Collections.emptyList();
    private int sessionCount;

    CoreServices(Context context, com.cynovio.android.launching.LaunchingClient launchingClient,
                 com.cynovio.android.indicator.IndicatorCollector indicatorCollector) {
        // The application context, so holding it keeps no activity alive.
        this.context = context.getApplicationContext();
        this.launchingClient = launchingClient;
        this.indicatorCollector = indicatorCollector;
    }

    synchronized void setPolicies(List<String> policies) {
        // Copied, so later changes to the caller's list do not show here; null becomes an empty
        // list.
        this.policies = policies == null ? Collections.<String>emptyList() : new ArrayList<>(policies);
    }

    /**
     * Numbers sessions from 1 in the log; the lock keeps the count and policies consistent with
     * setPolicies.
     */
    synchronized void onNewSession() {
        sessionCount++;
        CynoVioLog.d(TAG, "Session " + sessionCount + " of " + launchingClient + " with " + indicatorCollector + ", policies " + policies);
    }
}
