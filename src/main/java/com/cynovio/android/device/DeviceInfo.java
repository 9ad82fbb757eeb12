package com.cynovio.android.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads what the device reports about itself.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Returns the device model, e.g. "Pixel 7".
     *
     * @return the model
     */
    public static String getDeviceModel() {
        // Free text set by the device maker, not an identifier.
        return Build.MODEL;
    }

    /**
     * Returns the operating system's name.
     *
     * @return "Android"
     */
    public static String getOsName() {
        return "Android";
    }

    /**
     * Returns the operating system's version, e.g. "14".
     *
     * @return the release version
     */
    public static String getOsVersion() {
        // A display string, e.g. "14" or "8.1.0", so do not parse it as a number.
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the device's Android ID.
     *
     * @param context a context
     * @return the Android ID, or null when the device has none
     */
    public static String getAndroidId(Context context) {
        // The value can differ between applications and users on the same device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
