package com.cynovio.android.push;

import android.content.Context;

/**
 * A push provider, e.g. Firebase Cloud Messaging, that gives the device's token.
 */
public abstract class PushService {
    private final Context context;

    protected PushService(Context context) {
        // Holds the application context so a provider does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * @return the push type, e.g. "FCM"
     */
    public abstract String getPushType();

    /**
     * Asks the provider for the device's token; the callback runs on the UI thread.
     */
    public abstract void requestToken(Context context, RequestTokenCallback callback);
}
