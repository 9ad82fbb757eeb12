package com.pridalio.android.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.log.Logger;

/**
 * @file   PaycoLoginManager.java
 */
public class PaycoLoginManager {
    private static final String ERROR_NOT_INIT = "PaycoLoginManager must be init with configuration before using";
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "PaycoLoginManager configuration can not be initialized with null";

    private static final String TAG = PaycoLoginManager.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile PaycoLoginManager paycoLoginManager;

    /**
     * Static and created together with the singleton, so it is null until getInstance has run
     * once.
     */
    private static PaycoLoginSessionManager paycoLoginSessionManager;
    private static PaycoLoginManagerConfiguration paycoLoginManagerConfiguration;

    /**
     * @fn public static PaycoLoginManager getInstance()
     * @brief PaycoLoginManager instance 생성하는 메소드 (Singleton pattern)
     *        최초 한번만 생성되며, 이후 호출시 기존의 instance가 반환된다.
     */
    public static PaycoLoginManager getInstance() {
        // The session manager is created inside the same lock, so it exists whenever the instance
        // does.
        if (paycoLoginManager == null) {
            synchronized (PaycoLoginManager.class) {
                if (paycoLoginManager == null) {
                    paycoLoginManager = new PaycoLoginManager();
                    paycoLoginSessionManager = new PaycoLoginSessionManager();
                }
            }
        }
        return paycoLoginManager;
    }

    /**
     * @fn public PaycoLoginSessionManager getPaycoLoginSessionManager()
     * @brief PaycoLogin 서비스를 제어하는 PaycoLoginSessionManager instance를 리턴 받는다.
     */
    public PaycoLoginSessionManager getPaycoLoginSessionManager() {
        return paycoLoginSessionManager;
    }


    /**
     * @fn public synchronized void init(Context context, PaycoLoginManagerConfiguration paycoLoginManagerConfiguration)
     * @brief PaycoLoginManager가 사용되기 위해 전달되어야 하는 PaycoLoginManagerConfiguration 객체가
     *        설정되어 있지 않으면 설정하고, PaycoLoginInstance를 초기화한다.
     * @recommend
     *        해당 메소드의 호출은 Application의 onCreate() 위치하는게 좋다.
     */
    public synchronized void init(Context context, PaycoLoginManagerConfiguration paycoLoginManagerConfiguration) {
        // A null config is refused even when one is already set.
        if (paycoLoginManagerConfiguration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // Only the first configuration is kept; later init calls leave it alone but still
        // initialize PaycoLoginInstance with the new context.
        if (PaycoLoginManager.paycoLoginManagerConfiguration == null) {
            PaycoLoginManager.paycoLoginManagerConfiguration = paycoLoginManagerConfiguration;
            paycoLoginSessionManager.setPaycoLoginManagerConfiguration(paycoLoginManagerConfiguration);
        }
        PaycoLoginInstance.getInstance().init(context);
    }

    /**
     * @fn private void checkConfiguration()
     * @brief PaycoLoginManagerConfiguration 객체가 설정되었는지 확인한다.
     */
    private void checkConfiguration() {
        if (paycoLoginManagerConfiguration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }


    /**
     * @fn public PaycoLoginManagerConfiguration getPaycoLoginManagerConfiguration()
     * @brief PaycoLoginManagerConfiguration 객체를 반환하는 메소드.
     */
    public PaycoLoginManagerConfiguration getPaycoLoginManagerConfiguration() {
        checkConfiguration();
        return paycoLoginManagerConfiguration;
    }


    /**
     * @fn public String getAccessToken()
     * @brief 로그인 & 인증 실행중 생성된 access token을 반환하는 접근자메소드
     */
    public String getAccessToken() {
        return paycoLoginSessionManager.getAccessToken();
    }

    /**
     * @fn public void login(Activity activity, OnLoginListener listener)
     * @brief PAYCO 로그인을 실행하기 위한 메소드
     * @recommend
     *         로그인을 수행할 수 있는 버튼을 Activity 상에 위치시킨 뒤,
     *         위 버튼의 onClick 영역에서 이 메소드를 호출하도록 작성하도록 권장한다.
     */
    public void login(Activity activity, OnLoginListener listener) {
        checkConfiguration();
        paycoLoginSessionManager.login(activity, listener);
    }


    /**
     * @fn public void join(Activity activity, OnLoginListener listener)
     * @brief PAYCO 가입을 실행하기 위한 메소드
     */
    public void join(Activity activity, OnLoginListener listener) {
        checkConfiguration();
        paycoLoginSessionManager.join(activity, listener);
    }


    /**
     * @fn public void logout(OnLogoutListener listener)
     * @brief PAYCO 로그아웃을 수행하는 메소드.
     */
    public void logout(OnLogoutListener listener) {
        checkConfiguration();
        paycoLoginSessionManager.logout(listener);
    }


    /**
     * @fn public void getMemberProfile(String accessToken, OnMemberProfileListener listener)
     * @brief payco정회원에게 제공되는 프로필정보를 조회하는 메소드.
     */
    public void getMemberProfile(String accessToken, OnMemberProfileListener listener) {
        checkConfiguration();
        // With a null listener the call returns quietly and does nothing.
        if (listener == null) {
            return;
        }
        // The client id comes from the stored configuration, which checkConfiguration has just
        // shown is set.
        paycoLoginSessionManager
                .getMemberProfile(PaycoLoginManager.paycoLoginManagerConfiguration.getClientId(),
                        accessToken, listener);
    }


    /**
     * @fn public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
     * @brief 받은 requestCode를 활용해 적절한 Activity의 결과값으로 이 메소드를 호출하도록 한다.
     *        해당 메소드를 통해 세션으로 결과값이 전달되고, 그에 따른 결과처리가 된다.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any exception from the session manager is logged here and not passed on to the caller.
        try {
            return paycoLoginSessionManager.onActivityResult(activity, requestCode, resultCode, data);
        }
        catch (Exception e) {
            Logger.e(TAG, "PaycoIdManager onActivityResult() error:"+e.getMessage(), e);
            // Returning true after an error reports the result as handled.
            return true;
        }
    }

}
