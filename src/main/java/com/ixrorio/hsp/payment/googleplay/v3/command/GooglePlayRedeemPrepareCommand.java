/*
 * Runs the Google Play redeem flow as a Runnable: it queries owned purchases through the IabHelper
 * of the current GooglePlayPurchase, matches their SKUs against the promo product ids, asks the
 * payment server to prepare a transaction, and on success queues GooglePlayRedeemAddItemCommand
 * with a purchase and a developer payload. All steps share the current PaymentHeader from
 * PaymentStateManager, which run updates with the matched product id and the new txId before later
 * steps read it. Failures are reported through PaymentUtil.runPurchaseCallback with a client
 * status stage and code rather than thrown.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GooglePlayRedeemPrepareCommand implements Runnable {
    private final String TAG = "GooglePlayRedeemPrepareCommand";
    
    /**
     * Used only for its application context when the prepare success status is stored.
     */
    private final Activity mActivity;
    private final List<String> mPromoProductIds;
    private GooglePlayPurchase mGooglePlayPurchase = null;

    public GooglePlayRedeemPrepareCommand(Activity activity, List<String> promoProductIds) {
        this.mActivity = activity;
        this.mPromoProductIds = promoProductIds;
        // Cast at construction, so a store action that is not a GooglePlayPurchase throws
        // ClassCastException here, before run is ever called.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
    }

    public void run() {

        // Shared header: the setProductId and setTxId calls below change it for every other reader
        // of the current payment header.
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(header);

        Iterator<String>iterator = null;
        
        String productId = null;
        
        try {
            IabHelper helper = mGooglePlayPurchase.getIabHelper();
            // Blocking inventory query; any exception from it, or from a null promo id list
            // further down, ends in the outer catch as a CL200 LIBRARY_EXCEPTION.
            Inventory inventory = helper.queryInventory(false, null, null);
            
            List<Purchase>purchaseList = inventory.getAllPurchases();
            
            Log.d(TAG, "purchaseList : " + purchaseList.toString());
            
            Purchase purchase = null;
            
            
            // Each purchase is checked against every promo id, and the break leaves only the inner
            // while, so the for loop keeps going; with two matching SKUs the later one is left in
            // the header, and with no match the header keeps its earlier product id and the flow
            // still goes on to prepare.
            if(purchaseList.size() > 0){
                for(int i=0 ; i<purchaseList.size() ; i++){
                    purchase = purchaseList.get(i);
                    Log.d(TAG, "Purchase : " + purchase.toString());
                    iterator = mPromoProductIds.iterator();
                    while(iterator.hasNext()){
                        productId = iterator.next();
                        if(productId.equals(purchase.getSku())){
                            header.setProductId(purchase.getSku());
                            Log.d(TAG, "paymentHeader.setProductId : " + purchase.getSku());
                            break;
                        }
                    }
                } 
            }else{
                // An empty purchase list stops here, before any server call: it is reported at the
                // CL100 stage with code 528389, and the stored client status row for this txId and
                // status is deleted.
                Log.d(TAG, "Google promo purchase is Null.");
                clientStatusData.setDetailMessage("Google promo purchase is Null");
                PaymentUtil.runPurchaseCallback(clientStatusData
                    , header.getProductId()
                    , ClientStatus.CL100_START_PURCHASE
                    , ClientStatusCode.NO_RESPONSE
                    , 528389
                    , clientStatusData.getDetailMessage()
                    , null
                    , null
                );
                Context context = ResourceUtil.getContext();
                // With no context available yet, the delete is skipped and the row stays stored.
                if(context != null){
                    PaymentDBManager.deleteClientStatus(context, header.getTxId(), header.getStatus());
                }
                return;
            }
            // One entry, hence capacity 1; the resulting JSON marks the prepare request as a
            // redeem.
            Map<String,Object> addInfoMap = new HashMap<String,Object>(1);
            addInfoMap.put("purchaseType", "redeem");
            String marketGateAddInfo = PaymentUtil.makeJSONString(addInfoMap);
            
            Log.d(TAG, "marketGateAddInfo : " + marketGateAddInfo);
            
            // Three outcomes follow: code 528389 is treated as no usable reply, 0 as success, and
            // any other code as a server failure that is passed on to the callback.
            HSPPaymentResult prepareResponse = ServerRequestManager.requestPrepare(header, marketGateAddInfo);

            if (prepareResponse.getCode() == 528389) {
                clientStatusData.setDetailMessage("Server has responded incorrectly");
                // The callback receives 528384 here, not the 528389 that the server returned.
                PaymentUtil.runPurchaseCallback(clientStatusData
                    , header.getProductId()
                    , ClientStatus.CL200_PREPARE_PURCHASE
                    , ClientStatusCode.NO_RESPONSE
                    , 528384
                    , clientStatusData.getDetailMessage()
                    , null
                    , null);
            } else if (prepareResponse.getCode() == 0) {
                HSPPaymentResult prepareResult = prepareResponse;
                long txId = prepareResult.getTxId();
                // Code 0 with txId 0 is still a failure; the header gets no txId and add-item is
                // never queued.
                if( txId == 0L){
                    clientStatusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatusData
                        , header.getProductId()
                        , ClientStatus.CL200_PREPARE_PURCHASE
                        , ClientStatusCode.RESPONSE_FAIL
                        , 524289
                        , clientStatusData.getDetailMessage()
                        , ResourceUtil.getString("hsp.payment.err.msg.exception")
                        , null
                    );
                    return;
                }
                
                // Must come before updateClientStatus and makeDeveloperPayloadMapForGoogle so that
                // both the stored status and the payload carry the new txId.
                header.setTxId(txId);
                
                Log.d(TAG, "Prepare success txId:" + txId);
                
                clientStatusData.setHeader(header);
                clientStatusData.setDetailMessage("Prepare success");
                PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
                // This inner try covers only building the payload and queueing; its failures are
                // reported at the CL500 stage, unlike the CL200 stage of the outer catch.
                try {
                    Map<String, Object> developerPayloadMap = PaymentUtil.makeDeveloperPayloadMapForGoogle(header);
                    // Queued on the thread pool rather than run inline, so errors inside the
                    // add-item command itself are not caught here.
                    HSPThreadPoolManager.execute(new GooglePlayRedeemAddItemCommand(purchase
                            , developerPayloadMap));
                } catch (Exception e) {
                    clientStatusData.setDetailMessage("Cannot start addItem");
                    PaymentUtil.runPurchaseCallback(clientStatusData
                            , header.getProductId()
                            , ClientStatus.CL500_ADD_ITEM
                            , ClientStatusCode.LIBRARY_EXCEPTION
                            , 528387
                            , clientStatusData.getDetailMessage()
                            , ResourceUtil.getString("hsp.payment.err.msg.give.item.fail")
                            , e);
                }

           } else {
                // The server's message serves as both the detail message and the user-facing
                // message, and its code is passed through unchanged.
                clientStatusData.setDetailMessage(prepareResponse.getMessage());
                PaymentUtil.runPurchaseCallback(clientStatusData
                    , header.getProductId()
                    , ClientStatus.CL200_PREPARE_PURCHASE
                    , ClientStatusCode.RESPONSE_FAIL
                    , prepareResponse.getCode()
                    , clientStatusData.getDetailMessage()
                    , clientStatusData.getDetailMessage()
                    , null);
            }
        } catch (Exception e) {
            // Any exception from the inventory query, the SKU matching or the prepare request is
            // reported here with code 528387.
            clientStatusData.setDetailMessage("GooglePlayRedeemPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(clientStatusData
                    , header.getProductId()
                    , ClientStatus.CL200_PREPARE_PURCHASE
                    , ClientStatusCode.LIBRARY_EXCEPTION
                    , 528387
                    , clientStatusData.getDetailMessage()
                    , ResourceUtil.getString("hsp.payment.err.msg.exception")
                    , e);
        }
        
    }

}
