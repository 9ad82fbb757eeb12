/*
 * Runs at login. It lists all products, keeps the ids of activated ones, queries their purchase
 * history with logically set to false, then runs the inherited reprocessing of purchases. An empty
 * id list makes the history query return at once, but reprocessing still runs afterwards.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;

import java.util.ArrayList;
import java.util.List;

class LoginTask extends ReprocessPurchasesTask<Void> {

    private static final String LOGIN_TAG = "LoginTask";

    LoginTask(OneStoreIapClient store, String userId) {
        super(store, "LOGIN", userId);
    }

    @Override
    public Void call() throws IapException {
        IapLog.d(LOGIN_TAG, "Execute the login task.");

        // Get the all product list.
        List<IapProduct> products = queryAllProducts();

        // Collect the product ids from activated product list.
        List<String> productIds = new ArrayList<>();
        // Inactive products are skipped, so their history is never queried during login.
        for (IapProduct product : products) {
            if (product.isActivated()) {
                productIds.add(product.getProductId());
            }
        }

        // Query the purchase history for the activated products.
        queryPurchaseHistory(productIds, false);

        // Reprocessing the purchase list.
        reprocessPurchases();

        return null;
    }

    /**
     * Test constructor that takes the AuditLogger directly instead of creating it from the store.
     */
    @VisibleForTesting
    LoginTask(@NonNull OneStoreIapClient store,
              @Nullable String userId,
              @NonNull AuditLogger auditLogger) {
        super(store, "LOGIN", userId, auditLogger);
    }
}
