/*
 * Turns a push payload delivered as a Bundle into a system notification. onMessageReceived drops
 * null or empty payloads and hands the rest, with the application context, to onNotification. That
 * method picks the intent to open and copies selected payload keys into its extras and into the
 * shared NotificationUtil fields. It then builds and posts the notification under a clock-derived
 * id.
 */
package com.pridalio.android.analytics.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.ui.ResourceUtil;
import com.pridalio.android.pushsdk.PushSdk;

/**
 * Google Play 서비스를 통해 Push를 전송 받음
 */
@SuppressWarnings("UnusedDeclaration")
public class GcmBroadcastReceiver extends PushSdk.GcmListener {
    static final String TAG = "GcmBroadcastReceiver";

    /* (non-Javadoc)
     * @see com.pridalio.android.pushsdk.PushSdk.GcmListener#onMessageReceived(java.lang.String, android.os.Bundle)
     */
    @Override
    public void onMessageReceived(String senderId, Bundle bundle) {
        Tracer.notice(TAG, "onMessageReceived(" + senderId + ")");

        // A null or empty bundle ends here with no notification, so onNotification can rely on a
        // non-null bundle.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        Tracer.notice(TAG, "Bundle : " + bundle.toString());

        onNotification(this.getApplicationContext(), bundle);
    }

    /**
     * <pre>
     * Push 메세지 수신 시 Notification을 띄우는 함수이다.
     * &#064;param context - Notification을 띄울 때 사용할 context이다.
     * &#064;param bundle - onMessageReceived()에서 넘어온 Bundle 값이다.
     * </pre>
     */
    protected void onNotification(Context context, Bundle bundle) {
        Tracer.notice(TAG, "onNotification called");

        // Casting the millisecond clock to int keeps its low 32 bits; a push in a later
        // millisecond gets a new id and adds a notification rather than replacing the previous
        // one, until the value wraps after about 49.7 days.
        int notification_id = (int) System.currentTimeMillis();
        // The app's own launch intent is the default target; it may be null, and then nothing is
        // posted unless GameAnalytics supplies a push intent.
        Intent notification_intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        
        if (null != GameAnalytics.getPushIntent()) {
            notification_intent = GameAnalytics.getPushIntent();
        }
        
        // GCM 서비스로부터 전달받은 데이터를 셋팅한다.
        String title = bundle.getString("title");
        String message = bundle.getString("body");
        
        String cid = bundle.getString("cid");
        String psq = bundle.getString("psq");
        String pexe = bundle.getString("pexe");
        String sound = bundle.getString("sound");
        // A missing or empty sound becomes "default", so the sound check below always passes and
        // mSoundFileNm is always set.
        if (StringUtil.isEmpty(sound)){
            sound = "default";
        }

        String titleColor = bundle.getString("ta_title_color");
        String messageColor = bundle.getString("ta_body_color");
        String backgoundColor = bundle.getString("ta_bg_color");

        String largeiconUrl = bundle.getString("ta_icon_url");
        String smallIconLabel = bundle.getString("ta_mini_icon_label");
        String smallIconUrl = bundle.getString("ta_mini_icon_url");
        String largePictureUrl = bundle.getString("ta_big_picture_url");

        // Gives ResourceUtil this context only when it has none yet, ahead of building the
        // notification.
        if (null == ResourceUtil.getContext()) {
            ResourceUtil.initialize(context);
        }

        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Message 정보를 담을 Intent 객체에 값들을 넣어준다.
        if (notification_intent != null) {
            // These extras are put even when the payload value is null, unlike the guarded util
            // fields below.
            notification_intent.putExtra("cid", cid);
            notification_intent.putExtra("content", message);
            notification_intent.putExtra("pexe", pexe);
            notification_intent.putExtra("psq", psq);
            
            // Push 메세지를 보내기 위한 Notification을 만드는 유틸리티
            NotificationUtil notification_util = NotificationUtil.getInstance(context);
            // Locking the util object keeps one push's clear, set and build sequence from
            // interleaving with another thread that locks the same object.
            synchronized (notification_util) {
            notification_util.inputContentClear();
            notification_util.setNotificationIntent(notification_intent);

            // Each field is assigned only for a non-empty payload value, so absent keys keep
            // whatever inputContentClear left.
            if (!StringUtil.isEmpty(message)) {
                notification_util.mMessage = message;
            }

            if (!StringUtil.isEmpty(sound)) {
                notification_util.mSoundFileNm = sound;
            }
            if (!StringUtil.isEmpty(title)) {
                notification_util.mTitle = title;
            }
            
            if (!StringUtil.isEmpty(titleColor)) {
                notification_util.mTitleColor = titleColor;
            }
            if (!StringUtil.isEmpty(messageColor)) {
                notification_util.mMessageColor = messageColor;
            }
            if(!StringUtil.isEmpty(backgoundColor)){
            	notification_util.mBackgoundColor = backgoundColor;
            }
            if (!StringUtil.isEmpty(largeiconUrl)) {
                notification_util.mLargeIcon_url = largeiconUrl;
            }
            if (!StringUtil.isEmpty(smallIconLabel)) {
                notification_util.mSmall_icon_label = smallIconLabel;
            }
            if (!StringUtil.isEmpty(smallIconUrl)) {
                notification_util.mSmall_icon_url = smallIconUrl;
            }
            if (!StringUtil.isEmpty(largePictureUrl)) {
                notification_util.mBig_picture_url = largePictureUrl;
            }

            // Notification 생성
            notification_manager.cancel(notification_id);
            // cancel with the same fresh id removes any notification still shown under that id
            // before the new one is posted.
            notification_manager.notify(notification_id, notification_util.build());
            }
        }
    }
}
