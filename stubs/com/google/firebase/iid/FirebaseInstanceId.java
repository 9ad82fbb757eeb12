// Stand-in for Firebase's FirebaseInstanceId (the push service is not rebuilt): the device's push
// token, made once per installation and kept in the application's preferences; a new token is
// handed to the application's FirebaseMessagingService, as the real service does.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.standin";
    private static final String TOKEN_KEY = "token";
    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(FirebaseApp app) {
        context = app.getApplicationContext();
        preferences = context.getSharedPreferences(PREFERENCES, 0);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    /**
     * The installation's token: "fcm-" and a random ID, the same on each call.
     */
    public synchronized String getToken() {
        // Firebase's getToken gives null until a token has been fetched; this stub makes one at
        // once, so it never returns null.
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(TOKEN_KEY, token).commit();
            Intent event = new Intent("com.google.firebase.messaging.NEW_TOKEN").setPackage(context.getPackageName());
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
            if (!services.isEmpty()) {
                context.startService(event.setClassName(context, services.get(0).serviceInfo.name).putExtra("token", token));
            }
        }
        return token;
    }
}
