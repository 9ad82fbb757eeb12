// Stand-in for Firebase's FirebaseMessagingService (the push service is not rebuilt): started with
// com.google.firebase.MESSAGING_EVENT it hands the message to onMessageReceived, with
// com.google.firebase.messaging.NEW_TOKEN the installation's new token to onNewToken, on a worker
// thread, then stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent == null ? null : intent.getAction();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
                        onNewToken(intent.getStringExtra("token"));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
