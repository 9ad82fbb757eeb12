/*
 * Shows a translucent view that hands the purchase of the current product to the Kakao SDK payment
 * activity and turns the outcome into purchase callbacks. onCreate reads the Kakao channel
 * credentials and the stored access token, builds a JSON developer payload from the paymentseq
 * parameter, a zone name and the user id, and starts payment either directly or after a yes/no
 * confirm dialog, depending on CacheManager. onActivityResult locks HSPInternalState, maps the
 * request and result codes to a success or a cancel/failure callback, and ends every branch with
 * closeIAPView, which unlocks that state and closes all views. onClose reports a user cancel when
 * no purchase result has been recorded, then clears the shared current payment header.
 */
package com.ixrorio.hsp.payment.kakao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.kakao.HSPKakao;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.kakao.api.Kakao;

import java.util.HashMap;
import java.util.Map;

public class KakaoIAPView extends ContentViewContainer {
    private static final String TAG = "KakaoIAPView" ;
    /**
     * A fixed phase value sent with every startPaymentActivity call, whichever hspzone onCreate
     * puts in the payload.
     */
    private static final String phase = "real" ;
    /**
     * Only PAYMENT_SUCCESS is compared in onActivityResult; with the right request code, every
     * other result code takes the cancel/failure branch.
     */
    private static final int PAYMENT_SUCCESS = 86 ;
    private static final int PAYMENT_CANCEL_OR_FAILED = 87 ;
    /**
     * onActivityResult handles only this request code; any other code goes to the invalid-request
     * branch, which is reported as a failure.
     */
    private static final int PAYMENT_REQUEST_CODE = 2001 ;
    private String mProductId = null ;
    Kakao kakao ;
    /**
     * Static, so the channel id and secret are shared by all instances and overwritten on each
     * onCreate.
     */
    private static String channelId ;
    private static String clientSecret ;
    private String accessToken;
    
    private String userId = "" ;
    private String paymentSeq = null ;
    
    public KakaoIAPView(HSPUiUri UiUri) {
        super(UiUri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
        // Read once from the launching URI and later put into the developer payload under the same
        // key.
        paymentSeq = UiUri.getParameter("paymentseq");
        // Set from the header current at construction, then read again in onCreate from the header
        // current at that point.
        mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId() ;
    }
    
    protected void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate called.");

        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData data = new ClientStatusData(header);
        this.mProductId = header.getProductId();
        
        Log.d(TAG, "product ID : " + this.mProductId);
        try{
            
            // Everything from here to the SDK launch runs inside the try, so a missing Kakao IdP
            // info, context or login service ends in the catch below as a CL200 LIBRARY_EXCEPTION,
            // and the view is closed.
            kakao = HSPKakao.getKakaoInstance();
            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("kakao");
            channelId = lncIdpInfo.getId() ;
            clientSecret = lncIdpInfo.getSecret() ;
            // When the preference has no access_token, the empty default string is still passed to
            // the SDK.
            accessToken = ResourceUtil.getContext().getSharedPreferences("hsp.kakao.auth.pref.key", Context.MODE_PRIVATE).getString("access_token", "") ;
            userId = LoginService.getLoginService().getUserId() ;
            
            // Zone mapping: a real launching zone gives "real", a zone equal to "PLATFORMQA-KR" in
            // any letter case gives "platformqa", and any other zone gives "gameqa".
            String realizeZone = "gameqa";
            if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isRealLaunchingZone()){
                realizeZone = "real";
            }else if(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone().equalsIgnoreCase("PLATFORMQA-KR")){
                realizeZone = "platformqa";
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("paymentseq", paymentSeq);
            map.put("hspzone", realizeZone);
            // Gets the user id again through the same call used for userId above.
            map.put("service_user_id", LoginService.getLoginService().getUserId());
            
            // Final so the anonymous confirm listener can pass it to the SDK.
            final String developerPayload = PaymentUtil.makeJSONString(map);

            Log.d(TAG, "userId :" + userId);
            Log.d(TAG, "itemCode :" + this.mProductId);
            Log.d(TAG, "developerPayload :" + developerPayload);
            
            Log.d(TAG, "kakao startPaymentActivity start.");
            // The log write runs on the thread pool, so it is not ordered with the SDK launch
            // below.
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    data.setDetailMessage("kakao's sdk payment start.");
                    ServerRequestManager.writeLog(data);
                }
            });
            
            // With the confirm popup enabled, only the yes button starts payment; the no button
            // and a dialog cancel each write a log entry and close the view without calling the
            // SDK.
            if (CacheManager.isUseConfirmPopup()) {
                Log.d(TAG, "isUseConfirmPopup: true");
                DialogManager.showAlertDialogWithOkCancelButton(
                        ResourceUtil.getString("hsp.payment.msg.confirm.purchase"),
                        ResourceUtil.getString("hsp.payment.btn.yes"),
                        new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();                        
                        Log.d(TAG, "kakao.startPaymentActivity()");
                        
                       // Uses the static channelId and clientSecret as they stand when the button
                       // is pressed, not when the dialog was built.
                       kakao.startPaymentActivity(
                                ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase) ;
                        
                    }
                    
                }, ResourceUtil.getString("hsp.payment.btn.no")  , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The no button and the cancel listener do the same work: log on the pool,
                        // then close.
                        HSPThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The header is read again when the task runs, instead of the one
                                // captured in onCreate.
                                ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                clientStatusData.setDetailMessage("Cancel payment before the start of Kakao payment.");
                                ServerRequestManager.writeLog(clientStatusData);
                            }
                        });
                        closeIAPView();
                    }
                }, new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialog) {
                        HSPThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                clientStatusData.setDetailMessage("Cancel payment before the start of Kakao payment.");
                                ServerRequestManager.writeLog(clientStatusData);
                            }
                        });
                        closeIAPView();
                    }
                });
            } else {
                Log.d(TAG, "kakao.startPaymentActivity() - isUseConfirmPopup: false");
                kakao.startPaymentActivity(ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase) ;
            }
            
        }catch(Exception e){
            // Reported at the CL200 stage with code 528387, then the view is closed, which also
            // calls HSPInternalState.unlock.
            data.setDetailMessage("KakaoIAPView exception");
            PaymentUtil.runPurchaseCallback(data
                    , header.getProductId()
                    , ClientStatus.CL200_PREPARE_PURCHASE
                    , ClientStatusCode.LIBRARY_EXCEPTION
                    , 528387
                    , data.getDetailMessage()
                    , ResourceUtil.getString("hsp.payment.err.msg.exception")
                    , e);
            
            closeIAPView();
        }
               
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData clientStatusData = new ClientStatusData(header);
        // Locked for the whole result handling; each branch below ends in closeIAPView, which
        // calls unlock.
        HSPInternalState.lock();
        if(requestCode == PAYMENT_REQUEST_CODE ) {
            Log.d(TAG, "on ActivityResult!!");
            if(resultCode == PAYMENT_SUCCESS ) {
                Log.d(TAG, "Kakao IAP success !!");
               
                // A success code without result data counts as a failure: CL400 stage, code
                // 528389, and the processing flag is cleared.
                if(data == null){
                    Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". Data is null");
                    clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". Data is null");
                    PaymentUtil.runPurchaseCallback(clientStatusData
                            , header.getProductId()
                            , ClientStatus.CL400_PREPAY_PURCHASE
                            , ClientStatusCode.RESPONSE_FAIL
                            , 528389
                            , clientStatusData.getDetailMessage()
                            , ResourceUtil.getString("hsp.payment.kakao.purchase.canceled")
                            , null);
                    PaymentStateManager.setProcessingPurchase(false);
                    closeIAPView();
                    return;
                }
                
                // The order token only goes into the log and the detail message; nothing here
                // sends it on.
                final String orderToken = data.getStringExtra("order_token");
                Log.d(TAG, "order_token : " + orderToken);
                
                clientStatusData.setDetailMessage("kakao's sdk payment is success.");
                // The CL410 finish status is stored before the CL500 success callback below.
                PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        ServerRequestManager.writeLog(clientStatusData);
                    }
                });
                // Stopping the dialog first means the processing dialog replaces any one already
                // shown; closeIAPView then closes it again.
                PaymentUtil.stopProgressDialog(ResourceUtil.getActivity());
                PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
                
                Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                // The success callback is sent at the CL500 stage with code 0 and no user message.
                PaymentUtil.runPurchaseCallback(clientStatusData
                        , header.getProductId()
                        , ClientStatus.CL500_ADD_ITEM
                        , ClientStatusCode.SUCCESS
                        , 0
                        , clientStatusData.getDetailMessage()
                        , null
                        , null);
                closeIAPView();
            } else {
                Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");
                clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");
                // Any non-success result code is reported as a cancel or failure with code 528389,
                // and the processing flag is cleared so that a new purchase can start.
                PaymentUtil.runPurchaseCallback(clientStatusData
                        , header.getProductId()
                        , ClientStatus.CL400_PREPAY_PURCHASE
                        , ClientStatusCode.RESPONSE_FAIL
                        , 528389
                        , clientStatusData.getDetailMessage()
                        , ResourceUtil.getString("hsp.payment.kakao.purchase.canceled")
                        , null);
                PaymentStateManager.setProcessingPurchase(false);
                closeIAPView();
            }
            
        } else {
            // requestCode is not valid.
            Log.d(TAG, "payment error!! requestCode is not valid.");
            clientStatusData.setDetailMessage("Kakao payment error!! requestCode is not valid.");
            // An unexpected request code is reported the same way as a canceled purchase, and the
            // view is closed.
            PaymentUtil.runPurchaseCallback(clientStatusData
                , header.getProductId()
                , ClientStatus.CL400_PREPAY_PURCHASE
                , ClientStatusCode.RESPONSE_FAIL
                , 528389
                , clientStatusData.getDetailMessage()
                , ResourceUtil.getString("hsp.payment.kakao.purchase.canceled")
                , null);
            PaymentStateManager.setProcessingPurchase(false);
            closeIAPView();        
        }
    }
    @Override
    public void onResume() {
        // Exceptions from the parent onResume are logged and swallowed rather than passed on.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        } catch(Exception e){
            Log.e(TAG, "onResume exception : ", e);
        }
        
    }
    public void onPause() {
        super.onPause() ;
        Log.d(TAG, "onPause Called.");
        // Runs on every pause: the progress dialog is closed and the payment timer is cancelled.
        DialogManager.closeProgressDialog();
        PaymentStateManager.cancelTimer();
    }
    @Override
    public void onClose() {
        super.onClose();
        Log.d(TAG, "onClose Called.");
        // Read before the try so that the finally block can use it for the cancel callback.
        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

        // The try only guards closing the dialog; the finally block still reports and clears the
        // header if that throws.
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e){
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {                        
            Log.d(TAG, "PaymentStateManager.getPurchaseResult() : ." + PaymentStateManager.getPurchaseResult());
            // NONE means no purchase result was recorded before the view closed, so the callback
            // reports USER_CANCELED with 524296 at the stage taken from the header's current
            // status.
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData clientStatusData = new ClientStatusData(header);
                clientStatusData.setDetailMessage("Kakao GameShop User Canceled.");
                PaymentUtil.runPurchaseCallback(clientStatusData
                        , header.getProductId()
                        , ClientStatus.getClientStatus(header.getStatus())
                        , ClientStatusCode.USER_CANCELED
                        , 524296
                        , clientStatusData.getDetailMessage()
                        , ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled")
                        , null
                        );
            }
            // Cleared on every close, so later reads of the current payment header return null
            // until one is set again.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }
    /**
     * Static so dialog listeners and result branches can all call it; any exception from unlocking
     * or closing is logged and not passed on.
     */
    public static void closeIAPView()
    {
        Log.d(TAG, "closeIAPView Called.");
        try {
            // Pairs with the lock in onActivityResult, but also runs from onCreate and the dialog
            // paths, where this class never takes the lock.
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView(); 

        }
        catch (Exception e) 
        {
            Log.e(TAG, "onPurchaseStateChange error", e);
        } 
        
    }
    
}
