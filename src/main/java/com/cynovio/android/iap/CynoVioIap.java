/*
 * Keeps one process-wide in-app purchase service behind static methods that all share the class
 * lock. initialize builds the service from a configuration, subscribes it to user-id change
 * broadcasts and starts its setup. Each delegating call then goes through getService, which
 * rejects use before initialize and refreshes the user id before passing the call on. Purchase
 * updates from the service reach one fan-out listener, which forwards them to every listener
 * registered here. Calling initialize again first disposes the previous service and unregisters
 * its receiver.
 */
package com.cynovio.android.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cynovio.android.LocalBroadcastManager;
import com.cynovio.android.CynoVioSdk;

import java.util.ArrayList;
import java.util.List;

public class CynoVioIap {

    private static final String TAG = "CynoVioIap";

    private static final String USER_ID_CHANGED_ACTION = "com.cynovio.core.USER_ID_CHANGED";

    private static boolean initialized;
    private static Context appContext;

    private static IapService service;

    /**
     * Registered listeners live in a static list guarded by its own monitor, not the class lock.
     * They therefore stay registered across re-initialization and can be added before initialize
     * runs.
     */
    private static final List<IapService.PurchasesUpdatedListener> purchasesUpdatedListeners = new ArrayList<>();

    /**
     * This single listener is handed to every service built in initialize. It replays each update
     * to all registered listeners in registration order while holding the list's monitor.
     */
    private static final IapService.PurchasesUpdatedListener purchasesUpdatedListener = new IapService.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(List<IapPurchaseResult> purchaseResults) {
            synchronized (purchasesUpdatedListeners) {
                for (IapService.PurchasesUpdatedListener listener : purchasesUpdatedListeners) {
                    listener.onPurchasesUpdated(purchaseResults);
                }
            }
        }
    };

    public static synchronized void createExternalPaymentReportingDetails(
            IapService.ExternalPaymentReportingDetailsListener listener
    ) {
        getService().createExternalPaymentReportingDetails(listener);
    }

    /**
     * Every delegating method calls this under the class lock. It throws when initialize has not
     * run or after dispose cleared the service, and it copies the current SDK user id onto the
     * service so each call carries the user id current at call time.
     */
    static synchronized IapService getService() {
        if (service == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling CynoVioIap.startSetup().");
        }

        service.setUserId(CynoVioSdk.getUserId());

        return service;
    }

    /**
     * 인-앱 결제 서비스를 초기화합니다.
     *
     * @param configuration {@link CynoVioIapConfiguration}
     */
    public static synchronized void initialize(CynoVioIapConfiguration configuration) {
        IapLog.i(TAG, "Initialize the NHN Cloud In-app purchase service.");
        IapLog.d(TAG, configuration.toString());

        // Re-initializing tears down the old service and unregisters the receiver before both are
        // replaced; without this step the old service would never be disposed.
        if (service != null) {
            IapLog.w(TAG, "Service is already valid.");
            dispose();
        }

        // The context is kept so dispose can later unregister the receiver from the same broadcast
        // manager.
        appContext = configuration.getContext();

        service = IapServices.newService(IapConfiguration.newBuilder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setStoreCode(configuration.getStoreCode())
                .setServiceZone(configuration.getServiceZone())
                .setPurchasesUpdatedListener(purchasesUpdatedListener)
                .setEnableExternalPayment(configuration.isEnableExternalPayment())
                .build());
        // The user id is set right away, since the receiver below only reacts to later changes.
        service.setUserId(CynoVioSdk.getUserId());

        IntentFilter intentFilter = new IntentFilter(USER_ID_CHANGED_ACTION);

        LocalBroadcastManager.getInstance(appContext).registerReceiver(userIdChangedReceiver, intentFilter);

        // The setup outcome is only logged; a failure does not clear the service, so later calls
        // still reach it.
        service.startSetup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    IapLog.d(TAG, "In-app purchase service setup process successful.");
                } else {
                    IapLog.e(TAG, "Failed to setup in-app purchase service: " + result.toJsonPrettyString());
                }
            }
        });

        // The flag is set once setup has been started, not when it finishes, and dispose never
        // resets it. It reports that initialize ran, not that setup succeeded.
        initialized = true;
    }

    public static synchronized void isExternalPaymentAvailable(
            IapService.ExternalPaymentAvailabilityListener listener
    ) {
        getService().isExternalPaymentAvailable(listener);
    }

    /**
     * 인-앱 결제 서비스의 초기화 작업의 완료 여부를 반환합니다.
     *
     * @return 초기화 작업의 완료 여부
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void launchPurchaseFlow(
            Activity activity,
            IapPurchaseFlowParams purchaseFlowParams
    ) {
        getService().launchPurchaseFlow(activity, purchaseFlowParams);
    }

    /**
     * Only initialize calls this, to clear an existing service. The receiver is unregistered using
     * the saved context, and service is nulled so getService rejects calls until a new service is
     * built.
     */
    private static synchronized void dispose() {
        IapLog.i(TAG, "Dispose the In-app purchase service.");

        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(userIdChangedReceiver);
        }

        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    /**
     * 이용권 중에 상품 이용 가능한 이용권만 조회합니다.
     *
     * @param activity 인-앱 결제 화면을 실행시킬 Activity 객체
     * @param listener 결제 요청 결과를 수신할 리스너
     */
    @Deprecated
    public static synchronized void queryActivatedPurchases(
            Activity activity,
            IapService.PurchasesResponseListener listener
    ) {
        getService().queryActivatedPurchases(activity, listener);
    }

    /**
     * 소모성 이용권 목록을 조회합니다.
     *
     * @param activity 인-앱 결제 화면을 실행시킬 Activity 객체
     * @param listener 결제 요청 결과를 수신할 리스너
     */
    @Deprecated
    public static synchronized void queryConsumablePurchases(
            Activity activity,
            IapService.PurchasesResponseListener listener
    ) {
        getService().queryConsumablePurchases(activity, listener);
    }

    /**
     * 이용권 조회에서 사용될 상품의 정보를 조회합니다.
     *
     * @param activity 인-앱 결제 화면을 실행시킬 Activity 객체
     * @param listener 결제 요청 결과를 수신할 리스너
     */
    public static synchronized void queryProductDetails(
            Activity activity,
            IapService.ProductDetailsResponseListener listener
    ) {
        getService().queryProductDetails(activity, listener);
    }

    /**
     * 이용권 중에 구독권만 조회합니다.
     *
     * @param activity 인-앱 결제 화면을 실행시킬 Activity 객체
     * @param listener 결제 요청 결과를 수신할 리스너
     */
    public static synchronized void querySubscriptionsStatus(
            Activity activity,
            IapService.SubscriptionsStatusResponseListener listener
    ) {
        // This overload excludes expired subscriptions.
        querySubscriptionsStatus(activity, false, listener);
    }

    /**
     * Registration uses the list's own monitor, so it never waits on service calls that hold the
     * class lock. Duplicates are kept: a listener added twice is notified twice, and remove drops
     * only one occurrence.
     */
    public static void registerPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
        synchronized (purchasesUpdatedListeners) {
            purchasesUpdatedListeners.add(listener);
        }
    }

    public static synchronized void setExternalPaymentSelectedListener(
            IapService.ExternalPaymentSelectedListener listener
    ) {
        getService().setExternalPaymentSelectedListener(listener);
    }

    public static void unregisterPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
        synchronized (purchasesUpdatedListeners) {
            purchasesUpdatedListeners.remove(listener);
        }
    }

    public static synchronized void queryActivatedPurchases(
            Activity activity,
            IapQueryPurchasesParams queryParams,
            IapService.PurchasesResponseListener listener
    ) {
        getService().queryActivatedPurchases(activity, queryParams, listener);
    }

    public static synchronized void queryConsumablePurchases(
            Activity activity,
            IapQueryPurchasesParams queryParams,
            IapService.PurchasesResponseListener listener
    ) {
        getService().queryConsumablePurchases(activity, queryParams, listener);
    }

    /**
     * 이용권 중에 구독권만 조회합니다.
     *
     * @param activity 인-앱 결제 화면을 실행시킬 Activity 객체
     * @param includeExpires 만료된 구독권 포함 여부
     * @param listener 결제 요청 결과를 수신할 리스너
     */
    public static synchronized void querySubscriptionsStatus(
            Activity activity,
            boolean includeExpires,
            IapService.SubscriptionsStatusResponseListener listener
    ) {
        getService().querySubscriptionsStatus(activity, includeExpires, listener);
    }

    /**
     * The receiver runs on user-id change broadcasts and takes the class lock, so the update
     * cannot interleave with initialize or dispose. The null check covers a broadcast that arrives
     * after dispose.
     */
    private static final BroadcastReceiver userIdChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLog.i(TAG, "User id changed.");

            synchronized (CynoVioIap.class) {
                if (service != null) {
                    service.setUserId(CynoVioSdk.getUserId());
                }
            }
        }
    };
}
