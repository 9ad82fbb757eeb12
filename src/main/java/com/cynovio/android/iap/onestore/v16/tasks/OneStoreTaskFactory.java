/*
 * Public entry point for the OneStore tasks, whose constructors are package-private. Each create
 * method builds a new task bound to the single OneStoreIapClient passed to of, so the tasks share
 * that client and no other state held here. Callers run the returned IapTask themselves.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.onestore.OneStoreIapClient;

import java.util.List;

public final class OneStoreTaskFactory {

    @NonNull
    private final OneStoreIapClient store;

    /**
     * Private, so instances come only from of.
     */
    private OneStoreTaskFactory(@NonNull OneStoreIapClient store) {
        this.store = store;
    }

    public IapTask<Void> createSetupTask(@NonNull String userId, @NonNull IapService.SetupFinishedListener listener) {
        return new SetupTask(store, userId, listener);
    }

    public IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> createProductDetailsTask(@Nullable String userId) {
        return new QueryProductDetailsTask(store, userId);
    }

    public IapTask<Void> createLoginTask(@Nullable String userId) {
        return new LoginTask(store, userId);
    }

    public IapTask<List<IapPurchase>> createConsumablePurchasesTask(@NonNull String userId, boolean recovery) {
        return new QueryConsumablePurchasesTask(store, userId, recovery);
    }

    /**
     * Unpacks the params into product id, developer payload and extras. LaunchPurchaseFlowTask
     * then writes its test flag into that extras map when it is non-null.
     */
    public IapTask<Void> createPurchaseFlowTask(@NonNull Activity activity, @Nullable String userId, @NonNull IapPurchaseFlowParams params) {
        return new LaunchPurchaseFlowTask(store, userId, activity, params.getProductId(), params.getDeveloperPayload(), params.getExtras());
    }

    /**
     * Passes the store's result and the updated purchases straight to the task.
     */
    public IapTask<List<IapPurchaseResult>> createPurchaseResultsTask(@NonNull String userId, @NonNull IapResult iapResult, @NonNull List<OneStoreIapClient.UpdatedPurchase> purchases) {
        return new UpdatePurchasesTask(store, userId, iapResult, purchases);
    }

    public IapTask<List<IapPurchase>> createActivatedPurchasesTask(@NonNull String userId, boolean recovery) {
        return new QueryActivatedPurchasesTask(store, userId, recovery);
    }

    /**
     * Creates a new factory on every call; nothing is cached.
     */
    public static OneStoreTaskFactory of(@NonNull OneStoreIapClient store) {
        return new OneStoreTaskFactory(store);
    }
}
