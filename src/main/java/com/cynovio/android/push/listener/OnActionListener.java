package com.cynovio.android.push.listener;

/**
 * Told when the user presses an action button of a push notification.<br/>
 * 알림 액션 리스너입니다.
 */
public interface OnActionListener extends PushListener {
    void onAction(PushAction action);
}
