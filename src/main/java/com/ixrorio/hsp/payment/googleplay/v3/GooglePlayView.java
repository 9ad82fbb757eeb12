/*
 * Runs one Google Play in-app purchase for the current payment header inside a view with no
 * controls of its own. On creation it queries the store inventory. If an unconsumed in-app
 * purchase of the same product exists, it either re-delivers it through an add-item command or,
 * after three such passes, force-consumes it, and in both cases hands the caller's cached purchase
 * callback the fail result. Otherwise it may show a confirm dialog, then launches the billing flow
 * with a Base64 developer payload and an encrypted account id chosen from configuration. The
 * listeners, onClose and the static close helper share the global payment state, the internal lock
 * and the progress dialog.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hspls.api.GuestLoginDataManager;

import java.util.List;
import java.util.Map;

/**
 * Lives for a single purchase attempt. The fields are set in onCreate and read later by the
 * asynchronous inventory, consume and purchase listeners, so they must be in place before any of
 * those callbacks fire.
 */
public class GooglePlayView extends ContentViewContainer {

    private static final String TAG = "GooglePlayView";
    /**
     * Copied from the current payment header in onCreate. It is used both to find an earlier
     * purchase in the inventory and as the product id given to the billing flow.
     */
    private String mProductId = null;
    /**
     * Billing helper taken from the store action. It runs the inventory query, the consume and the
     * purchase flows, and onActivityResult asks it whether a result belongs to it.
     */
    private IabHelper mIabHelper = null;
    /**
     * Obtained by casting PaymentService's store action. If that action is not a
     * GooglePlayPurchase, the ClassCastException is thrown inside onCreate's try and handled by
     * its catch.
     */
    private GooglePlayPurchase mGooglePlayPurchase = null;
    /**
     * Used when configuration gives no account type. It must equal an enum constant name because
     * getKaragandaAccountTypeFromHSPConfiguration passes it to valueOf.
     */
    public static final String DEFAULT_KARAGANDA_ACCOUNT_TYPE = KaragandaAccountType.GOOGLE_ADID.type;


    /**
     * Binds the layout resource looked up by name through ResourceUtil; the uri goes to the
     * container unchanged.
     */
    public GooglePlayView(HSPUiUri uri) {
        super(uri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "GooglePlayView.onCreate()");
        // A current payment header must exist before this view is created. It is read before the
        // try block, so a null header here is not handled by the catch below.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        // clientTxNo keys the cached callback map that the restore and force-consume paths later
        // read for the caller's activity and PurchaseCB.
        long clientTxNo = paymentHeader.getClientTxNo();

        Log.d(TAG, "paymentHeader :" + paymentHeader.toString());

        try {
            mProductId = paymentHeader.getProductId();
            Log.d(TAG, "product ID : " + mProductId);

            PaymentService paymentService = PaymentService.getInstance();
            mGooglePlayPurchase = (GooglePlayPurchase) paymentService.getStoreAction();
            mIabHelper = mGooglePlayPurchase.getIabHelper();

            // The query is asynchronous and onCreate returns right after starting it. Every later
            // step of the purchase is driven from this listener.
            mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {
                    Log.d(TAG, "Query inventory finished.");

                    // On a failed query a log with the result and its response code is sent, the
                    // view is closed, and the method returns, so no purchase is attempted.
                    if (result.isFailure()) {
                        Log.e(TAG, "Failed to query inventory: " + result);

                        ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                        data.setDetailMessage("checkitem [failed] - Failed to query inventory: " + result + "(" + result.getResponse() + ")");
                        mGooglePlayPurchase.sendLogAsync(data);

                        closeGooglePlayView();

                        return;
                    }

                    // All purchases are concatenated only for logging; a null list leaves the
                    // string empty.
                    List<Purchase> allPurchases = inventory.getAllPurchases();
                    StringBuilder purchaseList = new StringBuilder();
                    if (allPurchases != null) {
                        for (int i = 0; i < allPurchases.size(); i++) {
                            purchaseList.append(allPurchases.get(i).toString());
                        }
                    }

                    Log.i(TAG, "allPurchases: " + purchaseList.toString());


                    // Only a purchase with the same product id counts as pending; purchases of
                    // other products are ignored here.
                    final Purchase purchase = inventory.getPurchase(mProductId);

                    // A pending purchase must be non-null, pass verifyDeveloperPayload and have
                    // item type inapp, so subscriptions never take the restore path. The null
                    // check comes first so getItemType is never called on null.
                    boolean hasPreviousPurchaseHistoryNotConsumed = (purchase != null
                            && verifyDeveloperPayload(purchase) && purchase.getItemType().equals("inapp"));

                    Log.i(TAG, "hasPreviousPurchaseHistoryNotConsumed :" + hasPreviousPurchaseHistoryNotConsumed);

                    if (hasPreviousPurchaseHistoryNotConsumed) {
                        Log.d(TAG, "We have [" + mProductId + "] Consuming it.");
                        Log.d(TAG, "RestoreTransactionCount [" + GooglePlayPurchase.mRestoreTransactionCount + "].");

                        // The counter is a static field on GooglePlayPurchase, so it counts across
                        // views. For example, starting from 0, the first three passes add the item
                        // and raise it to 3; the fourth pass force-consumes the purchase and
                        // resets it to 0.
                        if (GooglePlayPurchase.mRestoreTransactionCount >= 3) {

                            Log.i(TAG, "Try to consume forcibly, because the number of restore transaction is over 3.");

                            // Status CL510 with the data and receipt is sent before consuming, so
                            // a start record exists even if the consume callback never arrives.
                            PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
                            ClientStatusData data = new ClientStatusData(paymentHeader);
                            data.getHeader().setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
                            data.setData(mGooglePlayPurchase.getData());
                            data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
                            data.setDetailMessage("force consume [start]");

                            mGooglePlayPurchase.sendLogAsync(data);

                            // consumeAsync is started on the UI thread. The counter reset below
                            // runs at once, before the consume finishes.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mGooglePlayPurchase.getIabHelper().consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {

                                            // Both outcomes send status CL515 with the data and
                                            // receipt. Only success deletes the retry-target row
                                            // for the transaction id, so a failed consume leaves
                                            // that row stored.
                                            if (result.isSuccess()) {
                                                Log.d(TAG, "force consume [success]");

                                                PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
                                                ClientStatusData data = new ClientStatusData(paymentHeader);
                                                data.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
                                                data.setDetailMessage("force consume [success]");
                                                data.setData(mGooglePlayPurchase.getData());
                                                data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

                                                mGooglePlayPurchase.sendLogAsync(data);

                                                PaymentDBManager.deleteRetryTarget(ResourceUtil.getContext(), data.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());

                                            } else {
                                                Log.d(TAG, "force consume [failed] - message=" + result.getMessage());

                                                PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
                                                ClientStatusData data = new ClientStatusData(paymentHeader);
                                                data.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
                                                data.setDetailMessage("force consume [failed] - IabResult=" + result.getMessage());
                                                data.setData(mGooglePlayPurchase.getData());
                                                data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

                                                mGooglePlayPurchase.sendLogAsync(data);
                                            }
                                            // The view closes after either outcome. The forced
                                            // path runs no add-item command, and the caller's
                                            // cached callback then receives the fail result.
                                            closeGooglePlayView();

                                            Log.d(TAG, "ForceConsume Finished.");
                                            // The cached map holds the caller's arguments under
                                            // keys 1 (api type), 2 (activity) and 3 (PurchaseCB).
                                            // An entry for clientTxNo must exist by the time this
                                            // runs.
                                            Map<Integer, Object> objectMap = CacheManager.getCallback(clientTxNo);
                                            ClientApiType clientApiType = (ClientApiType) objectMap.get(1);
                                            Activity activity = (Activity) objectMap.get(2);
                                            HSPPayment.PurchaseCB purchaseCB = (HSPPayment.PurchaseCB) objectMap.get(3);

                                            Log.i(TAG, "Resolving the user callback, and it returns the fail result.");
                                            purchaseCB.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 61441), activity);

                                        }
                                    });
                                }
                            });

                            GooglePlayPurchase.mRestoreTransactionCount = 0;

                        } else {

                            Log.d(TAG, "Try to add item.");

                            // The progress dialog and the internal lock are taken before delivery;
                            // closeGooglePlayView and onClose release them.
                            PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));

                            HSPInternalState.lock();

                            PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);

                            Log.i(TAG, purchase.toString());

                            ClientStatusData data = new ClientStatusData(paymentHeader);

                            // A purchase with no matching payment header cannot be restored here.
                            // The caller gets the fail result with a message pointing at redeem,
                            // and the method returns without sending a log or starting add item.
                            if (data.getHeader() == null) {

                                String message = "PaymentHeader is null. If purchase is not null and PaymentHeader is null, maybe this purchase is from promotion or google play points. Please call the HSPPayment.redeem() API.";

                                Log.w(TAG, message);

                                Map<Integer, Object> objectMap = CacheManager.getCallback(clientTxNo);
                                Activity activity = (Activity) objectMap.get(2);
                                HSPPayment.PurchaseCB purchaseCB = (HSPPayment.PurchaseCB) objectMap.get(3);

                                purchaseCB.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 61441, message), activity);
                                return;
                            }

                            // The restore is logged as a retry target with a success code and the
                            // current time. GooglePlayAddItemCommand then runs on the thread pool
                            // with the purchase.
                            data.setDetailMessage("restore additem [start] - in purchase ");
                            data.getHeader().setCurrentTime(System.currentTimeMillis());
                            data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
                            data.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());

                            mGooglePlayPurchase.sendLogAsync(data);

                            HSPThreadPoolManager.execute(new GooglePlayAddItemCommand(purchase));

                            // The count rises as soon as the command is queued, not when delivery
                            // finishes.
                            GooglePlayPurchase.mRestoreTransactionCount++;

                            // Even while the item is being re-delivered, the caller's callback
                            // receives the fail result for this request.
                            Map<Integer, Object> objectMap = CacheManager.getCallback(clientTxNo);
                            ClientApiType clientApiType = (ClientApiType) objectMap.get(1);
                            Activity activity = (Activity) objectMap.get(2);
                            HSPPayment.PurchaseCB purchaseCB = (HSPPayment.PurchaseCB) objectMap.get(3);

                            Log.i(TAG, "Resolving the user callback, and it returns the fail result.");
                            purchaseCB.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 61441), activity);
                            return;
                        }


                    } else {

                        // With no pending purchase, status CL300 with a success code is recorded
                        // through updateClientStatus before any confirm dialog is shown.
                        Log.d(TAG, "Try to purchase the item.");
                        ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                        PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);

                        // With the confirm popup enabled, the billing flow starts only from the
                        // Yes button. Both No and the back button set the purchase result to
                        // CANCEL and close the view.
                        if (CacheManager.isUseConfirmPopup()) {
                            Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: true");
                            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase")
                                    , ResourceUtil.getString("hsp.payment.btn.yes")
                                    , new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Yes records CL300 again with a start message, sends
                                            // it, dismisses the dialog and only then launches the
                                            // flow.
                                            ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                            data.setDetailMessage("purchase [start]");
                                            PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);

                                            mGooglePlayPurchase.sendLogAsync(data);
                                            dialog.dismiss();
                                            launchPurchaseFlow();
                                        }
                                    }
                                    , ResourceUtil.getString("hsp.payment.btn.no")
                                    , new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                            // The cancel is logged at stage CL200 with the
                                            // USER_CANCELED code, before any purchase request was
                                            // made.
                                            data.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
                                            data.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
                                            data.setDetailMessage("confirm [canceled]");
                                            mGooglePlayPurchase.sendLogAsync(data);
                                            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
                                            closeGooglePlayView();
                                        }
                                    }
                                    , new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                            data.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
                                            data.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
                                            data.setDetailMessage("confirm [canceled] - by backbutton");
                                            mGooglePlayPurchase.sendLogAsync(data);
                                            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
                                            closeGooglePlayView();
                                        }
                                    });
                        } else {
                            Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: false");
                            launchPurchaseFlow();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception in setup, including a failed cast of the store action, runs the
            // purchase callback with LIBRARY_EXCEPTION at stage CL200 and closes the view.
            ClientStatusData data = new ClientStatusData(paymentHeader);
            data.setDetailMessage("purcahse [failed] - exception=" + e);

            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            closeGooglePlayView();
        }
    }

    /**
     * Selects the source of the account id passed to the billing flow. Each constant's type string
     * equals its name, so valueOf on a configured string finds the matching constant.
     */
    private enum KaragandaAccountType {
        GOOGLE_ADID("GOOGLE_ADID"), DEVICE_KEY("DEVICE_KEY"), MEMBER_NO("MEMBER_NO");

        public String type;

        KaragandaAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Reads the type from configuration and falls back to GOOGLE_ADID when it is unset. An unknown
     * string makes valueOf throw IllegalArgumentException, which launchPurchaseFlow's catch turns
     * into a failure callback.
     */
    private KaragandaAccountType getKaragandaAccountTypeFromHSPConfiguration() {

        String karagandaAccountType = HSPConfiguration.getInstance(null).getKaragandaAccountType();
        if (karagandaAccountType == null) {
            karagandaAccountType = DEFAULT_KARAGANDA_ACCOUNT_TYPE;
        }
        return KaragandaAccountType.valueOf(karagandaAccountType);
    }

    /**
     * Each type falls back one step when its source is null or empty: GOOGLE_ADID falls back to
     * the device key, and DEVICE_KEY falls back to the member number. MEMBER_NO has no fallback.
     * For example, GOOGLE_ADID with no stored ad id yields the guest login UUID.
     */
    private String retrieveKaragandaAccountId(KaragandaAccountType karagandaAccountType) {
        String karagandaAccountId = null;

        Log.d(TAG, "Karaganda AccountType: " + karagandaAccountType.type);

        switch (karagandaAccountType) {
            case GOOGLE_ADID:
                karagandaAccountId = getGoogleAdId();
                if (karagandaAccountId == null || karagandaAccountId.isEmpty()) {
                    karagandaAccountId = getDeviceKey();
                }
                break;
            case DEVICE_KEY:
                karagandaAccountId = getDeviceKey();
                if (karagandaAccountId == null || karagandaAccountId.isEmpty()) {
                    karagandaAccountId = getMemberNo();
                }
                break;
            case MEMBER_NO:
                karagandaAccountId = getMemberNo();
                break;
            default:
                throw new RuntimeException("Karaganda Account Type should be specified in HSPConfiguration.");
        }

        Log.d(TAG, "Karaganda AccountId: " + karagandaAccountId);

        return karagandaAccountId;
    }

    /**
     * Encrypts the chosen id with AES through EncryptUtil before it leaves this class.
     */
    private String retrieveKaragandaAccountIdWithEncoded(KaragandaAccountType karagandaAccountType) {

        String karagandaAccountIdWithEncoded = EncryptUtil.encryptWithAES(retrieveKaragandaAccountId(karagandaAccountType));

        return karagandaAccountIdWithEncoded;
    }

    /**
     * Reads the ad id from the package preferences under EXTERNAL_DEVICEID. It may be null or
     * empty, which the caller treats as missing.
     */
    private String getGoogleAdId() {
        return PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
    }

    private String getDeviceKey() {
        return GuestLoginDataManager.loadGuestLoginUUIDNeo();
    }

    /**
     * The member number is turned into text by string concatenation, so this never returns null.
     */
    private String getMemberNo() {
        return "" + HSPCore.getInstance().getMemberNo();
    }

    private String getAdId() {
        String adid = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");

        if (adid != null && !adid.isEmpty()) {
            return adid;
        } else {
            return null;
        }
    }

    /**
     * Combines the configured type with its encrypted id. The result is passed as the account id
     * argument of both billing flows.
     */
    private String retrieveKaragandaAccountId() {
        KaragandaAccountType configuredKaragandaAccountType = getKaragandaAccountTypeFromHSPConfiguration();
        return retrieveKaragandaAccountIdWithEncoded(configuredKaragandaAccountType);
    }

    /**
     * Builds the developer payload map from the current header, serializes it to JSON and
     * Base64-encodes it without line breaks. It then starts the subscription flow when the product
     * type is subs, and the in-app flow otherwise.
     */
    private void launchPurchaseFlow() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData data = new ClientStatusData(paymentHeader);

        try {
            Map<String, Object> payload = PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader);
            String jsonPayload = PaymentUtil.makeJSONString(payload);
            // getBytes uses the platform default charset, and NO_WRAP keeps the encoded payload on
            // one line.
            String encodePayLoad = new String(Base64.encode(jsonPayload.getBytes(), Base64.NO_WRAP));

            Log.d(TAG, "developerPayload: " + jsonPayload + "byte: " + encodePayLoad + "len: " + encodePayLoad.length());

            String karagandaAccountId = retrieveKaragandaAccountId();
            Log.d(TAG, "Karaganda AccountId: " + karagandaAccountId);

            if (paymentHeader.getProductType().equals("subs")) {
                Log.d(TAG, "launchSubscriptionPurchaseFlow() start");
                // The request code is the transaction id cast to int, so only its low 32 bits are
                // kept. The catch below uses the same cast value when it feeds a result to
                // onActivityResult.
                mIabHelper.launchSubscriptionPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId()
                        , karagandaAccountId, mIabPurchaseFinishedListener, new String(Base64.encode(jsonPayload.getBytes(), Base64.NO_WRAP)));
            } else {
                Log.d(TAG, "launchPurchaseFlow() start");
                mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId()
                        , karagandaAccountId, mIabPurchaseFinishedListener, new String(Base64.encode(jsonPayload.getBytes(), Base64.NO_WRAP)));
            }

        } catch (Exception e) {
            // On failure the callback runs at stage CL300 with LIBRARY_EXCEPTION and the view
            // closes. Then a RESULT_OK with null data is passed to onActivityResult under this
            // request code.
            data.setDetailMessage("purchase [failed] - error=" + e);
            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            closeGooglePlayView();
            onActivityResult((int) paymentHeader.getTxId(), Activity.RESULT_OK, null); //강제로 ActivityResult를 생성해야 한다.
        }
    }

    /** Logs the developer payload of a purchase; every purchase is accepted. */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
        return true;
    }

    // Listener that's called when a purchase flow finishes
    private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            Log.d(TAG, "paymentHeader: " + paymentHeader.toString());
            ClientStatusData data = new ClientStatusData(paymentHeader);

            // Failure paths close the progress dialog first, then set the purchase result to
            // CANCEL or FAIL, which onClose reads.
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);

                DialogManager.closeProgressDialog();
                PaymentStateManager.setShowingProgressDialog(false);

                if (result.getResponse() == -1005) {
                    data.setDetailMessage("purchase [canceled]");
                    Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
                    PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
                } else {
                    data.setDetailMessage("purchase [failed] - IabResult code=" + result.getResponse() + ", message=" + result.getMessage());
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528389, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
                }

                closeGooglePlayView();
            } else {
                // On success, CL410 with the data and receipt is sent, the internal lock is taken
                // and GooglePlayAddItemCommand delivers the item on the thread pool. The view is
                // not closed here.
                Log.d(TAG, "Purchase successful.");
                // The outer data also carries the data and receipt, so the catch below reports
                // them if queuing the command fails.
                data.setData(mGooglePlayPurchase.getData());
                data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

                PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
                ClientStatusData internalData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                internalData.setDetailMessage("purchase [success] & additem [start]");
                internalData.getHeader().setCurrentTime(System.currentTimeMillis());
                internalData.getHeader().setStatus(ClientStatus.CL410_FINISH_PURCHASE.getValue());
                internalData.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
                internalData.setData(mGooglePlayPurchase.getData());
                internalData.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

                mGooglePlayPurchase.sendLogAsync(internalData);

                try {
                    HSPInternalState.lock();
                    HSPThreadPoolManager.execute(new GooglePlayAddItemCommand(purchase)); // 여기서 ui 락을 걸어야 한다.
                } catch (Exception e) {
                    data.setDetailMessage("additem [failed] - e:" + e);
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL509_FAILED_ADDITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
                    closeGooglePlayView();
                }
            }
        }
    };

    /**
     * Exceptions from the container's onResume are logged and swallowed, so resuming never
     * propagates a failure.
     */
    public void onResume() {

        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }

    }

    public void onPause() {
        Log.d(TAG, "onPause Called.");

        // Cancels the payment state manager's timer before the container pauses.
        PaymentStateManager.cancelTimer();


        super.onPause();
    }

    /**
     * Releases the dialog state, then chooses the caller's callback from the header status and the
     * purchase result. A CANCEL at status CL100 or CL200 reports USER_CANCELED, and a result still
     * NONE reports ABORT. Other combinations trigger no callback here.
     */
    public void onClose() {
        Log.d(TAG, "GooglePlayView onClose");

        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            if ((paymentHeader.getStatus().equals(ClientStatus.CL100_START_PURCHASE.getValue()) || paymentHeader.getStatus().equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()))
                    && PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.CANCEL) {
                ClientStatusData data = new ClientStatusData(paymentHeader);
                data.setDetailMessage("transaction [canceled]");
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            } else if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData data = new ClientStatusData(paymentHeader);
                data.setDetailMessage("transaction [aborted]");
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.ABORT, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            }

            // Clearing the current header, finishing the helper's purchase and unlocking run in
            // finally, so they happen even if closing the dialog throws. A later purchase needs a
            // new header to be set first.
            PaymentStateManager.setCurrentPaymentHeader(null);

            mIabHelper.finishPurchase();

            HSPInternalState.unlock();
        }


        super.onClose();
    }


    /**
     * Static helper used by the listeners and failure paths. It unlocks, closes the progress
     * dialog and closes all views, and logs any exception instead of throwing. onClose also
     * unlocks, so the unlock can happen twice for one view.
     */
    public static void closeGooglePlayView() {
        try {
            HSPInternalState.unlock();

            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();

        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }





    /**
     * Results the billing helper handles are consumed here; all others go to the container's
     * onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

}
