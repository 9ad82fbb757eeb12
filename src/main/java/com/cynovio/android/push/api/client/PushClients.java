package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

/**
 * 클라이언트 객체 생성을 위한 팩토리
 */
public class PushClients {

    /**
     * 메시지 API를 사용하는 클라이언트를 생성한다.
     * @param appKey App Key
     * @param serviceZone 서비스 존
     * @return 클라이언트
     */
    @NonNull
    public static PushClient createPushClient(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        // Each call builds a new client with its own PushApi; nothing is cached or shared between
        // calls.
        return new PushApiClient(appKey, serviceZone);
    }

    /**
     * Notification Hub API를 사용하는 클라이언트를 생성한다.
     * @param appKey App Key
     * @param serviceZone 서비스 존
     * @return 클라이언트
     */
    @NonNull
    public static PushClient createNotificationHubClient(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        // Each call builds a new client with its own NotificationHubApi; this client rejects every
        // tag operation.
        return new NotificationHubClient(appKey, serviceZone);
    }
}
