// Stand-in for Tencent's XGPushManager (the push service is not rebuilt): registering gives the
// installation's token, "xg-" and a random ID made once, on the main thread; without an access id
// and key set through XGPushConfig it fails.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {
    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final SharedPreferences preferences = XGPushConfig.preferences(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (preferences.getLong("accessId", 0) <= 0 || preferences.getString("accessKey", "").isEmpty()) {
                    callback.onFail(null, 10004, "access id or access key is not set");
                    return;
                }
                String token = preferences.getString("token", null);
                if (token == null) {
                    // The real service issues tokens from its servers; here no server is
                    // contacted.
                    token = "xg-" + UUID.randomUUID().toString().replace("-", "");
                    preferences.edit().putString("token", token).commit();
                }
                callback.onSuccess(token, 0);
            }
        });
    }
}
