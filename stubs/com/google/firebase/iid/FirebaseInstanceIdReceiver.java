// Stand-in for Firebase's FirebaseInstanceIdReceiver (the push service is not rebuilt): a message
// that the push service delivers, as the broadcast com.google.android.c2dm.intent.RECEIVE with the
// message's fields as extras, is handed to the application's FirebaseMessagingService, which the
// receiver starts with the action com.google.firebase.MESSAGING_EVENT.
package com.google.firebase.iid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class FirebaseInstanceIdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            return;
        }
        event.setClassName(context, services.get(0).serviceInfo.name);
        if (intent.getExtras() != null) {
            event.putExtras(intent.getExtras());
        }
        context.startService(event);
    }
}
