/*
 * Wraps the Samsung IAP IapHelper so callers can query owned purchases and product details, start
 * a payment and consume a purchase. It turns the store's value objects into GalaxyPurchase and
 * ProductInfo and the store's errors into DrariTixResult. The constructor reads the app manifest's
 * meta-data once to pick an operation mode and the error and success dialog settings.
 * getOwnedPurchases, getProductInfos and consume make the store's asynchronous callbacks blocking:
 * each waits on a private lock for up to 30 seconds and throws DrariTixException on timeout,
 * interruption or a failing result. startPayment does not block and reports through the
 * PaymentCallback given at construction, and dispose must run on the UI thread.
 */
package com.cynovio.android.iap.galaxy.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.Validate;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClientHelper {
    private static final String TAG = "PurchaseClientHelper";
    /**
     * 1000 * 30 = 30000 ms, the longest each blocking call waits for its store callback.
     */
    private final long TIMEOUT_MILLIS = 1000 * 30;
    private final Context context;
    private final PaymentCallback listener;
    private final IapHelper iapHelper;
    /**
     * Read once in the constructor and passed to every startPayment call. It stays false if the
     * store helper could not be created.
     */
    private boolean showPurchaseSuccessDialog;

    private static final String OPERATION_MODE_KEY = "com.pridalio.sdk.iap.galaxy.operation_mode";
    private static final String ERROR_DIALOG_ENABLED_KEY = "com.pridalio.sdk.iap.galaxy.error_dialog_enabled";
    private static final String PURCHASE_SUCCESS_DIALOG_ENABLED_KEY = "com.pridalio.sdk.iap.galaxy.purchase_success_dialog_enabled";

    private static final String VALUE_OPERATION_MODE_TEST = "OPERATION_MODE_TEST";
    private static final String VALUE_OPERATION_MODE_TEST_FAILURE = "OPERATION_MODE_TEST_FAILURE";

    /**
     * Receives payment outcomes from startPayment, either from the store callback or at once when
     * the store rejects the request. purchase is null when no purchase data came back.
     */
    public interface PaymentCallback {
        void onPaymentResult(DrariTixResult result, GalaxyPurchase purchase);
    }

    public PurchaseClientHelper(Context context, PaymentCallback listener) {
        this.context = context;
        this.listener = listener;

        // When this is null the constructor returns early, leaving the operation mode and error
        // dialog unset and showPurchaseSuccessDialog false.
        this.iapHelper = IapHelper.getInstance(context);

        // 상점 인스턴스 생성을 실패한 경우
        if (iapHelper == null) return;

        // 사용자가 설정한 테스트 모드 여부를 확인하고 테스트 모드일 경우 설정
        String operationMode = readOperationMode(context);
        // Only the two exact strings change the mode. Any other value, or no value, leaves the
        // helper's default mode in place.
        if (!TextUtil.isEmpty(operationMode)) {
            if (operationMode.equals(VALUE_OPERATION_MODE_TEST)) {
                iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST);
            } else if (operationMode.equals(VALUE_OPERATION_MODE_TEST_FAILURE)) {
                iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE);
            }
        }

        // 에러 Dialog 설정
        iapHelper.setShowErrorDialog(readErrorDialogEnabled(context));

        // 결제 성공 Dialog 설정
        this.showPurchaseSuccessDialog = readPurchaseSuccessDialogEnabled(context);
    }

    private static void log(String msg) {
    }

    /**
     * Returns the meta-data value under OPERATION_MODE_KEY only when it is a String. A missing
     * package, absent meta-data, a missing key or a non-string value all give null.
     */
    private String readOperationMode(Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if(applicationInfo.metaData == null) {
            return null;
        }

        final Object obj = applicationInfo.metaData.get(OPERATION_MODE_KEY);
        if (obj instanceof String) {
            return String.valueOf(obj);
        }

        return null;
    }

    /**
     * Gives false unless the key is present. When the key is present, Bundle.getBoolean returns
     * the stored boolean, or false if the value is not a boolean.
     */
    private boolean readPurchaseSuccessDialogEnabled(Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if(applicationInfo.metaData == null) {
            return false;
        }

        final Object obj = applicationInfo.metaData.get(PURCHASE_SUCCESS_DIALOG_ENABLED_KEY);
        if (obj == null) {
            return false;
        }
        return applicationInfo.metaData.getBoolean(PURCHASE_SUCCESS_DIALOG_ENABLED_KEY);
    }

    /**
     * Does the same lookup as readPurchaseSuccessDialogEnabled under ERROR_DIALOG_ENABLED_KEY. The
     * constructor passes the result to setShowErrorDialog.
     */
    private boolean readErrorDialogEnabled(Context context) {
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if(applicationInfo.metaData == null) {
            return false;
        }

        final Object obj = applicationInfo.metaData.get(ERROR_DIALOG_ENABLED_KEY);
        if (obj == null) {
            return false;
        }
        return applicationInfo.metaData.getBoolean(ERROR_DIALOG_ENABLED_KEY);
    }

    /*
        상품 유형을 상품 조회 시 필터링에 사용할 그룹("subscription" 또는 "item")으로 변환합니다.
     */
    private String resolveGroup(String productType)
    {
        // A null productType throws NullPointerException from the String switch. Unlisted types
        // fall to "item": for example "CONSUMABLE" gives "item", while "AUTO_RENEWABLE" gives
        // "subscription".
        switch(productType)
        {
            case "CONSUMABLE_AUTO_RENEWABLE":
            case "AUTO_RENEWABLE":
                return "subscription";
            case "CONSUMABLE":
            default:
                return "item";
        }
    }

    /**
     * Blocks the calling thread until the store's owned-list callback arrives or 30 seconds pass,
     * then returns the converted purchases. productType goes to the store as given. The result
     * holder, done flag and list are shared with the callback thread, so each access to them
     * happens under lock.
     */
    public List<GalaxyPurchase> getOwnedPurchases(String productType) throws DrariTixException
    {

        final Object lock = new Object();
        final List<GalaxyPurchase> purchases = new ArrayList<>();
        final DrariTixResult[] resultHolder = new DrariTixResult[1];
        final boolean[] done = {false};

        boolean requestResult = iapHelper.getOwnedList(productType, new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> list)
            {
                synchronized (lock)
                {
                    // The store reports success through an ErrorVo whose code is 0. A null ErrorVo
                    // is recorded as failure 9999, which makes this method throw.
                    if (errorVo != null)
                    {
                        resultHolder[0] = new DrariTixResult(errorVo.getErrorCode(), errorVo.getErrorString());
                    }
                    else
                    {
                        resultHolder[0] = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "Result is null.");
                    }

                    // Purchases are collected even when the ErrorVo reports a failure, but in that
                    // case the waiting thread throws and the list is not returned.
                    if (list != null)
                    {
                        for (OwnedProductVo item : list)
                        {
                            // Receipt and purchase data both receive the same JSON string from the
                            // store record.
                            GalaxyPurchase purchase = new GalaxyPurchase.Builder()
                                    .setProductId(item.getItemId())
                                    .setProductName(item.getItemName())
                                    .setPrice(item.getItemPrice())
                                    .setPriceString(item.getItemPriceString())
                                    .setCurrencyCode(item.getCurrencyCode())
                                    .setCurrencyUnit(item.getCurrencyUnit())
                                    .setProductDescription(item.getItemDesc())
                                    .setProductType(item.getType())
                                    .setConsumable(item.getIsConsumable())
                                    .setPaymentId(item.getPaymentId())
                                    .setPurchaseId(item.getPurchaseId())
                                    .setPurchaseDate(item.getPurchaseDate())
                                    .setPassThroughParam(item.getPassThroughParam())
                                    .setReceipt(item.getJsonString())
                                    .setPurchaseData(item.getJsonString())
                                    .build();
                            purchases.add(purchase);
                        }
                    }

                    // Set before notifyAll so the waiter can tell a real callback from a wait that
                    // ended by timeout.
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // A rejected request throws at once without waiting.
        if(requestResult == false)
        {
            throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "getOwnedList request failed"));
        }


        synchronized (lock)
        {
            try
            {
                // The callback may already have run on another thread before this block is
                // entered. Checking done first skips a 30-second wait for a notify that already
                // happened.
                if (!done[0])
                {
                    lock.wait(TIMEOUT_MILLIS);
                }

                // If done is still false, the wait ended by timeout, and that is reported as
                // ERROR_TIMEOUT (-1011).
                if (!done[0])
                {
                    throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_TIMEOUT, productType + " Query failure: Timed out after"));
                }

                if (resultHolder[0] != null && resultHolder[0].isFailure())
                {
                    throw new DrariTixException(resultHolder[0]);
                }
            }
            catch (InterruptedException ie)
            {
                // An interruption maps to ERROR_CODE_1009 with the exception message, or an empty
                // description if the exception has none.
                String message = ie.getMessage() != null ? ie.getMessage() : "";
                throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_CODE_1009, message));
            }
        }

        return purchases;
    }

    /**
     * Starts the store purchase flow for the request's product and pass-through parameter and
     * returns without waiting. The outcome reaches listener later.
     */
    public void startPayment(GalaxyPurchaseRequest request)
    {
        boolean requestResult = iapHelper.startPayment(request.getProductId(), request.getPassThroughParam(), showPurchaseSuccessDialog, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo)
            {
                DrariTixResult result;
                // As in the blocking calls, only an ErrorVo with code 0 yields success. result and
                // purchase arrive together, so the listener has to check result before relying on
                // purchase.
                if(errorVo != null)
                {
                    result = new DrariTixResult(errorVo.getErrorCode(), errorVo.getErrorString());
                }
                else
                {
                    result = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "Result is null.");
                }

                GalaxyPurchase purchase = null;
                // Built only when the store returns a PurchaseVo, otherwise the listener receives
                // null.
                if(purchaseVo != null)
                {
                    purchase = new GalaxyPurchase.Builder()
                            .setProductId(purchaseVo.getItemId())
                            .setProductName(purchaseVo.getItemName())
                            .setPrice(purchaseVo.getItemPrice())
                            .setPriceString(purchaseVo.getItemPriceString())
                            .setCurrencyUnit(purchaseVo.getCurrencyUnit())
                            .setCurrencyCode(purchaseVo.getCurrencyCode())
                            .setProductDescription(purchaseVo.getItemDesc())
                            .setProductType(purchaseVo.getType())
                            .setConsumable(purchaseVo.getIsConsumable())
                            .setPaymentId(purchaseVo.getPaymentId())
                            .setPurchaseId(purchaseVo.getPurchaseId())
                            .setOrderId(purchaseVo.getOrderId())
                            .setPurchaseDate(purchaseVo.getPurchaseDate())
                            .setPassThroughParam(purchaseVo.getPassThroughParam())
                            .setPurchaseState(purchaseVo.getItemImageUrl())
                            .setDownloadUrl(purchaseVo.getItemDownloadUrl())
                            .setVerifyUrl(purchaseVo.getVerifyUrl())
                            .setUdpSignature(purchaseVo.getUdpSignature())
                            .setReserved1(purchaseVo.getReserved1())
                            .setProductTag(purchaseVo.getReserved2())
                            .setReceipt(purchaseVo.getJsonString())
                            .setPurchaseData(purchaseVo.getJsonString())
                            .build();
                }

                listener.onPaymentResult(result, purchase);
            }
        });

        // On a rejected request the listener is called right away, on the calling thread, with
        // failure 9999 and no purchase.
        if(requestResult == false)
        {
            DrariTixResult result = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "startPayment request failed");
            listener.onPaymentResult(result, null);
        }
    }

    /**
     * Maps the ProductVo fields onto ProductInfo. build throws if the store leaves the ID, name,
     * type, price, price string or either currency field missing.
     */
    private ProductInfo toProductInfo(ProductVo productVo)
    {
        return new ProductInfo.Builder()
                .setProductId(productVo.getItemId())
                .setProductName(productVo.getItemName())
                .setPrice(productVo.getItemPrice())
                .setPriceString(productVo.getItemPriceString())
                .setCurrencyUnit(productVo.getCurrencyUnit())
                .setCurrencyCode(productVo.getCurrencyCode())
                .setItemDesc(productVo.getItemDesc())
                .setProductType(productVo.getType())
                .setConsumable(productVo.getIsConsumable())
                .setShowStartDate(productVo.getShowStartDate())
                .setShowEndDate(productVo.getShowEndDate())
                .setImageUrl(productVo.getItemImageUrl())
                .setDownloadUrl(productVo.getItemDownloadUrl())
                .setReserved1(productVo.getReserved1())
                .setReserved2(productVo.getReserved2()).build();
    }

    /**
     * Blocks like getOwnedPurchases, but requests details for the listed IDs. It keeps only
     * products whose store type equals the group derived from productType.
     */
    public List<ProductInfo> getProductInfos(String productType, List<String> productIds) throws DrariTixException
    {
        final Object lock = new Object();
        final List<ProductInfo> productInfos = new ArrayList<>();
        final DrariTixResult[] resultHolder = new DrariTixResult[1];
        final boolean[] done = {false};

        // Joins the IDs with commas and trims the last comma: ["a", "b"] becomes "a,b," and then
        // "a,b". An empty list gives an empty string.
        StringBuilder itemsBuffer = new StringBuilder();
        for (String productId : productIds)
        {
            itemsBuffer.append(productId).append(",");
        }

        if(itemsBuffer.length() > 0)
        {
            itemsBuffer.setLength(itemsBuffer.length() - 1);
        }

        // Resolved before the request so the callback can compare against it. For example,
        // "AUTO_RENEWABLE" keeps only products whose type is "subscription".
        final String group = resolveGroup(productType);

        iapHelper.getProductsDetails(itemsBuffer.toString(), new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> list)
            {
                synchronized (lock)
                {
                    if (errorVo != null)
                    {
                        resultHolder[0] = new DrariTixResult(errorVo.getErrorCode(), errorVo.getErrorString());
                    }
                    else
                    {
                        resultHolder[0] = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "Result is null.");
                    }

                    if (list != null && !list.isEmpty())
                    {
                        for(ProductVo productVo: list)
                        {
                            String productTypeStr = productVo.getType();
                            // Products of other types are dropped, so the returned list can be
                            // shorter than productIds.
                            if(group.equals(productTypeStr))
                            {
                                ProductInfo productInfo = toProductInfo(productVo);
                                productInfos.add(productInfo);
                            }
                        }
                    }

                    done[0] = true;
                    // Only the thread that made this request waits on this local lock, so notify
                    // reaches it.
                    lock.notify();
                }
            }
        });

        synchronized (lock)
        {
            try
            {
                if (!done[0])
                {
                    lock.wait(TIMEOUT_MILLIS);
                }

                if (!done[0])
                {
                    throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_TIMEOUT, productType + " Query failure: Timed out after"));
                }

                if (resultHolder[0] != null && resultHolder[0].isFailure())
                {
                    throw new DrariTixException(resultHolder[0]);
                }
            }
            catch (InterruptedException ie)
            {
                String message = ie.getMessage() != null ? ie.getMessage() : "";
                throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_CODE_1009, message));
            }
        }

        return productInfos;
    }

    /**
     * Consumes the purchase by its purchase ID and blocks until the store answers or 30 seconds
     * pass. It must not run on the UI thread, which is checked before any request is made.
     */
    public void consume(GalaxyPurchase purchase) throws DrariTixException
    {
        log("Consume purchase.");

        Validate.runningNotOnUiThread();

        final Object lock = new Object();
        final DrariTixResult[] resultHolder = new DrariTixResult[1];
        final boolean[] done = {false};

        // The store consumes by purchase ID.
        boolean requestResult = iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> list)
            {
                synchronized (lock)
                {
                    if (errorVo != null)
                    {
                        resultHolder[0] = new DrariTixResult(errorVo.getErrorCode(), errorVo.getErrorString());
                    }
                    else
                    {
                        resultHolder[0] = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "Result is null.");
                    }

                    if (list != null && !list.isEmpty())
                    {
                        // Only the first ConsumeVo is checked. Status 0 or 4 keeps the store's
                        // result, so status 4 with an ErrorVo code of 0 succeeds. Status 1 instead
                        // becomes failure 9999 with the description "1:" followed by the status
                        // string.
                        ConsumeVo vo = list.get(0);
                        // 상태 코드 0, 4 이외에는 소비 실패로 처리
                        if (vo.getStatusCode() != 0 && vo.getStatusCode() != 4)
                        {
                            resultHolder[0] = new DrariTixResult(DrariTixResult.ERROR_CODE_9999, vo.getStatusCode() + ":" + vo.getStatusString());
                        }
                    }

                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // A rejected request throws at once without waiting.
        if(requestResult == false)
        {
            throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_CODE_9999, "consumePurchasedItems request failed"));
        }

        synchronized (lock)
        {
            try
            {
                if (!done[0])
                {
                    lock.wait(TIMEOUT_MILLIS);
                }

                if (!done[0])
                {
                    // Timeout after 30 seconds is reported as ERROR_TIMEOUT.
                    throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_TIMEOUT, "consume purchase failure: Timed out after"));
                }

                if (resultHolder[0] != null && resultHolder[0].isFailure())
                {
                    throw new DrariTixException(resultHolder[0]);
                }
            }
            catch (InterruptedException ie)
            {
                String message = ie.getMessage() != null ? ie.getMessage() : "";
                throw new DrariTixException(new DrariTixResult(DrariTixResult.ERROR_CODE_1009, message));
            }
        }
    }

    /**
     * Releases the store helper. It must run on the UI thread, the opposite of consume's
     * requirement.
     */
    public void dispose()
    {
        log("Disposing the purchase client.");
        Validate.runningOnUiThread();
        iapHelper.dispose();
    }
}
