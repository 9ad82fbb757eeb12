package com.cynovio.android.push.listener;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Told when the user clicks a push notification.<br/>
 * 알림 클릭 리스너입니다.
 */
public interface OnClickListener extends PushListener {
    void onClick(CynoVioPushMessage message);
}
