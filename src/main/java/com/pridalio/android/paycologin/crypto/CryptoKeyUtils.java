package com.pridalio.android.paycologin.crypto;

import android.content.Context;
import android.provider.Settings;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

/**
 * The passphrase of the stored login values: the app's package name with the device's Android ID,
 * so the values read back only in this app on this device.
 */
final class CryptoKeyUtils {
    private CryptoKeyUtils() {
    }

    static String getKey() {
        // The key depends on the Android ID, so if that ID changes, earlier stored values no
        // longer decode.
        Context context = PaycoLoginInstance.getInstance().getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + androidId;
    }
}
