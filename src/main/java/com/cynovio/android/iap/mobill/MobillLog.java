package com.cynovio.android.iap.mobill;

import com.cynovio.android.iap.IapLog;

/**
 * The log of the billing server client.
 */
final class MobillLog {
    private MobillLog() {
    }

    static void d(String tag, String message) {
        // Tag X is logged as "Mobill.X".
        IapLog.d("Mobill." + tag, message);
    }
}
