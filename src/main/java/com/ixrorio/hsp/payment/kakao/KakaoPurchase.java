/*
 * Registers the "payment.kakao.purchase" UI route to KakaoIAPView, with the top bar and GNB
 * hidden, each time an instance is built. It then starts a purchase by showing a progress dialog
 * on the UI thread and queuing a KakaoPrepareCommand on the thread pool. KakaoPrepareCommand later
 * looks up the route registered here, and fails at CL300 if the route is absent. getStoreAddInfo
 * builds the extra store data as JSON.
 */
package com.ixrorio.hsp.payment.kakao;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.kakao.command.KakaoPrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KakaoPurchase extends StoreAction {
    private static final String TAG = "KakaoPurchase";

    private static KakaoPurchase sInstance;
    
    /**
     * Each construction registers the same route key again, so a new instance made after
     * releaseInstance registers it once more.
     */
    public KakaoPurchase() {
        HSPUiFactory.registerUiUri("payment.kakao.purchase", "com.ixrorio.hsp.payment.kakao.KakaoIAPView",
                "_topbarShow=false&_gnbShow=false");    
    }

    @Override
    public synchronized StoreAction getInstance() {
        if (sInstance == null) {
            sInstance = new KakaoPurchase();
        }
        return sInstance;
    }

    public static void releaseInstance() {
        sInstance = null;
    }
    
    @Override
    public boolean purchase(final Activity activity) {
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is read when the Runnable runs on the UI thread, not when purchase is
                // called.
                PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity,
                        ResourceUtil.getString("hsp.payment.msg.processing"));
                try {
                    Log.d(TAG, "KakaoPrepareCommand start.");
                    HSPThreadPoolManager.execute(new KakaoPrepareCommand(activity));
                } catch (Exception e) {
                    ClientStatusData data = new ClientStatusData(header);
                    data.setDetailMessage("Fail to start Kakao Gameshop View.");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.LIBRARY_EXCEPTION,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        return true;
    }

    public String getStoreAddInfo() {
        // If neither branch adds anything, the JSON is made from an empty map.
        Map<String, Object> storeInfo = new HashMap<String, Object>();
        if (HSPServiceDomain.isKakaoGame()) {
            storeInfo.put("service_user_id", LoginService.getLoginService().getUserId());
        } else if (HSPServiceDomain.isObdaNo()) {
            // In the isObdaNo case, the user id is added only when the login type is
            // HSP_LOGIN_TYPE_KAKAO2.
            if (HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
                storeInfo.put("service_user_id", LoginService.getLoginService().getUserId());
            }
        }
        return PaymentUtil.makeJSONString(storeInfo);
    }

    @Override
    public boolean closePaymentService() {
        return false;
    }
}
