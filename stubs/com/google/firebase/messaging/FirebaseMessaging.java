// Stand-in for Firebase's FirebaseMessaging (the push service is not rebuilt): hands out the
// installation's token, on a worker thread as the real one does.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(FirebaseInstanceId.getInstance().getToken());
                } catch (RuntimeException e) {
                    source.setException(e);
                }
            }
        }, "firebase-token").start();
        return source.getTask();
    }
}
