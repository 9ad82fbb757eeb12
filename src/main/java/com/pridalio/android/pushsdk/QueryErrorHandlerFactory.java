package com.pridalio.android.pushsdk;

/**
 * Takes a query request that failed.
 */
final class QueryErrorHandlerFactory {
    private QueryErrorHandlerFactory() {
    }

    static ApiRequest.ErrorListener create() {
        // Every failed query request goes to PushService's one static handler.
        return PushService::onQueryError;
    }
}
