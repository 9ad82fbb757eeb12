package com.pridalio.android.pushsdk;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Hears that the device's GCM token changed: the old token is dropped and the device registered
 * again with the new one.
 */
public class GcmIdListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // The old token must be saved before the next line, because putting null removes the
        // token.
        PushService.params.put("oldToken", PushService.params.getString("token"));
        PushService.params.put("token", null);
        PushService.refreshToken(this);
    }
}
