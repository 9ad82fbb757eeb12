package com.cynovio.android.push.listener;

/**
 * A listener for push events, set with {@link PushListenerManager#setListener}.
 */
public interface PushListener {
    /**
     * The kinds of push listeners.
     */
    enum Type {
        /**
         * A message arrived: {@link OnReceiveMessageListener}.
         */
        RECEIVE_MESSAGE,
        /**
         * A notification's action button was pressed: {@link OnActionListener}.
         */
        RECEIVE_ACTION,
        /**
         * A notification was clicked: {@link OnClickListener}.
         */
        CLICK_NOTIFICATION
    }
}
