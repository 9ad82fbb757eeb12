package com.cynovio.android.launching;

import android.content.Context;

import com.cynovio.android.ServiceZone;

/**
 * The launching service of the project that the manifest names, in its zone.
 */
public class LaunchingClient {
    private final Context context;
    private final ServiceZone zone;
    private final String projectId;

    public LaunchingClient(Context context, ServiceZone zone, String projectId) {
        // Only the application context is kept, so no Activity is held.
        this.context = context.getApplicationContext();
        this.zone = zone;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "LaunchingClient{" + projectId + ", " + zone + "}";
    }
}
