package com.cynovio.android.push.fcm;

import java.util.concurrent.Executor;

/**
 * Asks Firebase Cloud Messaging for the device's token.
 */
interface TokenProvider {
    /**
     * Asks for the token; the callback runs on the executor.
     */
    void requestToken(Executor executor, TokenCallback callback);

    interface TokenCallback {
        /**
         * Runs on the executor passed to requestToken.
         */
        void onResult(TokenResult tokenResult);
    }

    /**
     * The token, or the exception that kept it back.
     */
    final class TokenResult {
        private final String token;
        private final Throwable exception;

        TokenResult(String token, Throwable exception) {
            this.token = token;
            this.exception = exception;
        }

        /**
         * Success means only that there is no exception; the token may still be null.
         */
        boolean isSuccessful() {
            return exception == null;
        }

        String getToken() {
            return token;
        }

        Throwable getException() {
            return exception;
        }
    }
}
