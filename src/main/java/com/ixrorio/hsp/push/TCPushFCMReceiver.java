/*
 * Receives Firebase data messages and turns each one into either an in-app event or a system
 * notification. onMessageReceived copies the string data into a Bundle when the usePush preference
 * allows it. onNotification then reads the known keys through getString, which also records each
 * normalized value in an output map. When the app process is foreground and the screen is on, the
 * remaining payload entries are merged into that map and passed to HSPPushManager's listeners.
 * Otherwise a notification is configured on the TCNotificationUtil instance and posted under the
 * payload's tag, and push analytics are informed when initialized.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushFCMReceiver extends PushSdk.FcmListener{

    private static final String TAG = TCPushFCMReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        SharedPreferences settings = PreferenceUtil.getPreferencesWithPackageNm(this);
        // usePush defaults to true, so pushes are handled unless the preference was stored as
        // false. Messages without data entries are dropped.
        boolean usePush = settings.getBoolean("usePush", true);
        Log.i(TAG, "use push :" + usePush);
        if (usePush) {
            Map<String, String> data = remoteMessage.getData();
            if (data != null && data.size() > 0){
                Bundle bundle = new Bundle();
                for (String key : data.keySet()) {
                    // Values are stored as strings, which getString relies on when it casts them.
                    bundle.putString(key, data.get(key));
                }
                onNotification(bundle);
            }
        }
    }

    protected void onNotification(final Bundle extras) {
        Log.d(TAG, "onNotification : data : " + extras);
        Map<String,Object> extrasOutMap = new HashMap<String,Object>();
        String message="";

        Log.i(TAG, "GCM_TYPE");
        // Body wins over content: content is read only when body is missing or empty. Example:
        // body "" and content "Hi" give the message "Hi".
        message = getString(HSPPushManager.KEY_PUSH_BODY, "", extras, extrasOutMap);
        String title = getString(HSPPushManager.KEY_TITLE, AppUtil.getDefaultAppName(this), extras, extrasOutMap);
        String iTag = getString(HSPPushManager.KEY_PUSH_TAG, null, extras, extrasOutMap);
        // Untagged pushes share the tag "default". Because every notification here uses id 0, each
        // untagged push replaces the previous untagged notification.
        if(StringUtil.isEmpty(iTag)){
            iTag = "default";
        }

        if(StringUtil.isEmpty(message)){
            message = getString(HSPPushManager.KEY_PUSH_CONTENT, "", extras, extrasOutMap);
        }


        Log.i(TAG, "tag : "+iTag);

        String titleColor = getString("hsp_title_color", null, extras, extrasOutMap);
        String messageColor = getString("hsp_body_color", null, extras, extrasOutMap);
        String bakcGroundColor = getString("hsp_bg_color", null, extras, extrasOutMap);
        String largeIcon_url = getString("hsp_icon_url", null, extras, extrasOutMap);
        String small_icon_label = getString("hsp_mini_icon_label", null, extras, extrasOutMap);
        String small_icon_url = getString("hsp_mini_icon_url", null, extras, extrasOutMap);
        String big_picture_url = getString("hsp_big_picture_url", null, extras, extrasOutMap);
        // Defaulting to an empty string keeps the later equalsIgnoreCase call from failing on a
        // missing key.
        String pushStyle = getString("hsp_push_style", "", extras, extrasOutMap);
        String notificationPriority = getString("hsp_push_notification_priority", null, extras, extrasOutMap);

        // Title has already fallen back to the default app name. So this returns only when that
        // name is empty too and the payload has no message and no big picture.
        if(StringUtil.isEmpty(title) && StringUtil.isEmpty(message) && StringUtil.isEmpty(big_picture_url)){
            Log.d(TAG, "This push data is empty. The notification will not displayed.");
            Log.v(TAG, "Push data : " + extras.toString());
            return;
        }

        // A missing or empty sound becomes "default" both locally and in the output map. The
        // finally block also covers a getString failure, such as a non-string value.
        String sound = null;
        try{
            sound = getString(HSPPushManager.KEY_PUSH_SOUND, "", extras, extrasOutMap);
        }catch(Exception e){
        }finally{
            if(StringUtil.isEmpty(sound)){
                sound = "default";
                extrasOutMap.put(HSPPushManager.KEY_PUSH_SOUND, "default");
            }
            Log.i(TAG, "sound File nm : " + sound);
        }

        // In-app delivery needs both conditions. A visible app with the screen off still gets a
        // system notification.
        if (HSPPushManager.isForeground(this) && HSPPushManager.isScreenOn(this)) {

            // 나머지 push 데이터를 담아 놓는다.
            for (String key : extras.keySet()) {

                Object entry = extras.get(key);
                // Keys already read through getString keep their normalized values, with defaults
                // applied. Only the other non-null entries are copied.
                if (extrasOutMap.containsKey(key)) {

                } else {
                    if (entry != null) {
                        extrasOutMap.put(key, entry);
                    }
                }
            }
            Log.d(TAG, "Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
            HSPPushManager.getInstance().notifyPushNotificationEvent(extrasOutMap);
        } else {
            Log.d(TAG, "Set NotificationManager .");

            // Initializes ResourceUtil with this service's context before the notification is
            // built, when it has no context yet.
            if (ResourceUtil.getContext() == null) {
                ResourceUtil.initialize(this);
            }

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            Intent launcherIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);
            // When analytics is initialized, the launch intent is replaced by the one
            // PushAnalytics.newIntentForOpenedEvent builds from it and the payload.
            if (launcherIntent != null && PushAnalytics.isInitialize(this)) {
                launcherIntent = PushAnalytics.newIntentForOpenedEvent(launcherIntent, extras);
            }
            // With no launch intent, no notification is posted and analytics are not informed.
            if (launcherIntent == null) {
                return;
            }
            // The launched activity can read these extras to tell that it was started from a push
            // and to get the original payload.
            launcherIntent.putExtra("isRunFromPush", true);
            launcherIntent.putExtra("pushIntentBundle", extras);
            // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP
            // with CLEAR_TOP reuses an existing instance of the target activity instead of
            // stacking a new one.
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


            // Every push reconfigures the instance returned by getInstance. clearInputContent runs
            // first, and the optional fields below are assigned only when the payload has them.
            TCNotificationUtil notificationUtil = TCNotificationUtil.getInstance(this);
            notificationUtil.clearInputContent();
            notificationUtil.setNotificationIntent(launcherIntent);
            notificationUtil.mTitle = title;
            notificationUtil.mMessage = message;
            try{
                // Strips the extension, so "alert.mp3" becomes "alert". With no dot, indexOf
                // returns -1 and substring throws; the exception is caught and a name such as
                // "default" is kept unchanged.
                sound = sound.substring(0,sound.indexOf("."));
            }catch(Exception e){

            }
            notificationUtil.mSoundFilename = sound;

            if(!StringUtil.isEmpty(titleColor)){
                notificationUtil.mTitleColor = titleColor;
            }
            if(!StringUtil.isEmpty(messageColor)){
                notificationUtil.mMessageColor = messageColor;
            }
            if(!StringUtil.isEmpty(bakcGroundColor)){
                notificationUtil.mBackgoundColor = bakcGroundColor;
            }

            if(!StringUtil.isEmpty(largeIcon_url)){
                notificationUtil.mLargeIcon_url = largeIcon_url;
            }
            if(!StringUtil.isEmpty(small_icon_label)){
                notificationUtil.mSmall_icon_label = small_icon_label;
            }
            if(!StringUtil.isEmpty(small_icon_url)){
                notificationUtil.mSmall_icon_url = small_icon_url;
            }
            if(!StringUtil.isEmpty(big_picture_url)){
                notificationUtil.mBig_picture_url = big_picture_url;
            }

            if(!StringUtil.isEmpty(notificationPriority)){
                notificationUtil.mNotificationPriority = notificationPriority;
            }

            // Only "standard", in any case, selects the standard layout. Any other or missing
            // style explicitly sets false.
            if(pushStyle.equalsIgnoreCase("standard")){
                Log.d(TAG, "pushStyle : " + pushStyle.equalsIgnoreCase("standard"));
                notificationUtil.mIsStandardPush = true;
            }else{
                notificationUtil.mIsStandardPush = false;
            }

            // Cancelling and then notifying with the same tag and id 0 replaces an earlier
            // notification that has this tag.
            notificationManager.cancel(iTag, 0);
            Log.d(TAG, "start Notification");
            Notification notification = notificationUtil.build();
            Log.d(TAG, "end  Notification");
            notificationManager.notify(iTag, 0, notification);

            if (PushAnalytics.isInitialize(this)) {
                Log.d(TAG, "PushAnalytics.onReceived()");

                // Analytics receive the original Bundle, not the output map, and the call is
                // posted to the UI thread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PushAnalytics.onReceived(TCPushFCMReceiver.this, extras);
                    }
                });
            }
        }
    }



    /**
     * Reads key from the Bundle and records the returned value in extras under the same key, even
     * when that value is the default, including null. A present but empty value is treated as
     * missing, and a non-string value throws ClassCastException. Example: hspTag holding "" with a
     * null default stores and returns null.
     */
    private static String getString(String key, String defaultValue, Object bundle, Map<String,Object> extras) {
        Object o = ((Bundle)bundle).get(key);
        if(o != null) {
            String retValue = (String)o;
            if (StringUtil.isEmpty(retValue)) {
                retValue = defaultValue;
            }
            extras.put(key, retValue);
            return retValue;
        }
        extras.put(key, defaultValue);
        return defaultValue;
    }
}
