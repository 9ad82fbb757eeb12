package com.cynovio.android.push.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A message received from the push service, with the channel it is to be shown on and its sender.
 * <br/>수신된 메시지입니다.
 */
public class CynoVioRemoteMessage {
    private final String channelId;
    private final CynoVioPushMessage message;
    private final String senderId;

    /**
     * The channel ID and message must not be null; the sender ID may be null. None of them is
     * checked here.
     */
    public CynoVioRemoteMessage(@NonNull String channelId, @NonNull CynoVioPushMessage message, @Nullable String senderId) {
        this.channelId = channelId;
        this.message = message;
        this.senderId = senderId;
    }

    /**
     * @return the notification channel the message is shown on
     */
    @NonNull
    public String getChannelId() {
        return channelId;
    }

    @NonNull
    public CynoVioPushMessage getMessage() {
        return message;
    }

    @Nullable
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String toString() {
        // Writes the whole message through its own toString.
        return "CynoVioRemoteMessage{channelId='" + channelId + "', senderId='" + senderId + "', message=" + message + "}";
    }
}
