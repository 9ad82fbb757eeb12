/*
 * Requests the current token from FirebaseMessaging and reports it, or the task's exception, as a
 * TokenResult once the task completes.
 */
package com.cynovio.android.push.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

/**
 * Gets the token through {@link FirebaseMessaging#getToken()}.
 */
class GmsTokenProvider implements TokenProvider {
    @Override
    public void requestToken(Executor executor, final TokenCallback callback) {
        // The listener is registered with the given executor, so the callback runs on that
        // executor.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(executor, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                callback.onResult(task.isSuccessful()
                        ? new TokenResult(task.getResult(), null)
                        : new TokenResult(null, task.getException()));
            }
        });
    }
}
