/*
 * Requests a purchase reservation from the client for product details that were already prepared.
 * It logs the step under RESERVE_PURCHASE, then passes the product's type, ID, price and currency
 * code to the client, together with the user ID, developer payload and reservation parameters, and
 * returns the client's IapReservation. A client failure is audited with the product and rethrown.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapTask;

import java.util.Map;

class ReservePurchaseTask extends IapTask<IapReservation> {
    private static final String TAG = "ReservePurchaseTask";

    private final GalaxyIapClient client;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> reservationParams;

    private final IapProductDetails productDetails;

    ReservePurchaseTask(GalaxyIapClient client, IapProductDetails productDetails, String userId,
                        String developerPayload, Map<String, String> reservationParams) {
        this.client = client;
        this.productDetails = productDetails;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.reservationParams = reservationParams;
    }

    @Override
    public IapReservation call() throws IapException {
        IapLog.d(TAG, "Execute the purchase reservation task."
                + "\nproductDetails: " + productDetails
                + "\nuserId: " + userId);

        // productDetails is dereferenced here, so a null value fails with NullPointerException
        // before any audit entry is written.
        logStep("Reserve purchase flow(" + productDetails.getProductId() + ").");

        // 구매 예약 요청
        return reservePurchase(productDetails, userId, developerPayload, reservationParams);
    }

    private IapReservation reservePurchase(IapProductDetails productDetails, String userId,
                                           String developerPayload, Map<String, String> reservationParams) throws IapException {

        try {
            // Price and currency come from productDetails, so the reservation carries the values
            // fetched during preparation.
            return client.reservePurchase(productDetails.getProductType(), productDetails.getProductId(),
                    productDetails.getPrice(), productDetails.getPriceCurrencyCode(), userId,
                    developerPayload, reservationParams);
        } catch (IapException e) {
            logFailure(e, productDetails);
            throw e;
        }
    }

    private void logStep(String description) {
        IapAuditLogger.log(client, "RESERVE_PURCHASE",
                description, userId);
    }

    private void logFailure(IapException error, IapProduct product) {
        // A null message becomes an empty description for the audit call.
        String description = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(client, "RESERVE_PURCHASE",
                description, userId, error.getResult(), product);
    }
}
