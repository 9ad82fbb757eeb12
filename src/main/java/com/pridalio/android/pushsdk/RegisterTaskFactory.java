package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * The request that follows the token: the query's while a query runs, otherwise the register
 * (after a token refresh, with the context the last call gave).
 */
final class RegisterTaskFactory {
    private RegisterTaskFactory() {
    }

    static Runnable create() {
        return () -> {
            // State and the stored "activity" context are read when the task runs, not when it is
            // created.
            if (PushService.state == PushService.PushState.QUERYING) {
                PushService.requestQuery();
            } else {
                PushService.requestRegister((Context) PushService.params.get("activity"));
            }
        };
    }
}
