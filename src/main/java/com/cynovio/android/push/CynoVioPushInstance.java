package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.flow.QueryTokenInfoFlow;
import com.cynovio.android.push.flow.RegisterTokenFlow;
import com.cynovio.android.push.flow.UnregisterTokenFlow;
import com.cynovio.android.push.flow.UserTagFlow;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.push.tag.UserTagCallback;
import com.cynovio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The class for using the Push service interface.<br/>
 * 푸시 서비스의 인터페이스를 사용하기 위한 클래스입니다.
 */
public class CynoVioPushInstance {
	private static final String LOG_TAG = "CynoVioPushInstance";
	/**
	 * Shared registry of instances. newInstance keys it by app key. getInstance and hasInstance
	 * fall back to matching the push type of stored instances.
	 */
	private static final Map<String, CynoVioPushInstance> instances = new HashMap<>();

	private final Context context;
	private final CynoVioPushConfiguration configuration;
	private final PushPreferences preferences;
	private final PushService service;

	private CynoVioPushTenant tenant;
	private String userId;
	private boolean defaultInstance;

	private CynoVioPushInstance(@NonNull String pushType, @NonNull CynoVioPushConfiguration configuration) {
		Context context = configuration.getContext();
		// The application context is preferred so the instance does not hold an Activity.
		// Preferences and the service are built from it.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.preferences = PushPreferences.getPreferences(this.context);
		this.service = PushServiceProvider.getService(this.context, pushType);
		this.configuration = configuration;
	}

	/**
	 * Returns an instance corresponding to the push type.<br/>
	 * 푸시 유형에 해당하는 인스턴스를 반환합니다.
	 *
	 * @param pushType Push type.<br/>푸시 유형
	 * @return An instance of {@link CynoVioPushInstance}<br/> {@link CynoVioPushInstance} 인스턴스
	 */
	@NonNull
	public static synchronized CynoVioPushInstance getInstance(@NonNull String pushType) {
		// Returns null when no instance matches, despite the non-null annotation.
		CynoVioPushInstance instance = instances.get(pushType);
		if (instance != null) {
			return instance;
		}
		for (CynoVioPushInstance candidate : instances.values()) {
			if (pushType.equals(candidate.getPushType())
					&& (instance == null || candidate.isDefaultInstance())) {
				instance = candidate;
			}
		}
		return instance;
	}

	/**
	 * Returns the instance exists by push type.<br/>
	 * 푸시 유형에 해당하는 인스턴스의 존재 여부를 반환합니다.
	 *
	 * @param pushType Push type.<br/>푸시 유형
	 * @return TRUE if the instance of pushType exists, or FALSE<br/>푸시 유형에 해당하는 인스턴스가 있다면 TRUE, 아니면 FALSE
	 */
	public static synchronized boolean hasInstance(@NonNull String pushType) {
		return getInstance(pushType) != null;
	}

	/**
	 * Create a new instance for specified pushType and configuration.<br/>
	 * 특정 pushType 과 구성으로 새 인스턴스를 생성합니다.
	 *
	 * @param pushType Push type.<br/>푸시 유형
	 * @param configuration Configuration information.<br/>구성 정보
	 * @return An instance of {@link CynoVioPushInstance}<br/> {@link CynoVioPushInstance} 인스턴스
	 */
	@NonNull
	public static synchronized CynoVioPushInstance newInstance(@NonNull String pushType,
																@NonNull CynoVioPushConfiguration configuration) {
		// Throws for any push type other than FCM or ADM. A null push type throws
		// NullPointerException.
		validatePushType(pushType);
		validateConfiguration(configuration);

		String appKey = configuration.getAppKey();
		// An app key may be reused only while its existing instance is not the default.
		// CynoVioPush.initialize demotes the old default before calling here for that reason.
		if (instances.containsKey(appKey)) {
			PushLog.w(LOG_TAG, "ToastPushInstance of the same AppKey already exists!");
			CynoVioPushInstance instance = instances.get(appKey);
			if (instance != null && instance.isDefaultInstance()) {
				throw new IllegalStateException("Default ToastPushInstance cannot be reinitialized. Please use \"ToastPush#initialize\"");
			}
		}

		CynoVioPushInstance instance = new CynoVioPushInstance(pushType, configuration);
		// Replaces any earlier instance stored under the same app key.
		instances.put(appKey, instance);
		return instance;
	}

	/**
	 * Add the user tags.<br/>
	 * 사용자 태그를 추가합니다.
	 *
	 * @param tags     A set of tags to add.<br/>추가되려는 태그의 집합
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void addUserTag(@NonNull Set<String> tags, @NonNull UserTagCallback callback) {
		new UserTagFlow(context, this, "ADD", tags, callback).execute();
	}

	/**
	 * Returns the configuration information of push service.<br/>
	 * 푸시 서비스의 구성 정보를 반환합니다.
	 *
	 * @return The configuration information of push service.<br/>푸시 서비스 구성 정보
	 */
	@NonNull
	public CynoVioPushConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Returns the latest push agreement information.<br/>
	 * 최신 푸시 수신 동의 정보를 반환합니다.
	 *
	 * @return The latest push agreement information.<br/>최신 푸시 수신 동의 정보
	 */
	@Nullable
	public CynoVioPushAgreement getLatestAgreement() {
		return preferences.getAgreement(context, service.getPushType());
	}

	/**
	 * Returns the latest token.<br/>
	 * 최신 토큰을 반환합니다.
	 *
	 * @return The latest token<br/>최신 토큰
	 */
	@Nullable
	public String getLatestToken() {
		return preferences.getToken(context, service.getPushType());
	}

	/**
	 * Returns the push type.<br/>
	 * 푸시 유형을 반환합니다.
	 *
	 * @return Push type<br/>푸시 유형
	 */
	@NonNull
	public String getPushType() {
		return service.getPushType();
	}

	/**
	 * Returns the push service.<br/>
	 * 푸시 서비스를 반환합니다.
	 *
	 * @return The push service.<br/>푸시 서비스
	 */
	@NonNull
	public PushService getService() {
		return service;
	}

	/**
	 * Returns the tenant information.<br/>
	 * tenant 정보를 반환합니다.
	 *
	 * @return Information of tenant<br/>tenant 정보
	 */
	@Nullable
	public CynoVioPushTenant getTenant() {
		return tenant;
	}

	/**
	 * Returns the parameter user ID.<br/>
	 * 파라미터 사용자 ID 를 반환합니다.
	 *
	 * @return Parameter user ID<br/>파라미터 사용자 ID
	 */
	@Nullable
	public String getUserId() {
		return userId;
	}

	/**
	 * Get the user tags.<br/>
	 * 사용자 태그를 가져옵니다.
	 *
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void getUserTag(@NonNull UserTagCallback callback) {
		new UserTagFlow(context, this, "GET", null, callback).execute();
	}

	/**
	 * Indicates whether the instance is a default instance.<br/>
	 * 인스턴스가 기본 인스턴스인지 나타냅니다.
	 *
	 * @return True if the default instance, otherwise False<br/>기본 인스턴스라면 True, 아니면 False
	 */
	public boolean isDefaultInstance() {
		return defaultInstance;
	}

	/**
	 * Inquiring token information.<br/>
	 * 토큰 정보를 조회합니다.
	 *
	 * @param context  Context<br/>컨텍스트 인스턴스
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void queryTokenInfo(@NonNull final Context context, @NonNull final QueryTokenInfoCallback callback) {
		new QueryTokenInfoFlow(context, this, callback).execute();
	}

	/**
	 * Register the device with the push service.<br/>
	 * 디바이스를 푸시 서비스에 등록합니다.
	 *
	 * @param context   Context<br/>컨텍스트 인스턴스
	 * @param agreement Information of push agreement.<br/>푸시 수신 동의 정보
	 * @param callback  The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void registerToken(@NonNull final Context context, @Nullable CynoVioPushAgreement agreement,
							  @NonNull final RegisterTokenCallback callback) {
		new RegisterTokenFlow(context, this, agreement, callback).execute();
	}

	/**
	 * Remove all user tags.<br/>
	 * 모든 사용자 태그를 제거합니다.
	 *
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void removeAllUserTag(@NonNull UserTagCallback callback) {
		new UserTagFlow(context, this, "REMOVE_ALL", null, callback).execute();
	}

	/**
	 * Remove user tags.<br/>
	 * 사용자 태그를 제거합니다.
	 *
	 * @param tags     A set of tags to remove.<br/>삭제되려는 태그의 집합
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void removeUserTag(@NonNull Set<String> tags, @NonNull UserTagCallback callback) {
		new UserTagFlow(context, this, "REMOVE", tags, callback).execute();
	}

	/**
	 * Set the user tenant information.<br/>
	 * 사용자 tenant 정보를 설정합니다.
	 *
	 * @param tenant Information of tenant.<br/> tenant 정보
	 */
	public void setTenant(@Nullable CynoVioPushTenant tenant) {
		// Kept in memory and in preferences. A null tenant clears both.
		this.tenant = tenant;
		this.preferences.putTenant(tenant);
	}

	/**
	 * Set the user ID.<br/>
	 * 사용자 ID 를 설정합니다.
	 *
	 * @param userId User ID<br/>사용자 ID
	 */
	public void setUserId(@Nullable String userId) {
		// Memory only. The persisted user ID is written by CynoVioPush after a successful
		// registration.
		this.userId = userId;
	}

	/**
	 * Set the user tags.<br/>
	 * 사용자 태그를 설정합니다.
	 *
	 * @param tags     A set of tags to set.<br/>설정되려는 태그의 집합
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void setUserTag(@NonNull Set<String> tags, @NonNull UserTagCallback callback) {
		new UserTagFlow(context, this, "SET", tags, callback).execute();
	}

	/**
	 * Remove the device registration from the push service.<br/>
	 * 디바이스 등록을 푸시서비스에서 제거합니다.
	 *
	 * @param context  Context<br/>컨텍스트 인스턴스
	 * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
	 */
	public void unregisterToken(@NonNull final Context context, @NonNull final UnregisterTokenCallback callback) {
		new UnregisterTokenFlow(context, this, new UnregisterTokenCallback() {
			@Override
			public void onUnregister(PushResult result, String token) {
				// The cached token is cleared only on success, so a failed unregister keeps it for
				// retries.
				if (result.isSuccess()) {
					preferences.putToken(context, getPushType(), null);
				}

				callback.onUnregister(result, token);
			}
		}).execute();
	}

	/**
	 * Checks only the app key, country and language. The service type and zone are checked by
	 * CynoVioPush.initialize.
	 */
	private static void validateConfiguration(CynoVioPushConfiguration configuration) {
		if (TextUtil.isEmpty(configuration.getAppKey())
				|| TextUtil.isEmpty(configuration.getCountry())
				|| TextUtil.isEmpty(configuration.getLanguage())) {
			String message = "Invalid configuration.";
			PushLog.e(LOG_TAG, message);
			throw new IllegalStateException(message);
		}
	}

	private static void validatePushType(String pushType) {
		if (!pushType.equals("FCM") && !pushType.equals("ADM")) {
			throw new IllegalStateException("Invalid push type.");
		}
	}

	void setDefaultInstance(boolean defaultInstance) {
		this.defaultInstance = defaultInstance;
	}
}
