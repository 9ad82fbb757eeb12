package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Push 이벤트 분석
 */
public class PushAnalytics {

    /**
     * 이벤트 분석 초기화
     *
     * @param context 컨텍스트
     * @param accessId access id
     * @param accessKey access key
     * @return 성공 true, 실패 false
     */
    public static boolean initialize(@NonNull Context context, @NonNull final String accessId, @NonNull final String accessKey) {
        // This delegates to PushAnalyticsCore and returns its success flag unchanged.
        return PushAnalyticsCore.initialize(context, accessId, accessKey);
    }

    /**
     * 이벤트 분석 초기화 상태 체크
     *
     * @param context 초기화 상태를 체크할 컨텍스트
     * @return 초기화됨 true, 아니면 false
     */
    public static boolean isInitialize(Context context) {
        return PushAnalyticsCore.isInitialized(context);
    }

    /**
     * 푸시 열기 이벤트 분석을 위한 openActivityClass로 전달할 Activity에 대한 intent를 생성<br>
     * PushAnalytics.onOpened(context, intent)을 사용하여 분석이벤트를 전달
     *
     * @param context  현재 컨텍스트
     * @param openActivityClass  푸시를 열었을때 보여줄 액티비티 클래스
     * @param openPendingIntent  푸시 메시지 데이터
     * @return 분석이벤트를 전달할 인텐트
     */
    public static Intent newIntentForOpenedEvent(@NonNull Context context, @NonNull Class<? extends Activity> openActivityClass, @NonNull Bundle openPendingIntent) {
        return PushAnalyticsCore.newIntentForOpenedEvent(context, openActivityClass, openPendingIntent);
    }

    /**
     * 푸시 열기 이벤트 분석을 위한 Activity에 대한 intent를 생성<br>
     * PushAnalytics.onOpened(context, intent)을 사용하여 분석이벤트를 전달
     *
     * @param openActivityIntent 푸시를 열었을때 보여줄 액티비티 인텐트
     * @param openPendingIntent  푸시 메시지 데이터
     * @return 분석이벤트를 전달할 인텐트
     */
    public static Intent newIntentForOpenedEvent(@NonNull Intent openActivityIntent, @NonNull Bundle openPendingIntent) {
        return PushAnalyticsCore.newIntentForOpenedEvent(openActivityIntent, openPendingIntent);
    }

    /**
     * 푸시 열기 이벤트 분석 전송 <br>
     * 푸시를 누른 후 보여진 액티비티의 인텐트를 전달
     *
     * @param context 현재 컨텍스트
     * @param intent Activity 가 실행될때 전달되는 인텐트
     */
    public static void onOpened(@NonNull Context context, @Nullable Intent intent) {
    	// The intent is marked @Nullable, so the core is expected to handle a missing intent.
    	PushAnalyticsCore.onOpened(context, intent);
    }

    /**
     * 푸시 열기 이벤트 분석 전송 <br>
     * 푸시를 누른 후 보여진 액티비티의 인텐트를 전달
     * 
     * @param context 현재 컨텍스트
     * @param accessId Access id
     * @param accessKey Access key
     * @param intent Activity 가 실행될때 전달되는 인텐트
     */
    @Deprecated
    public static void onOpened(@NonNull Context context, @NonNull final String accessId, @NonNull final String accessKey, @Nullable Intent intent) {
        // The deprecated form passes the credentials on each call instead of relying on
        // initialize(). Note the argument order differs: intent comes before accessId and
        // accessKey.
        PushAnalyticsCore.onOpened(context, intent, accessId, accessKey);
    }

    /**
     * 푸시 수신 이벤트 분석 전송
     *
     * @param context 현재 컨텍스트
     * @param bundle 수신한 푸시 메시지 데이터
     */
    public static void onReceived(@NonNull Context context, @NonNull Bundle bundle) {
        // Only the "messageDeliveryReceipt" and "messageDeliveryReceiptData" extras are forwarded.
        // Either may be null if the push payload lacks them.
        PushAnalyticsCore.onReceived(context, bundle.getString("messageDeliveryReceipt"),
                bundle.getString("messageDeliveryReceiptData"));
    }

    /**
     * 푸시 수신 이벤트 분석 전송
     *
     * @param accessId Access id
     * @param accessKey Access key
     * @param bundle 수신한 푸시 메시지 데이터
     */
    @Deprecated
    public static void onReceived(@NonNull final String accessId, @NonNull final String accessKey, @NonNull Bundle bundle) {
        // This reads the same two bundle keys as the context form, but authenticates with explicit
        // credentials.
        PushAnalyticsCore.onReceived(accessId, accessKey, bundle.getString("messageDeliveryReceipt"),
                bundle.getString("messageDeliveryReceiptData"));
    }
}
