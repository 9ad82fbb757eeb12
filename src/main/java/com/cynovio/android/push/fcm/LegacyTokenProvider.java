/*
 * Fetches the token through FirebaseInstanceId on the given executor and reports it, or the
 * runtime exception thrown, as a TokenResult.
 */
package com.cynovio.android.push.fcm;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Executor;

/**
 * Gets the token through the older {@link FirebaseInstanceId#getToken()}.
 */
class LegacyTokenProvider implements TokenProvider {
    @Override
    public void requestToken(Executor executor, final TokenCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A thrown RuntimeException reaches the callback as a failed result instead of
                // escaping to the executor.
                try {
                    callback.onResult(new TokenResult(FirebaseInstanceId.getInstance().getToken(), null));
                } catch (RuntimeException e) {
                    callback.onResult(new TokenResult(null, e));
                }
            }
        });
    }
}
