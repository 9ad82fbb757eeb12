/*
 * Runs the prepare step of a Google Play purchase against the current payment header from
 * PaymentStateManager. It sends the prepare request to the server. On code 0 it stores the
 * returned transaction ID on the header and sets the product type from an inventory query, with a
 * fallback. It then records CL200 success and launches the registered Google Play purchase screen.
 * Two agreement codes open a web view at the server's return URL. Other codes, a zero txId, an
 * unregistered UI and any exception end in PaymentUtil.runPurchaseCallback with CL200 status.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Client가 Prepare Server로부터 정상적으로 응답을 수신했을 때 Prepare API를 처리한다.
 * 응답을 받으면 Google Play 구매 화면을 호출한다.
 *
 */
public class GooglePlayPrepareCommand implements Runnable {
    private final String TAG = "GooglePlayPrepareCommand";
    private final Activity mActivity;
    private GooglePlayPurchase mGooglePlayPurchase = null;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティオブジェクト
     */
    public GooglePlayPrepareCommand(final Activity activity) {
        this.mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
        this.mActivity = activity;
    }

    @Override
    public void run() {

        // The txId and product type set below are written onto this header object, which is also
        // the one data refers to.
        final PaymentHeader headerCurrentHeader = PaymentStateManager.getCurrentPaymentHeader();

        ClientStatusData data = new ClientStatusData(headerCurrentHeader);
        long txId = 0;
        String productType = null;
        // The prepare request is sent with an empty receipt signature.
        String receiptSig = "";
        try {
            // Any exception from here on ends in the outer catch with LIBRARY_EXCEPTION; only
            // failures while reading the SKU details are caught closer in.
            HSPPaymentResult result = ServerRequestManager.requestPrepare(headerCurrentHeader, receiptSig);
            // This server code is reported as NO_RESPONSE with the network-timeout message, and
            // the callback gets 528384 instead of the server's code.
            if (result.getCode() == 528389) {
                data.setDetailMessage("prepare [failed] - Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(
                        data,
                        headerCurrentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.NO_RESPONSE,
                        528384,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
                        null);
                return;
            }

            if (result.getCode() == 0) {
                txId = result.getTxId();
                // A success response without a transaction ID counts as failure, and no purchase
                // screen is launched.
                if (txId == 0) {
                    data.setDetailMessage("prepare [failed] - prepareResponse txId is zero");
                    PaymentUtil.runPurchaseCallback(
                            data,
                            headerCurrentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL,
                            524289,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"),
                            null);
                    return;
                }

                // get productType
                headerCurrentHeader.setTxId(txId);
                // The inventory is queried with a one-element list holding only this product's ID.
                List<String> skuList = new ArrayList<String>();
                skuList.add(headerCurrentHeader.getProductId());
                Inventory inventory = this.mGooglePlayPurchase.getIabHelper().queryInventory(true, skuList, null);
                try {
                    // A null inventory, missing SKU details or any exception leaves productType
                    // null; the exception is swallowed and the fallback below decides the type.
                    productType = inventory.getSkuDetails(headerCurrentHeader.getProductId()).getType();
                } catch (Exception e) { /* NOP */ }
                Log.d(TAG, "* productType : " + productType);

                // PaymentHeaderに設定
                if (productType != null) {
                    headerCurrentHeader.setProductType(productType);

                // Google Playクエリーでproduct typeがnullの場合、諦めるのではなく何とかする
                } else {
                    // 定期購読商品かのチェック
                    if (headerCurrentHeader.getProductId().equalsIgnoreCase("subscript.ggprod001") ||
                        headerCurrentHeader.getProductId().equalsIgnoreCase("subscript.ggprod002")) {
                        headerCurrentHeader.setProductType("subs");
                    } else {
                        // 基本は一回限りの支払い
                        headerCurrentHeader.setProductType("inapp");
                    }
                }
                Log.d(TAG, "Google ProductType:" + headerCurrentHeader.getProductType());
                Log.d(TAG, "Prepare success txId:" + txId);
                data.setHeader(headerCurrentHeader);
                data.setDetailMessage("prepare [success]");
                // CL200 success is recorded and logged before the purchase screen is looked up, so
                // it is stored even when the lookup below fails.
                PaymentUtil.updateClientStatus(
                        mActivity.getApplicationContext(),
                        data,
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.SUCCESS);
                mGooglePlayPurchase.sendLogAsync(data);

                // Google Play 購入画面呼び出し
                HSPUiUri uiUri = HSPUiFactory.getUiUri("payment.google.purchase");
                // With no UI registered under this key, the flow ends with 528387 and the
                // not-logged-in message.
                if (uiUri == null) {
                    data.setDetailMessage("prepare [failed] - HSP UiUri not registered");
                    PaymentUtil.runPurchaseCallback(
                            data,
                            headerCurrentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.not.login"),
                            null);
                    return;
                }
                HSPUiLauncher.getInstance().launch(uiUri);

            } else if (result.getCode() == 655618 || result.getCode() == 655619) {
                // Both codes are reported as DISAGREEMENT with the server's own code and no user
                // message, and then a web view opens the return URL the server supplied.
                String returnUrl = result.getReturnUrl();
                data.setDetailMessage("prepare [failed] - Needs Payment Agreement");
                PaymentUtil.runPurchaseCallback(
                        data, 
                        headerCurrentHeader.getProductId(), 
                        ClientStatus.CL200_PREPARE_PURCHASE, 
                        ClientStatusCode.DISAGREEMENT, 
                        result.getCode(),
                        data.getDetailMessage(), 
                        null, 
                        null);
                PaymentUtil.showWebView(returnUrl);

            } else {
                // The server's message is used both as the detail message and as the user-facing
                // message.
                data.setDetailMessage(result.getMessage());
                PaymentUtil.runPurchaseCallback(
                        data,
                        headerCurrentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL,
                        result.getCode(), 
                        data.getDetailMessage(),
                        data.getDetailMessage(),
                        null);
            }

        } catch (Exception e) {
            // The exception's text goes into the detail message, and the exception itself is
            // passed as the callback's last argument.
            data.setDetailMessage("prepare [failed] - exception=" + e);
            PaymentUtil.runPurchaseCallback(
                    data, 
                    headerCurrentHeader.getProductId(), 
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION, 
                    528387, 
                    data.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e);
        }
    }
}
