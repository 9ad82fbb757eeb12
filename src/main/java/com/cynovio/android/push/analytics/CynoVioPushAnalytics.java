package com.cynovio.android.push.analytics;

import android.content.Context;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.internal.AnalyticsDispatcher;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.pridalio.android.push.analytics.LegacyAnalyticsInitializer;

import java.io.IOException;

/**
 * 애널리틱스 기능과 서비스 초기화를 관리하는 메인 클래스입니다.<br/>
 * static 메소드를 통해 애플리케이션 초기화, 애널리틱스 이벤트 객체 생성, 애널리틱스 이벤트 전송을 수행할 수 있습니다.<br/>
 *
 * <h2>애널리틱스</h2>
 * 애널리틱스는 푸시 수신과 푸시 열람 이벤트를 전송하는 기능입니다.<br/>
 * 애널리틱스 이벤트는 특정 크기만큼 단말의 큐에 저장해 두고 네트워크가 연결되어 있을 때 전송합니다.
 *
 * <h3>애널리틱스 이벤트 전송</h3>
 * 푸시 메시지를 수신한 후에 결과를 전송하려면 아래 예제와 같이 사용하시면 됩니다.
 *
 * <pre class="prettyprint">
 * public void sendReceivedEvent(Context context, CynoVioPushMessage message) {
 *     AnalyticsEvent event = new AnalyticsEvent.Builder(context, "RECEIVED")
 *       .setPushMessage(message)
 *       .build();
 *     CynoVioPushAnalytics.sendEvent(context, event);
 * }
 *
 * public void sendOpenedEvent(Context context, CynoVioPushMessage message) {
 *     AnalyticsEvent event = new AnalyticsEvent.Builder(context, "OPENED")
 *       .setPushMessage(message)
 *       .build();
 *     CynoVioPushAnalytics.sendEvent(context, event);
 * }</pre>
 *
 * @see AnalyticsEvent
 * @see AnalyticsEvent.Builder
 */
public class CynoVioPushAnalytics {

    private static final String TAG = CynoVioPushAnalytics.class.getSimpleName();

    private CynoVioPushAnalytics() {
    }

    /**
     * {@link AnalyticsEvent} 객체를 생성합니다.
     *
     * @param context   애플리케이션 context
     * @param eventType 이벤트 종류
     * @param message   전송 이벤트가 발생된 푸시 메시지 객체
     * @return 애널리틱스 이벤트 객체
     */
    public static AnalyticsEvent getAnalyticsEvent(Context context, String eventType, CynoVioPushMessage message) {
        // No validation happens here; an invalid event is only rejected later by sendEvent.
        return new AnalyticsEvent.Builder(context, eventType)
                .setPushMessage(message)
                .build();
    }

    /**
     * 애널리틱스 서비스를 초기화합니다.
     *
     * @param context 애플리케이션 context
     */
    public static void initialize(Context context) {
        // Initialize analytics dispatcher
        try {
            // Creating the singleton starts the queue worker and network listener, so sending can
            // begin before the first sendEvent call.
            AnalyticsDispatcher.getInstance(context);
        } catch (IOException e) {
            // A queue creation failure is only logged; later sendEvent calls retry creating the
            // dispatcher.
            PushLog.e(TAG, "Failed to create transfer", e);
        }

        // Initialize the analytics of the com.pridalio package
        new LegacyAnalyticsInitializer().initialize(context);
    }

    /**
     * 애널리틱스 이벤트를 전송합니다.<br/>
     * 이벤트는 내부 큐에 저장된 후 네트워크가 연결되어 있을 때 전송됩니다.
     *
     * @param context 애플리케이션 context
     * @param event   애널리틱스 이벤트
     */
    public static void sendEvent(Context context, AnalyticsEvent event) {
        // Invalid events are dropped without queueing; isValid logs the reason.
        if (!event.isValid()) {
            return;
        }

        try {
            // Enqueue an event.
            final AnalyticsDispatcher dispatcher = AnalyticsDispatcher.getInstance(context);
            dispatcher.enqueue(event);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to create transfer", e);
        }
    }
}
