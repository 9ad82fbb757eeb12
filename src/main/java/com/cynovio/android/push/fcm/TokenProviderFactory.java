package com.cynovio.android.push.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

class TokenProviderFactory {

    /**
     * Probes with reflection so the module works with both newer and older Firebase Messaging
     * libraries.
     */
    private static TokenProvider createProvider() {
        try {
            // Newer Firebase Messaging versions provide FirebaseMessaging.getToken()
            FirebaseMessaging.class.getMethod("getToken");
            return new GmsTokenProvider();
        } catch (NoSuchMethodException e) {
            // Otherwise fall back to the older token API
            return new LegacyTokenProvider();
        }
    }

    private static TokenProvider provider;

    /**
     * Synchronized so concurrent callers never create two providers; the choice is made once per
     * process.
     */
    synchronized static TokenProvider getProvider() {
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }
}
