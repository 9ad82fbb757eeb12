package com.pridalio.android.pushsdk;

/**
 * The checker of a query call's parameters: an invalid one ends the query.
 */
final class QueryValidatorFactory {
    private QueryValidatorFactory() {
    }

    static ParamChecker create() {
        // Invalid query parameters go to PushService's one static handler.
        return PushService::onQueryInvalid;
    }
}
