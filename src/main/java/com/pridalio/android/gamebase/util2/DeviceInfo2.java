package com.pridalio.android.gamebase.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * This class provides an utility method to get information about the device.
 */
public class DeviceInfo2 {

    /**
     * Returns the SIM card's ISO country code for the carrier network operator on the device.
     *
     * @param context the application environment context
     * @return string representation of the SIM card's ISO country code for the carrier network operator.
     */
    public static String getSimCountryCode(Context context) {
        // TelephonyManager getters can return an empty string, for example when no SIM is present.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country codes are two lowercase letters, such as "us".
        return telephonyManager.getSimCountryIso();
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the SIM provider.
     *
     * @param context the application environment context
     * @return string representation of the MCC+MNC of the SIM provider
     */
    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Example: MCC 310 plus MNC 260 gives "310260". The MNC may have two or three digits, so
        // the result is five or six characters.
        return telephonyManager.getSimOperator();
    }

    /**
     * Returns the service provider name of the SIM.
     *
     * @param context the application environment context
     * @return string representation of the SIM provider name
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Returns the ISO country code equivalent for the current registered operator's
     * MNC (Mobile Network Code), if available.
     *
     * @param context the application environment context
     * @return string representation of the ISO country code for the current serving operator's MNC,
     *         if one exists.
     */
    public static String getNetworkCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reflects the network currently registered, which can differ from the SIM country while
        // roaming.
        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * Returns the end-user visible name of the device model currently in use by the current user.
     *
     * @return string representation of the model name
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns the numeric name (MCC+MNC) of current registered operator.
     *
     * @param context the application environment context
     * @return string representation of the mcc and mnc code for the current registered operator
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same MCC+MNC form as getSimOperator, but for the serving network rather than the SIM.
        return telephonyManager.getNetworkOperator();
    }

    /**
     * Returns the alpha tag associated with the current registered operator.
     *
     * @param context the application environment context
     * @return string representation of the current registered operator alpha tag
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Returns the android ID of the device.
     *
     * @param context the application environment context
     * @return string representation of the android device ID.
     */
    public static String getAndroidId(Context context) {
        // ANDROID_ID is a 64-bit value in hex. Since Android 8.0 it is scoped to the app-signing
        // key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the string for the current version of Android software.
     *
     * @return string representation of the device os version.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the valid android ID.
     * <p>
     * Verify that the android ID is valid, and return null if it is invalid
     *
     * @param context the application environment context
     * @return string representation of the valid android ID.
     */
    public static String getValidAndroidId(Context context) {
        String androidId = DeviceInfo2.getAndroidId(context);
        // Rejects null and the two listed values, so the caller gets null instead of either of
        // them.
        if (androidId != null && !"0000000000000000".equals(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        } else {
            return null;
        }
    }

    /**
     * Generate a random UUID value.
     *
     * @return String representation of this UUID
     */
    public static String getRandomUuid() {
        // A new value is generated on each call, so callers must store it to keep a stable ID.
        return Utility.randomUuid();
    }

}
