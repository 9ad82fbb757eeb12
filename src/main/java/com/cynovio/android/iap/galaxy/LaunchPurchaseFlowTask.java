/*
 * Runs a purchase from the product check to opening the payment screen, as one IapTask whose call
 * returns nothing. It first runs PreparePurchaseTask to get validated product details, then
 * ReservePurchaseTask to get a reservation, and finally passes the reservation's payment sequence
 * to the client's startPurchase. The order is fixed because each step uses the previous step's
 * result. An IapException from any step stops the chain, and each sub-task writes its own audit
 * entry under its own action name.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.util.TextUtil;

import java.util.Map;

class LaunchPurchaseFlowTask extends IapTask<Void> {
    private static final String TAG = "LaunchPurchaseFlowTask";

    private final GalaxyIapClient client;
    private final String productId;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> reservationParams;

    LaunchPurchaseFlowTask(GalaxyIapClient client, String productId, String userId,
                           String developerPayload, Map<String, String> reservationParams) {

        this.client = client;
        this.productId = productId;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.reservationParams = reservationParams;
    }

    @Override
    public Void call() throws IapException {
        IapLog.d(TAG, "Execute the purchase flow launching task."
                + "\nproductId: " + productId
                + "\nuserId: " + userId
                + "\ndeveloperPayload: " + developerPayload);

        // Audited before any work, so the attempt is recorded even when a later step throws.
        logStep("Launch purchase flow(" + productId + ").");

        // 상품 구매 가능 여부 확인
        IapProductDetails productDetails = preparePurchase(productId, userId);

        // 구매 예약
        if (TextUtil.isEmpty(userId)) {
            // This unchecked exception is not written to the audit log, unlike the IapException
            // failures of the other steps.
            throw new IllegalArgumentException("User ID cannot be null or empty.");
        }

        IapReservation reservation = reservePurchase(productDetails, userId, developerPayload, reservationParams);

        // 구매 결제창 실행
        launchPurchaseFlow(productDetails, reservation.getPaymentSeq(), userId);

        IapLog.i(TAG, "Purchase flow launching was successful.");
        // Void has no instances, so null is the only value this method can return.
        return null;
    }

    // 구매 결제창 실행
    private void launchPurchaseFlow(IapProductDetails productDetails, String paymentSeq, String userId) throws IapException {
        try {
            // Only a failure here is audited under LAUNCH_PURCHASE, together with the product.
            // Failures inside the prepare and reserve tasks are audited by those tasks.
            client.startPurchase(productDetails, paymentSeq, userId);
        } catch (IapException e) {
            logFailure(e, productDetails);
            throw e;
        }
    }

    // 상품 정보 조회 및 구매 가능 여부 식별
    private IapProductDetails preparePurchase(String productId, String userId) throws IapException {
        return new PreparePurchaseTask(client, productId, userId).call();
    }

    // 구매 예약 요청
    private IapReservation reservePurchase(IapProductDetails productDetails, String userId,
                                           String developerPayload, Map<String, String> reservationParams) throws IapException {

        return new ReservePurchaseTask(client, productDetails, userId, developerPayload, reservationParams).call();
    }

    private void logStep(String description) {
        IapAuditLogger.log(client, "LAUNCH_PURCHASE",
                description, userId);
    }

    private void logFailure(IapException error, IapProduct product) {
        // A null message becomes an empty description, so the audit call always gets a string.
        String description = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(client, "LAUNCH_PURCHASE",
                description, userId, error.getResult(), product);
    }
}
