package com.cynovio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This receiver receives broadcast intents created by {@link PendingIntent#getBroadcast(Context, int, Intent, int)}
 * and triggers the appropriate actions (e.g. {@link com.cynovio.android.push.listener.PushAction.ActionType#REPLY},
 * {@link com.cynovio.android.push.listener.PushAction.ActionType#DISMISS}, etc)
 */
public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    /**
     * A null intent is passed through unchecked; handleIntent returns early on null, so this
     * receiver needs no guard of its own.
     */
    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // A new handler per broadcast keeps no state between actions; the application context is
        // not used here, unlike the proxy activity.
        new NotificationActionHandler(context).handleIntent(intent);
    }
}
