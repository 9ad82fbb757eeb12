package com.pridalio.android.analytics.ui;

import android.content.Context;

/**
 * The context Game Analytics uses for resources; the push receivers set it when it is missing.
 */
public final class ResourceUtil {
    private static volatile Context context;

    private ResourceUtil() {
    }

    /**
     * Keeps the application context so this static field holds no activity; the given context is
     * kept only when that is null.
     */
    public static void initialize(Context context) {
        ResourceUtil.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
