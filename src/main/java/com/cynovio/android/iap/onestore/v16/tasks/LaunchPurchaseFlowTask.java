/*
 * Starts a purchase for one product id. It confirms a user id is set, loads the cached product,
 * and rejects it unless it is activated and of a supported type. For consumables it then queries
 * purchase history, fetches the store-side product details, reserves the purchase and finally
 * opens the payment screen on the given activity. Each step may throw IapException, which stops
 * every later step, so a rejected product is never reserved and the payment screen never opens
 * without a reservation.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.util.IapHelper;
import com.skplanet.dodo.pdu.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LaunchPurchaseFlowTask extends OneStoreIapTask<Void> {

    private static final String FLOW_TAG = "LaunchPurchaseFlowTask";
    @NonNull
    private final Activity activity;
    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;

    LaunchPurchaseFlowTask(@NonNull OneStoreIapClient store,
                                  @Nullable String userId,
                                  @NonNull Activity activity,
                                  @NonNull String productId,
                                  @Nullable String developerPayload,
                                  @Nullable Map<String, String> extras) {
        super(store, "LAUNCH_PURCHASE", userId);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        // Must run after activity is assigned, because the test flag is read from that activity.
        this.extras = addTestPurchaseFlag(extras);
    }

    @NonNull
    private Map<String, String> addTestPurchaseFlag(@Nullable Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("isTestPurchase", Boolean.toString(OneStoreHelper.isDevelopmentMode(activity)));
        return extras;
    }

    /**
     * Non-consumable products return at once. For consumables the history query runs with
     * logically set to true, so no validity filtering happens, and a failure aborts the launch.
     */
    void queryHistoryIfConsumable(@NonNull IapProduct product) throws IapException {
        if (!IapHelper.isConsumable(product)) {
            return;
        }

        // Query the purchase history for the product.
        queryPurchaseHistory(Collections.singletonList(product.getProductId()), true);
    }

    @Override
    public Void call() throws IapException {
        IapLog.d(FLOW_TAG, "Execute the purchase flow launching task." + "\n" +
                "productId: " + productId + "\n" +
                "developerPayload: " + developerPayload);

        // Check if the user ID is registered.
        checkUserId();

        // Get the product for the product ID.
        IapProduct product = queryCachedProduct(productId);

        // Validate the activation and type of product.
        validateProduct(product);

        // Query the purchase history for a consumable product.
        queryHistoryIfConsumable(product);

        // Get the product details for the product.
        Response.Product productDetails = queryProductDetails(product);

        // Request the reservation for the purchase.
        IapReservation reservation = reserveProduct(product, productDetails,
                IapHelper.getCountryCode(activity.getApplicationContext()), developerPayload, extras);

        // Launch the purchase(payment) flow.
        launchPurchaseFlow(activity, productDetails, reservation);

        IapLog.i(FLOW_TAG, "Purchase flow launching was successful.");
        // A null Void means every step finished without throwing; the purchase outcome itself is
        // not part of this result.
        return null;
    }

    /**
     * Same as the other constructor, but the AuditLogger is injected instead of being created from
     * the store.
     */
    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull OneStoreIapClient store,
                                  @Nullable String userId,
                                  @NonNull AuditLogger auditLogger,
                                  @NonNull Activity activity,
                                  @NonNull String productId,
                                  @Nullable String developerPayload,
                                  @Nullable Map<String, String> extras) {
        super(store, "LAUNCH_PURCHASE", userId, auditLogger);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = addTestPurchaseFlag(extras);
    }
}
