package com.cynovio.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.LocalBroadcastManager;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.flow.RegisterTokenFlow;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.push.listener.OnReceiveMessageListener;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.tag.UserTagCallback;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;

import java.util.Set;

import device.DeviceIdManager;

/**
 * It is a main interface for using the push service.<br/>
 * 푸시 서비스를 사용하기 위한 메인 인터페이스 클래스입니다.
 */
public final class CynoVioPush {
    /**
     * Tag passed to PushLog for every message logged from this facade.
     */
    private static final String TAG = "CynoVioPush";

    /**
     * The current default instance. Null until initialize succeeds; every public entry point
     * checks it first and reports a not-initialized result instead of throwing.
     */
    private static CynoVioPushInstance instance;
    /**
     * Set only after a successful registration and cleared on unregister or when the user ID
     * changes. The user-ID receiver re-registers only while this is true.
     */
    private static boolean tokenRegistered;

    /**
     * Registered once, on the first successful initialize, for the user-ID-changed broadcast. It
     * refreshes the instance's user ID and, when a token is registered and no tenant is set,
     * registers the token again under the new ID.
     */
    private static final BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The SDK user ID is read before taking the class lock. Every later step uses this one
            // value, so the stored ID always matches the ID the flow registered.
            final String userId = CynoVioSdk.getUserId();

            // Uses the same lock as the synchronized static methods, so instance and
            // tokenRegistered cannot change during this handler.
            synchronized (CynoVioPush.class) {
                if (instance == null) {
                    return;
                }

                instance.setUserId(userId);
                PushLog.i(TAG, "User id has been changed : " + userId);

                // No re-registration happens when no token has been registered yet or when the new
                // ID is empty, for example after a logout. The instance still gets the new ID for
                // later calls.
                if (!tokenRegistered || TextUtils.isEmpty(userId)) {
                    return;
                }

                // Perform the registration process again only if the user has not set the tenant information.
                // 사용자가 tenant 정보를 설정하지 않았을 경우에만 다시 등록 프로세스를 수행합니다.
                if (instance.getTenant() != null) {
                    return;
                }

                // A null agreement is passed, so the flow re-registers without supplying new
                // consent values.
                final RegisterTokenFlow flow = new RegisterTokenFlow(context, instance, null, new RegisterTokenCallback() {
                    @Override
                    public void onRegister(PushResult result, TokenInfo tokenInfo) {
                        if (result.isSuccess()) {
                            // Save only if the token registration for the user ID is successful.
                            // 사용자 id 에 대한 토큰 등록에 성공했을 경우에만 저장합니다.
                            PushPreferences.getPreferences(context).putUserId(userId);
                        } else {
                            // A failure is only traced. The stored user ID stays at its old value,
                            // and tokenRegistered stays true, so the next ID change tries again.
                            PushAuditLogger.traceError(context, "REGISTER", "Failed  to update token by changed user id event", null,
                                    result.getCause());
                        }
                    }
                });
                flow.execute();
            }
        }
    };

    /**
     * Add the user tags.<br/>
     * 사용자 태그를 추가합니다.
     *
     * @param tags     A set of tags to add.<br/>추가되려는 태그의 집합
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void addUserTag(final Set<String> tags, final UserTagCallback callback) {
        // These not-initialized checks read instance without the class lock, unlike queryTokenInfo
        // and the other synchronized methods.
        if (instance == null) {
            // The error is always delivered on the UI thread, matching the thread the flows report
            // results on.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        // The current SDK user ID is applied before every request. If it changed, tokenRegistered
        // is cleared.
        updateUserId(CynoVioSdk.getUserId());
        instance.addUserTag(tags, callback);
    }

    /**
     * Gets a device ID.<br/>
     * 단말의 ID를 가져옵니다.
     *
     * @param context A context<br/>컨텍스트 인스턴스
     * @return Device ID<br/>단말 ID
     */
    @NonNull
    public static String getDeviceId(@NonNull final Context context) {
        return DeviceIdManager.getDeviceId(context);
    }

    /**
     * Get the user tags.<br/>
     * 사용자 태그를 가져옵니다.
     *
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void getUserTag(final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.getUserTag(callback);
    }

    /**
     * Initializes the push service.<br/>
     * 푸시 서비스를 초기화 합니다.<br/>
     * <p>
     * After initialization is complete, token registration, marketing push reception agreement, and message reception
     * can be performed.<br/>
     * 초기화가 완료되어야 토큰등록, 마케팅 푸시 수신 동의, 메시지 수신을 수행할 수 있습니다.
     *
     * @param configuration Push service configuration information.<br/>푸시 서비스 구성 정보
     * @deprecated Push type must be used specified.<br/>푸시 유형이 명시되어야 합니다.
     */
    @Deprecated
    public static synchronized void initialize(@NonNull final CynoVioPushConfiguration configuration) {
        // This overload always uses the FCM push type.
        initialize("FCM", configuration);
    }

    /**
     * Indicates whether the push service has been initialized.<br/>
     * 푸시 서비스가 초기화되었는지 여부를 나타냅니다.
     *
     * @return TRUE if the push service has been initialized, otherwise FALSE.<br/>
     * 푸시 서비스가 초기화되었다면 TRUE, 아니면 FALSE
     */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Inquiring token information.<br/>
     * 토큰 정보를 조회합니다.
     *
     * @param context  A context<br/>컨텍스트 인스턴스
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static synchronized void queryTokenInfo(@NonNull final Context context, @NonNull final QueryTokenInfoCallback callback) {
        // The callback is non-null here, as on the other entry points. A null callback would throw
        // inside the posted runnable rather than in this call.
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onQuery(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.queryTokenInfo(context, callback);
    }

    /**
     * Register the device with the push service.<br/>
     * 디바이스를 푸시 서비스에 등록합니다.
     *
     * @param context  A context<br/>컨텍스트 인스턴스
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void registerToken(@NonNull final Context context, @NonNull final RegisterTokenCallback callback) {
        // Registers without an agreement, the same as passing null to the three-argument overload.
        registerToken(context, null, callback);
    }

    /**
     * Remove all user tags.<br/>
     * 모든 사용자 태그를 제거합니다.
     *
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void removeAllTags(final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.removeAllUserTag(callback);
    }

    /**
     * Remove user tags.<br/>
     * 사용자 태그를 제거합니다.
     *
     * @param tags     A set of tags to remove.<br/>삭제되려는 태그의 집합
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void removeUserTag(final Set<String> tags, final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.removeUserTag(tags, callback);
    }

    /**
     * Set a device ID.<br/>
     * 단말의 ID를 설정합니다.
     *
     * @param context A context<br/>컨텍스트 인스턴스
     * @param id      Device ID<br/>단말 ID
     */
    public static void setDeviceId(@NonNull Context context, @Nullable String id) {
        DeviceIdManager.setDeviceId(context, id);
    }

    /**
     * Set the push message receive event listener.<br/>
     * 푸시 메시지 수신 이벤트 리스너를 설정합니다.<br/>
     * <p>
     * When the push message is received, the set listener is called.<br/>
     * 푸시 메시지가 수신되었을때, 설정된 리스너가 호출됩니다.
     *
     * @param listener Listener to receive push message.<br/>푸시 메시지 수신 리스너
     */
    public static void setOnReceiveMessageListener(@Nullable OnReceiveMessageListener listener) {
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, listener);
    }

    /**
     * Set the user tenant information.<br/>
     * 사용자 tenant 정보를 설정합니다.
     *
     * @param tenant Information of tenant.<br/> tenant 정보
     */
    public static synchronized void setTenant(@Nullable CynoVioPushTenant tenant) {
        if (instance == null) {
            PushLog.e(TAG, PushResult.newNotInitialize().getMessage());
            return;
        }

        instance.setTenant(tenant);
    }

    /**
     * Set the user tags.<br/>
     * 사용자 태그를 설정합니다.
     *
     * @param tags     A set of tags to set.<br/>설정되려느 태그의 집합
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static void setUserTag(final Set<String> tags, final UserTagCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.setUserTag(tags, callback);
    }

    /**
     * Remove the device registration from the push service.<br/>
     * 디바이스 등록을 푸시서비스에서 제거합니다.
     *
     * @param context  A context<br/>컨텍스트 인스턴스
     * @param callback The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static synchronized void unregisterToken(@NonNull final Context context, @NonNull final UnregisterTokenCallback callback) {
        // On the unregister result, tokenRegistered is always cleared, even when the result is a
        // failure.
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onUnregister(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.unregisterToken(context, new UnregisterTokenCallback() {
            @Override
            public void onUnregister(PushResult result, String token) {
                // Remove the token by the user ID.
                // 사용자 ID 만으로 등록된 토큰인 경우, 정보를 삭제합니다.
                if (result.isSuccess() && token != null && (instance.getTenant() == null ||
                        !token.contains(instance.getTenant().getId()))) {
                    PushPreferences.getPreferences(context).putUserId(null);
                }

                tokenRegistered = false;

                callback.onUnregister(result, token);
            }
        });
    }

    /**
     * Initializes the push service.<br/>
     * 푸시 서비스를 초기화 합니다.<br/>
     * <p>
     * After initialization is complete, token registration, marketing push reception agreement, and message reception
     * can be performed.<br/>
     * 초기화가 완료되어야 토큰등록, 마케팅 푸시 수신 동의, 메시지 수신을 수행할 수 있습니다.
     *
     * @param pushType      Push type.<br/> 푸시 유형
     * @param configuration Push service configuration information.<br/>푸시 서비스 구성 정보
     */
    public static synchronized void initialize(final String pushType, @NonNull final CynoVioPushConfiguration configuration) {
        // This check runs before anything is persisted. An invalid configuration leaves both the
        // preferences and the current instance unchanged and fails silently, with only a log
        // entry.
        if (TextUtil.isEmpty(configuration.getAppKey()) || TextUtil.isEmpty(configuration.getServiceType()) ||
                configuration.getServiceZone() == null || TextUtil.isEmpty(configuration.getCountry()) ||
                TextUtil.isEmpty(configuration.getLanguage())) {
            PushLog.e(TAG, "Invalid configuration.");
            return;
        }

        // The application context is preferred so a stored Activity context is not retained. The
        // fallback covers contexts that return null.
        final Context context = configuration.getContext().getApplicationContext() != null ?
                configuration.getContext().getApplicationContext() : configuration.getContext();

        PushPreferences preferences = PushPreferences.getPreferences(context);
        preferences.putAppKey(configuration.getAppKey());
        preferences.putServiceType(configuration.getServiceType());
        preferences.putServiceZone(configuration.getServiceZone());
        preferences.putCountry(configuration.getCountry());
        preferences.putLanguage(configuration.getLanguage());

        // The receiver is registered only on the first initialize, so it is never registered
        // twice. On a later initialize, the old instance is instead demoted so that newInstance
        // does not reject its app key.
        if (instance == null) {
            final IntentFilter filter = new IntentFilter("com.cynovio.core.USER_ID_CHANGED");
            LocalBroadcastManager.getInstance(context).registerReceiver(userIdReceiver, filter);
        } else {
            instance.setDefaultInstance(false);
        }

        // newInstance can throw IllegalStateException for an unknown push type. By then the
        // preferences have already been written.
        instance = CynoVioPushInstance.newInstance(pushType, configuration);
        instance.setDefaultInstance(true);
        // The new instance starts with the current SDK user ID. tokenRegistered is left as it was.
        instance.setUserId(CynoVioSdk.getUserId());
    }

    /**
     * Register the device with the push service.<br/>
     * 디바이스를 푸시 서비스에 등록합니다.
     *
     * @param context   A context<br/>컨텍스트 인스턴스
     * @param agreement Information of push agreement.<br/>푸시 수신 동의 정보
     * @param callback  The callback for the result of the task.<br/>요청 처리 결과가 전달되는 callback
     */
    public static synchronized void registerToken(@NonNull final Context context, @Nullable final CynoVioPushAgreement agreement,
                                                  @NonNull final RegisterTokenCallback callback) {
        if (instance == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onRegister(PushResult.newNotInitialize(), null);
                }
            });
            return;
        }

        updateUserId(CynoVioSdk.getUserId());
        instance.registerToken(context, agreement, new RegisterTokenCallback() {
            @Override
            public void onRegister(PushResult result, TokenInfo tokenInfo) {
                // The user ID is stored only for tokens registered without the tenant. Here the
                // tenant ID appearing inside the token string is what marks a tenant token.
                if (result.isSuccess() && tokenInfo != null) {
                    tokenRegistered = true;

                    // Save only if the token registration for the user ID is successful.
                    // 사용자 id 에 대한 토큰 등록에 성공했을 경우에만 저장합니다.
                    if (instance.getTenant() == null || !tokenInfo.getToken().contains(instance.getTenant().getId())) {
                        PushPreferences.getPreferences(context).putUserId(tokenInfo.getUserId());
                    }
                }

                // The caller's callback always runs, after the local state has been updated.
                callback.onRegister(result, tokenInfo);
            }
        });
    }

    /**
     * Only called after the null check on instance. A changed ID, including a change to or from
     * null, means the current token no longer matches it.
     */
    private static void updateUserId(String newUserId) {
        if (!TextUtils.equals(newUserId, instance.getUserId())) {
            instance.setUserId(newUserId);
            tokenRegistered = false;
        }
    }
}
