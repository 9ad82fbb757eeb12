/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is converted and handed to
 * the push message handler, and a refreshed token triggers re-registration with the push server.
 * Token refresh depends on the app key, service type and zone that an earlier initialization saved
 * in push preferences; without them it only logs and stops. If no push instance exists for the
 * saved app key, one is rebuilt from the stored settings. A RegisterTokenFlow then runs, and its
 * outcome is written to the audit log together with the previously stored token.
 */
package com.cynovio.android.push.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.CynoVioPushConfiguration;
import com.cynovio.android.push.CynoVioPushInstance;
import com.cynovio.android.push.CynoVioPushMessageHandler;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.audit.AuditAction;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.flow.RegisterTokenFlow;
import com.cynovio.android.push.internal.PushPreferences;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessageReceiver extends FirebaseMessagingService {
    private static final String LOG_TAG = "FirebaseMessageReceiver";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // MessageMapper converts the Firebase message into the SDK's message type using this
        // service as context, and the sender from getFrom is passed along unchanged.
        CynoVioPushMessageHandler.post(this, new MessageMapper(message).toRemoteMessage(this), message.getFrom());
    }

    @Override
    public void onNewToken(String token) {
        PushPreferences preferences = PushPreferences.getPreferences(this);
        String appKey = preferences.getAppKey();
        String serviceType = preferences.getServiceType();
        ServiceZone serviceZone = preferences.getServiceZone();
        // On the first token callback no initialization may have stored these values yet, so the
        // refreshed token is not registered here.
        if (TextUtils.isEmpty(appKey) || serviceZone == null || serviceType == null) {
            PushLog.i(
                    LOG_TAG,
                    "It's the first time that you get a token. Or You must initialize the ToastPush by calling ToastPush.initialize(...)."
            );
            return;
        }

        CynoVioPushInstance instance = CynoVioPushInstance.getInstance(appKey);
        // With no instance registered for this app key, one is built as FCM from the persisted
        // zone, type, country and language, and the current SDK user id is attached.
        if (instance == null) {
            String country = preferences.getCountry();
            String language = preferences.getLanguage();
            CynoVioPushConfiguration configuration = new CynoVioPushConfiguration.Builder(this, appKey)
                    .setServiceType(serviceType)
                    .setServiceZone(serviceZone)
                    .setCountry(country)
                    .setLanguage(language)
                    .build();

            instance = CynoVioPushInstance.newInstance("FCM", configuration);
            instance.setUserId(CynoVioSdk.getUserId());
        }
        // This is read before the flow runs because a successful registration stores the new token
        // under the same push type, and the audit entry needs the token being replaced.
        String oldToken = preferences.getToken(this, "FCM");
        Context receiver = this;
        // The agreement is passed as null, so the flow first queries the server for the existing
        // token's agreement and user id. The token argument is not passed in; the flow fetches the
        // current one from the provider itself.
        RegisterTokenFlow flow = new RegisterTokenFlow(this, instance, null, (result, info) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("oldToken", oldToken);
            // Each result, success or failure, is audited at INFO level. On failure info is null,
            // so the user id and token fall back to null.
            PushAuditLogger.log(
                    receiver,
                    LogLevel.INFO,
                    AuditAction.REGISTER,
                    "Update FCM token : " + result.getMessage(),
                    "FCM",
                    info != null ? info.getUserId() : null,
                    info != null ? info.getToken() : null,
                    map,
                    result.getCause()
            );
        });
        flow.execute();
    }
}
