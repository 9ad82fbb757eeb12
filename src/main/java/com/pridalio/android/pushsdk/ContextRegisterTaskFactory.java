package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * The register request of a register call.
 */
final class ContextRegisterTaskFactory {
    private ContextRegisterTaskFactory() {
    }

    static Runnable create(Context context) {
        // The context is held until the Runnable runs, and the register runs on whatever thread
        // runs it.
        return () -> PushService.requestRegister(context);
    }
}
