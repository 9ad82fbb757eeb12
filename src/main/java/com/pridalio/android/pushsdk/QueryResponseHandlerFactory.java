package com.pridalio.android.pushsdk;

/**
 * Takes the push server's answer to a query.
 */
final class QueryResponseHandlerFactory {
    private QueryResponseHandlerFactory() {
    }

    static ApiRequest.ResponseListener create() {
        // Every query response goes to PushService's one static handler.
        return PushService::onQueryResponse;
    }
}
