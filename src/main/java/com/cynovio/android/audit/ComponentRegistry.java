package com.cynovio.android.audit;

import android.content.Context;

import com.cynovio.android.CynoVioLog;

import java.util.Set;
import java.util.TreeSet;

/**
 * Records which of the SDK's modules the application runs.
 */
public final class ComponentRegistry {
    private static final String TAG = "ComponentRegistry";
    /**
     * A TreeSet keeps the logged names sorted and drops duplicates.
     */
    private static final Set<String> components = new TreeSet<>();

    private ComponentRegistry() {
    }

    /**
     * Records that the module runs.
     *
     * @param context a context
     * @param name    the module's name, e.g. "push-fcm"
     */
    public static synchronized void register(Context context, String name) {
        // add returns false for a name already recorded, so repeat registrations log nothing.
        if (components.add(name)) {
            CynoVioLog.d(TAG, "Module registered: " + name + " " + components);
        }
    }
}
