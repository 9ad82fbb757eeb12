package com.pridalio.android.pushsdk;

/**
 * Takes a register request that failed.
 */
final class RegisterErrorHandlerFactory {
    private RegisterErrorHandlerFactory() {
    }

    static ApiRequest.ErrorListener create() {
        // Every failed register request goes to PushService's one static handler.
        return PushService::onRegisterError;
    }
}
