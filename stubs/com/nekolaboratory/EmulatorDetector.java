// Small replacement for an emulator detection library that no registry here serves: it judges from
// what the device reports in android.os.Build and from the telephony operator name.
package com.nekolaboratory;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class EmulatorDetector {
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm_x86"};
    private static final String[] EMULATOR_MODEL_WORDS = {"google_sdk", "emulator", "android sdk built for", "genymotion", "bluestacks"};

    public static boolean isEmulator(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("/sdk_gphone")) {
            return true;
        }
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            return true;
        }
        if (product.equals("sdk") || product.startsWith("sdk_") || product.equals("google_sdk") || product.contains("vbox86p")) {
            return true;
        }
        for (String word : EMULATOR_MODEL_WORDS) {
            if (model.contains(word) || lower(Build.MANUFACTURER).contains(word)) {
                return true;
            }
        }
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.equals(name)) {
                return true;
            }
        }
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null && "android".equals(lower(telephony.getNetworkOperatorName()))) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
