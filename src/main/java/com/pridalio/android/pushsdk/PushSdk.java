package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Map;

/**
 * Public entry point of the push SDK. It holds parameter keys, error codes, and the listeners for
 * each push provider.
 */
public class PushSdk {
	/**
	 * 푸시 SDK 파라미터 푸시 타입, 값은 GCM 또는 TENCENT 사용
	 */
	public static final String KEY_PUSH_TYPE = "pushType";

	/**
	 * 푸시 SDK 파라미터 채널 아이디
	 */
	public static final String KEY_CHANNEL = "channel";

	/**
	 * 푸시 SDK 파라미터 국가 코드
	 */
	public static final String KEY_COUNTRY = "country";
	/**
	 * 푸시 SDK 파라미터 언어 코드
	 */
	public static final String KEY_LANGUAGE = "language";

	/**
	 * 푸시 SDK 파라미터 광고 수신 동의 여부값
	 */
	public static final String KEY_AGREE_AD = "isAdAgreement";

	/**
	 * 푸시 SDK 파라미터 야간 광고 수신 동의 여부값
	 */
	public static final String KEY_AGREE_NIGHT_AD = "isNightAdAgreement";

	/**
	 * 푸시 SDK 파라미터 푸시 수신 동의 여부값
	 */
	public static final String KEY_AGREE_NOTIFICATION = "isNotificationAgreement";


	/**
	 * 푸시 SDK 파라미터 액세스 아이디
	 */
	public static final String KEY_ACCESS_ID = "accessId";

	/**
	 * 푸시 SDK 파라미터 액세스 키
	 */
	public static final String KEY_ACCESS_KEY = "accessKey";

	/**
	 * 푸시 SDK 파라미터 액티비티
	 */
	public static final String KEY_ACTIVITY = "activity";

	/**
	 * 푸시 SDK 파라미터 서버 URL
	 */
	public static final String KEY_SERVER_URL = "serverUrl";

	/**
	 * 푸시 SDK 파라미터 발신 프로젝트 ID
	 */
	public static final String KEY_SENDER_ID = "senderId";

	/**
	 * 푸시 SDK 파라미터 타임 아웃 값
	 */
	public static final String KEY_TIMEOUT = "timeout";

	/**
	 * Google GCM 타입
	 */
	public static final String PUSH_TYPE_GCM = "GCM";

	/**
	 * Tencent 푸시 타입
	 */
	public static final String PUSH_TYPE_TENCENT = "TENCENT";

	/**
	 * 성공
	 */
	public static final int ERROR_NONE = 0;

	/**
	 * Android System 에러
	 */
	public static final int ERROR_SYSTEM_FAIL = 1;

	/**
	 * 네트워크 에러
	 */
	public static final int ERROR_NETWORK_FAIL = 2;

	/**
	 * 서버 에러
	 */
	public static final int ERROR_SERVER_FAIL = 3;

	/**
	 * 이미 진행 중
	 */
	public static final int ERROR_ALREADY_IN_PROGRESS = 4;

	/**
	 * 올바르지 않은 인자값
	 */
	public static final int ERROR_INVALID_PARAMETERS = 5;

	/**
	 * 퍼미션 동의 필요
	 */
	public static final int ERROR_PERMISSION_REQUIRED = 6;

	/**
	 * JSON 파싱 에러
	 */
	public static final int ERROR_PARSE_JSON_FAIL = 7;

	/**
	 * Push SDK의 버전을 조회한다.
	 *
	 * @return {@code String}
	 */
	public static String getSdkVersion() {
		// This version is a hard-coded literal and has to be updated by hand with each release.
		return "1.4.2";
	}

	/**
	 * Push 에 등록된 디바이스 정보를 조회한다.
	 *
	 * @param accessId 엑세스 아이디
	 * @param accessKey 엑세스 키
	 * @param query 콜백
	 * @param options 조회 옵션
	 * @return {@code int} 에러 코드 (see {@code ERROR_XXX})
	 */
	public static int query(String accessId, String accessKey, OnQuery query, Map<String, Object> options) {
	    // The return value is an immediate error code (ERROR_*). Results arrive later through
	    // OnQuery.fire.
	    return PushService.query2(accessId, accessKey, query, options);
    }

	/**
	 * 단말정보를 등록/수정한다.
	 *
	 * @param accessId 엑세스 아이디
	 * @param accessKey 엑세스 키
	 * @param register 콜백
	 * @param options 디바이스 정보
	 * @return {@code int} 에러 코드 (see {@code ERROR_XXX})
	 */
	public static int register(String accessId, String accessKey, OnRegister register, Map<String, Object> options) {
	    // The immediate return reports whether the request could start. The final outcome comes
	    // through OnRegister.fire.
	    return PushService.register2(accessId, accessKey, register, options);
    }

	/**
	 * Push 등록된 디바이스 정보 조회를 위한 콜백
	 */
	public interface OnQuery {
		/**
		 * Push 등록된 디바이스 정보 조회 콜백<br>
		 *
		 * @param error 에러 코드 (see {@code ERROR_XXX})
         * @param result 디바이스 정보
		 */
		void fire(int error, Map<String, Object> result);
	}

	/**
	 * 디바이스 정보 등록/수정을 위한 콜백
	 */
	public interface OnRegister {
		/**
		 * 디바이스 정보 등록/수정 콜백
		 *
		 * @param error 에러 코드 (see {@code ERROR_XXX})
		 */
		void fire(int error);
	}

	/**
	 * Google GCM 의 메시지 핸들러
	 */
	public static class GcmListener extends GcmListenerService {
		@Override
		public void onMessageReceived(String from, Bundle data) {
			// Analytics is recorded before the notification is shown, using the raw GCM data
			// bundle.
			PushAnalytics.onReceived(GcmListener.this, data);
			PushNotifier.showNotification(GcmListener.this, data);
		}
	}

  /**
   * Firebase Cloud Messaging (FCM) 의 서비스
   */
  public static class FcmListener extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
      // A null message is dropped without analytics or a notification.
      if (remoteMessage == null) {
        return;
      }

      String title = null;
      String body = null;

      // A notification payload takes precedence over data. Data "title" and "body" are used only
      // when there is no notification block.
      RemoteMessage.Notification notification = remoteMessage.getNotification();
      if (notification != null) {
        title = notification.getTitle();
        body = notification.getBody();
      } else {
        Map<String, String> data = remoteMessage.getData();
        title = data.get("title");
        body = data.get("body");
      }

      // The new bundle holds only "title" and "body", so PushAnalytics.onReceived finds no
      // delivery-receipt keys and passes nulls.
      Bundle data = new Bundle();
      data.putString("title", title);
      data.putString("body", body);

      PushAnalytics.onReceived(this, data);
      PushNotifier.showNotification(FcmListener.this, data);
    }
  }

	/**
	 * Tencent XGPush 의 이벤트 리스너
	 */
	public static class XgListener extends XGPushBaseReceiver {
		@Override
		public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
			// nothing to do
		}

		@Override
		public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
			// nothing to do
		}

		@Override
		public void onUnregisterResult(Context context, int errorCode) {
			// nothing to do
		}

		@Override
		public void onSetTagResult(Context context, int errorCode, String tagName) {
			// nothing to do
		}

		@Override
		public void onDeleteTagResult(Context context, int errorCode, String tagName) {
			// nothing to do
		}

		@Override
		public void onTextMessage(Context context, XGPushTextMessage message) {
			String title = message.getTitle();
			String body = message.getContent();

			// 앱 실행 인텐트
			Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			// NEW_TASK is needed to start from a receiver context. CLEAR_TOP together with
			// SINGLE_TOP reuses an existing instance of the app instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			// The Tencent path skips PushAnalytics.onReceived, unlike the GCM and FCM handlers.
			PushNotifier.showNotification(context, intent, title, body);
		}

		@Override
		public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
			// nothing to do
		}
	}
}
