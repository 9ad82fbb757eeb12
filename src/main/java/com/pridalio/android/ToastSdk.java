package com.pridalio.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * Toast SDK 설정을 위한 static 메소드들의 컨테이너 클래스
 */
public class ToastSdk {
    private static final String TAG = "ToastSdk";
    /**
     * Guarded by the class monitor through the synchronized initialize and isInitialized.
     */
    private static boolean initialized = false;
    private static boolean debugMode = false;

    private ToastSdk() {
    }

    /**
     * Toast SDK를 초기화 한다. Toast Core 의 각 모듈들을 초기화 한다.
     * @param context Application context, not null
     * @deprecated 자동 초기화를 추천한다.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Deprecated
    synchronized static public void initialize(@NonNull Context context) {
        // Repeated calls, from the init provider or from app code, only log a warning. The first
        // successful call wins.
        if (initialized) {
            ToastLog.w(TAG, "It has already been initialized.");
            return;
        }
        // The null check comes after the initialised check, so a null context on a later call is
        // not reported.
        Validate.notNull(context, "context cannot be null.");
        ToastCore.getInstance().initialize(context);
        // The flag is set only after ToastCore.initialize returns. If that call throws, the flag
        // stays false and a later call tries again.
        initialized = true;
    }

    /**
     * Toast SDK의 초기화 여부를 반환한다.
     * @return true if it has already been initialized, otherwise false
     */
    synchronized static public boolean isInitialized() {
        return initialized;
    }

    /**
     * SDK를 초기화 하기 위해 사용한 application context를 반환한다.
     * @return SDK를 초기화 하기 위해 사용한 application context
     */
    @NonNull
    public static Context getApplicationContext() {
        return ToastCore.getInstance().getApplicationContext();
    }

    /**
     * 디버깅 모드를 설정한다.
     * <p>
     * 디버깅 모드가 설정되면 Toast SDK 안에서 출력되는 디버깅 로그가 늘어난다.
     * </p>
     * 
     * @param debug 디버깅 모드 여부
     */
    public static void setDebugMode(boolean debug) {
        // Debug on lowers the log threshold to DEBUG. Debug off raises it to WARN, hiding debug
        // and info output.
        ToastLog.setLogLevel(debug ? Log.DEBUG : Log.WARN);
        debugMode = debug;
    }

    /**
     * 현재 디버깅 모드가 설정되어있는지 여부를 반환한다.
     * @return true 설정된 경우.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * 유저 아이디를 설정하는 메소드.
     * 
     * @param userId 유저 아이디
     */
    public static void setUserId(String userId) {
        ToastCore.getInstance().setUserId(userId);
    }
    
    /**
     * 현재 설정되어 있는 유저 아이디를 얻어오는 메소드.
     *
     * @return 유저 아이디
     */
    @Nullable
    public static String getUserId() {
        return ToastCore.getInstance().getUserId();
    }

    /**
     * Toast SDK 에서 Optional 한 정책을 설정한다.
     * @param permissions Toast SDK 에서 사용할 Optional 한 정책의 문자열 리스트
     */
    public static void setOptionalPolicies(List<String> permissions) {
        ToastCore.getInstance().setOptionalPolicies(permissions);
    }
    
    /**
     * Toast SDK 의 버전을 얻어오는 메소드.
     *
     * @return Toast SDK 버전
     */
    @NonNull
    public static String getSdkVersion() {
        // Hard-coded, so it must be changed by hand with each release.
        return "0.21.0";
    }
}
