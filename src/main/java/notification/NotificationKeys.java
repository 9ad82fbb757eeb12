package notification;

/**
 * 노티피케이션과 관련된 Key 값 상수 클래스
 */
public class NotificationKeys {
    /**
     * 메시지 액션 값
     */
    public static final String MESSAGE_ACTION = "com.cynovio.push.notification.MESSAGE";

    /**
     * 노티피케이션 콘텐트 인텐트 Extra key 값
     */
    public static final String CONTENT_INTENT_EXTRA = "com.cynovio.push.notification.CONTENT_INTENT";

    /**
     * 액션 타입 Extra key 값
     */
    public static final String ACTION_TYPE_EXTRA = "com.cynovio.push.notification.action.ACTION_TYPE";

    /**
     * 노티피케이션 아이디 Extra key 값
     */
    public static final String NOTIFICATION_ID_EXTRA = "com.cynovio.push.notification.action.NOTIFICATION_ID";

    /**
     * 노티피케이션 채널 아이디 Extra key 값
     */
    public static final String NOTIFICATION_CHANNEL_ID_EXTRA = "com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID";

    /**
     * {@code REPLY} 액션 입력 값 Extra key 값
     */
    public static final String REPLY_INPUT_RESULT_KEY = "com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY";

    /**
     * {@code URL} 링크 Extra key 값
     */
    public static final String OPEN_URL_LINK_EXTRA = "com.cynovio.push.notification.action.OPEN_URL_LINK";
}
