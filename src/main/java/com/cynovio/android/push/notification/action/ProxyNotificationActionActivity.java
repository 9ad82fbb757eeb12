package com.cynovio.android.push.notification.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Proxy activity that handles notification actions on Android 12 (API level 31) and above.
 * <p>
 * It passes the received intent to {@link NotificationActionHandler}, which sends the pending intent for the URL or app.
 */
public class ProxyNotificationActionActivity extends android.app.Activity {

    /**
     * The activity shows nothing and always finishes in onCreate, whether or not an intent was
     * present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used so the handler, and any pending intent it sends, does
        // not depend on this short-lived activity.
        NotificationActionHandler actionHandler = new NotificationActionHandler(this.getApplicationContext());

        Intent intent = this.getIntent();
        if (intent != null) {
            actionHandler.handleIntent(intent);
        }
        // Finishing right away keeps the proxy off the back stack once the wrapped pending intent
        // has been sent.
        this.finish();
    }
}
