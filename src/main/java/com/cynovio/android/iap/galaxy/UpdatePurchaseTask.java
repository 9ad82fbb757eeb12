/*
 * Takes a store result and a stored purchase and sends the purchase to one of two verification
 * tasks. call first fails on an unsuccessful store result, then on a null purchase, then on an
 * empty user id, reporting each to the audit log before throwing. updatePurchase then picks a
 * path: if ProductFactory yields a reserved payload from the purchase, VerifyReservedPurchaseTask
 * runs; otherwise the product and its Galaxy details are queried, a non-reserved payload is built,
 * and VerifyUserPurchaseTask runs. Every audit entry here uses the "UPDATE_PURCHASES" status.
 */
package com.cynovio.android.iap.galaxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;
import com.cynovio.android.iap.galaxy.client.DrariTixResult;
import com.cynovio.android.util.TextUtil;

import draritix.IapExceptionConverter;

class UpdatePurchaseTask extends IapTask<IapPurchase> {
    private static final String TAG = "UpdatePurchaseTask";

    private final GalaxyIapClient service;
    private final String userId;
    private final DrariTixResult result;
    /**
     * May be null when the task is built; call rejects null before updatePurchase uses it, while
     * reportError passes it to the audit log as it is, null or not.
     */
    @Nullable
    private final GalaxyPurchase storedPurchase;

    UpdatePurchaseTask(GalaxyIapClient service, String userId, DrariTixResult result, @Nullable GalaxyPurchase purchase) {
        this.service = service;
        this.userId = userId;
        this.result = result;
        this.storedPurchase = purchase;
    }

    /**
     * The exception is reported and then rethrown unchanged, so the caller still sees the original
     * result code.
     */
    private IapProduct queryProduct(@NonNull String productId) throws IapException {
        try {
            return service.getProduct(productId, false);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            reportError(e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    @Override
    public IapPurchase call() throws IapException {
        IapLog.d(TAG, "Execute the purchases updating task.\n" +
                "userId: " + userId + "\n" +
                "result: " + result);
        reportStatus("Update purchase (responseCode: " + result + ").");
        // The store result is checked first, so a failed result is reported and thrown even when
        // the purchase or user id is also missing.
        checkResult(result);
        if (storedPurchase == null) {
            // Error code 5 is used for both precondition failures, null purchase and empty user
            // id.
            IapException exception = new IapException(5, "Purchase cannot be null.");
            reportError(exception);
            throw exception;
        }
        if (TextUtil.isEmpty(userId)) {
            IapLog.i(TAG, "User id is null or empty.");
            IapException exception = new IapException(5, "User id is null or empty.");
            reportError(exception);
            throw exception;
        }
        IapPurchase purchase = updatePurchase(storedPurchase, userId);
        IapLog.d(TAG, "Purchases updating task finished: " + purchase);
        return purchase;
    }

    private void checkResult(DrariTixResult result) throws IapException {
        // The result is converted twice: one copy goes to the audit log wrapped in a new
        // exception, and the other becomes the thrown exception.
        if (result.isFailure()) {
            reportResult(IapExceptionConverter.toIapResult(result));
            throw new IapException(IapExceptionConverter.toIapResult(result));
        }
    }

    @NonNull
    private IapPurchase updatePurchase(@NonNull GalaxyPurchase purchase, String userId) throws IapException {
        // A null payload means the purchase carries no reserved payload, so control falls through
        // to the non-reserved path below.
        ReservedPurchasePayload payload = ProductFactory.parseProductInfo(purchase);
        if (payload != null) {
            return verifyReservedPurchase(purchase, userId, payload);
        }

        IapLog.i(TAG, "ProductType of purchase is null.");
        if (TextUtil.isEmpty(this.userId)) {
            IapLog.i(TAG, "User id is null or empty.");

            IapResult error = IapResults.USER_ID_NOT_REGISTERED;
            reportResult(error);
            throw new IapException(error);
        }

        // The product type returned by the store product selects which Galaxy details are fetched;
        // both lookups audit and rethrow their own failures.
        IapProduct product = queryProduct(purchase.getProductId());
        ProductInfo productDetails = queryProductDetails(product.getProductType(), purchase.getProductId());
        // The payload is built with this.userId, and VerifyUserPurchaseTask later checks that same
        // payload against the userId argument.
        NonReservedPurchasePayload purchaseBody = ProductFactory.createProductPrice(product, productDetails, this.userId);

        return verifyUserPurchase(purchase, userId, purchaseBody);
    }

    private ProductInfo queryProductDetails(String productType, String productId) throws IapException {
        try {
            return service.getGalaxyProduct(productType, productId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details." + e);
            reportError(e);
            throw e;
        }
    }

    @NonNull
    private IapPurchase verifyReservedPurchase(GalaxyPurchase purchase, String userId, ReservedPurchasePayload payload) throws IapException {
        try {
            // The nested task runs on the current thread; it writes its own audit entries, so a
            // failure is only logged here.
            return new VerifyReservedPurchaseTask(service, purchase, userId, payload).call();
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    @NonNull
    private IapPurchase verifyUserPurchase(GalaxyPurchase purchase, String userId, NonReservedPurchasePayload payload) throws IapException {
        try {
            return new VerifyUserPurchaseTask(service, purchase, userId, payload).call();
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    /**
     * Status entries carry neither a result nor a purchase, unlike error entries.
     */
    private void reportStatus(@NonNull String message) {
        IapAuditLogger.log(service, "UPDATE_PURCHASES", message, userId);
    }

    private void reportResult(@NonNull IapResult error) {
        reportError(new IapException(error));
    }

    private void reportError(@NonNull IapException error) {
        reportError(error, storedPurchase);
    }

    private void reportError(@NonNull IapException error, @Nullable GalaxyPurchase purchase) {
        // A null exception message is logged as an empty string.
        String message = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(service, "UPDATE_PURCHASES", message, userId, error.getResult(), purchase);
    }
}
