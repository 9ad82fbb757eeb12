/*
 * Turns a text push message from the imported push library into a system notification.
 * onTextMessage stores the context and message in two instance fields and starts a
 * TencentReceiverHandler thread, whose run reads them and calls onNotification. onNotification
 * parses the message's custom content as JSON and copies its keys into the launch intent's extras
 * and the shared NotificationUtil fields. It then posts the notification.
 */
package com.pridalio.android.analytics.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushTextMessage;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.ui.ResourceUtil;
import com.pridalio.android.pushsdk.PushSdk;

import org.json.JSONObject;

/**
 * Tencent tPush 서비스를 통해 Push를 전송 받음
 */
@SuppressWarnings("unused")
public class TencentBroadcastReceiver extends PushSdk.XgListener {
    static final String TAG = "TencentBroadcastReceiver";

    /**
     * Hand-off fields, written by onTextMessage just before the thread starts and read by
     * TencentReceiverHandler.run; each new message overwrites both.
     */
    private Context mContext;
    private XGPushTextMessage mMessage;

    class TencentReceiverHandler extends Thread {
        @Override
        public void run() {
            onNotification(mContext, mMessage);
        }
    };

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Tracer.notice(TAG, "onTextMessage()");

        // A null message returns before the fields are set or any thread starts.
        if (message == null) {
            return;
        }

        mContext = context;
        mMessage = message;

        Tracer.notice(TAG, "XGPushTextMessage : " + message.toString());

        // start() rather than run() puts the work on a new thread; that thread reads mContext and
        // mMessage when it runs, not when it is created.
        new TencentReceiverHandler().start();
    }

    /*
     * Push 메세지 수신 시 Notification을 띄우는 함수이다.
     * &#064;param context - onTextMessage로부터 받은 context이다.
     * &#064;param message - onTextMessage로부터 받은 Push 메세지이다.
     */
    protected void onNotification(Context context, XGPushTextMessage message) {
        Tracer.notice(TAG, "onNotification called");

        // The low 32 bits of the millisecond clock, so a push in a later millisecond adds a
        // notification rather than replacing one, wrapping after about 49.7 days.
        int notification_id = (int) System.currentTimeMillis();
        // The launch intent comes from the given context's package manager; GameAnalytics' push
        // intent replaces it when set, and if both are null nothing is posted.
        Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent notification_intent = appLaunchIntent;

        if (GameAnalytics.getPushIntent() != null) {
            notification_intent = GameAnalytics.getPushIntent();
        }

        // Tencent 서비스로부터 전달받은 데이터를 셋팅한다.
        String title = message.getTitle();
        String message_content = message.getContent();
        String customContent = message.getCustomContent();

        // These fields start as empty strings, so the extras put below are never null even when
        // the JSON lacks a key or is absent.
        String cid = "";
        String psq = "";
        String pexe = "";

        String titleColor = "";
        String messageColor = "";
        String backgoundColor = "";

        String largeiconUrl = "";
        String smallIconLabel = "";
        String smallIconUrl = "";
        String largePictureUrl = "";

        try {
            // Custom content is an optional JSON object string; for example {"cid":"7"} yields cid
            // "7" with every other field left empty. Each key is read only if present, and
            // getString turns non-string values into text.
            if (!StringUtil.isEmpty(customContent)) {
                JSONObject jsonCustomContent = new JSONObject(customContent);
                if (jsonCustomContent.has("cid")) {
                    cid = jsonCustomContent.getString("cid");
                }
                if (jsonCustomContent.has("psq")) {
                    psq = jsonCustomContent.getString("psq");
                }
                if (jsonCustomContent.has("pexe")) {
                    pexe = jsonCustomContent.getString("pexe");
                }
                if (jsonCustomContent.has("ta_title_color")) {
                    titleColor = jsonCustomContent.getString("ta_title_color");
                }
                if(jsonCustomContent.has("ta_body_color")){
                	messageColor = jsonCustomContent.getString("ta_body_color");
                }
                if(jsonCustomContent.has("ta_bg_color")){
                    backgoundColor = jsonCustomContent.getString("ta_bg_color");
                }

                if(jsonCustomContent.has("ta_icon_url")){
                    largeiconUrl = jsonCustomContent.getString("ta_icon_url");
                }
                if(jsonCustomContent.has("ta_mini_icon_label")){
                    smallIconLabel = jsonCustomContent.getString("ta_mini_icon_label");
                }
                if(jsonCustomContent.has("ta_mini_icon_url")){
                    smallIconUrl = jsonCustomContent.getString("ta_mini_icon_url");
                }
				if(jsonCustomContent.has("ta_big_picture_url")){
                    largePictureUrl = jsonCustomContent.getString("ta_big_picture_url");
                }
            }
        } catch (Exception e) {
            // Malformed JSON throws in the constructor before any key is read, so all fields stay
            // empty and the notification still proceeds with title and content.
            Tracer.error(TAG, e.getMessage());
        }

        if (ResourceUtil.getContext() == null) {
            ResourceUtil.initialize(context);
        }

        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Message 정보를 담을 Intent 객체에 값들을 넣어준다.
        if (notification_intent != null) {
            notification_intent.putExtra("cid", cid);
            notification_intent.putExtra("content", message_content);
            notification_intent.putExtra("pexe", pexe);
            notification_intent.putExtra("psq", psq);

            // Push 메세지를 보내기 위한 Notification을 만드는 유틸리티
            NotificationUtil notification_util = NotificationUtil.getInstance(context);
            // Each message gets its own thread, so locking the util object keeps this clear, set
            // and build sequence from interleaving with another push thread that locks the same
            // object.
            synchronized (notification_util) {
            notification_util.inputContentClear();
            notification_util.setNotificationIntent(notification_intent);

            // Only non-empty values overwrite util fields; no sound field is set on this path, so
            // it keeps whatever inputContentClear leaves.
            if (!StringUtil.isEmpty(message_content)) {
                notification_util.mMessage = message_content;
            }

            if (!StringUtil.isEmpty(title)) {
                notification_util.mTitle = title;
            }
            if (!StringUtil.isEmpty(titleColor)) {
                notification_util.mTitleColor = titleColor;
            }
            if(!StringUtil.isEmpty(messageColor)){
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
            // cancel on the freshly derived id clears any notification still shown under it before
            // the new one is posted.
            notification_manager.notify(notification_id, notification_util.build());
            }
        }
    }
}
