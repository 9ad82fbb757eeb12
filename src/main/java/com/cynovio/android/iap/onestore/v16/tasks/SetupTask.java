/*
 * Starts the client's setup for one user and passes on the given listener, which may be null.
 * Validate first checks that the call runs on the UI thread, and the call returns null because the
 * task has no result of its own.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.util.Validate;

public final class SetupTask extends OneStoreIapTask<Void> {

    private final IapService.SetupFinishedListener listener;

    SetupTask(@NonNull OneStoreIapClient client,
              @NonNull String userId,
              @Nullable IapService.SetupFinishedListener listener) {
        super(client, "SETUP", userId);
        this.listener = listener;
    }

    @Nullable
    @Override
    public Void call() throws IapException {
        Validate.runningOnUiThread();
        startSetup(listener);
        return null;
    }
}
