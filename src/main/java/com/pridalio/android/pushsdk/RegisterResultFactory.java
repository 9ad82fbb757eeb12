package com.pridalio.android.pushsdk;

/**
 * The delivery of a register result to its listener.
 */
final class RegisterResultFactory {
    private RegisterResultFactory() {
    }

    static Runnable create(PushSdk.OnRegister listener, int code) {
        // Listener and code are captured now; the callback runs later.
        return () -> PushService.fireRegister(listener, code);
    }
}
