package com.cynovio.android.application;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads what the package manager reports about this application.
 */
public final class ApplicationInfo {
    private ApplicationInfo() {
    }

    /**
     * Returns the application's package name.
     *
     * @param context a context
     * @return the package name
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the application's label, e.g. the name under its launcher icon.
     *
     * @param context a context
     * @return the label
     */
    public static String getLabel(Context context) {
        // loadLabel returns a CharSequence that may be styled; valueOf gives its plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Returns the application's version name.
     *
     * @param context a context
     * @return the version name, or null when the package manager has none
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 read only the basic package fields; versionName can be null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
