package com.cynovio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends broadcasts of Intents to receivers registered within this process only. A broadcast is
 * delivered later on the main thread to each receiver whose filter matches it.
 */
public final class LocalBroadcastManager {
    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock; one receiver may appear in several registrations.
     */
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the process-wide instance.
     *
     * @param context a context
     * @return the instance
     */
    public static synchronized LocalBroadcastManager getInstance(@NonNull Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registers the receiver for the broadcasts that the filter matches.
     *
     * @param receiver the receiver
     * @param filter   the filter
     */
    public void registerReceiver(@NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /**
     * Unregisters every registration of the receiver.
     *
     * @param receiver the receiver
     */
    public void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        synchronized (registrations) {
            // Walks backward, so removing an entry does not skip the one after it.
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * Queues the broadcast for the receivers that match it.
     *
     * @param intent the broadcast
     * @return true if any receiver matched
     */
    public boolean sendBroadcast(@NonNull final Intent intent) {
        // The receivers are fixed at send time: one unregistered before delivery still gets this
        // broadcast.
        final List<BroadcastReceiver> receivers = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                // match returns a negative code when the filter does not match; the last argument
                // only tags its log.
                if (registration.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    // A receiver registered twice with matching filters is added, and called,
                    // twice.
                    receivers.add(registration.receiver);
                }
            }
        }
        if (receivers.isEmpty()) {
            return false;
        }
        // Delivery is always posted for later, even when sending from the main thread; every
        // receiver gets the same Intent object.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : receivers) {
                    receiver.onReceive(context, intent);
                }
            }
        });
        return true;
    }

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
