package com.cynovio.android.push;

import android.content.Context;

import com.cynovio.android.push.fcm.FirebasePushService;

/**
 * Makes the push service of a push type.
 */
final class PushServiceProvider {
    private PushServiceProvider() {
    }

    /**
     * @throws IllegalStateException for a push type this build has no provider of
     */
    static PushService getService(Context context, String pushType) {
        // "FCM" is the only type with a provider. A null pushType also ends in the exception
        // below.
        if ("FCM".equals(pushType)) {
            return new FirebasePushService(context);
        }
        throw new IllegalStateException("Unsupported push type: " + pushType);
    }
}
