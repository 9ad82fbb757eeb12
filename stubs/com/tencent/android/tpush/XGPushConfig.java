// Stand-in for Tencent's XGPushConfig (the push service is not rebuilt): keeps the app's access id
// and key in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public final class XGPushConfig {
    static final String PREFERENCES = "com.tencent.android.tpush.standin";

    private XGPushConfig() {
    }

    public static boolean setAccessId(Context context, long accessId) {
        return preferences(context).edit().putLong("accessId", accessId).commit();
    }

    public static boolean setAccessKey(Context context, String accessKey) {
        return preferences(context).edit().putString("accessKey", accessKey).commit();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
