package com.cynovio.android.push.listener;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Told of each arriving push message.<br/>
 * 푸시 메시지 수신 리스너입니다.
 */
public interface OnReceiveMessageListener extends PushListener {
    /**
     * @param message      the message
     * @param isForeground whether the application was in the foreground
     */
    void onReceive(CynoVioPushMessage message, boolean isForeground);
}
