package com.pridalio.android.pushsdk;

import java.util.Map;

/**
 * The delivery of a query result to its listener.
 */
final class QueryResultFactory {
    private QueryResultFactory() {
    }

    static Runnable create(PushSdk.OnQuery listener, int code, Map<String, Object> status) {
        // Listener, code and status are captured now; the callback runs later.
        return () -> PushService.fireQuery(listener, code, status);
    }
}
