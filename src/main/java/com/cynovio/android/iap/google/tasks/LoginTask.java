/*
 * When called, runs the inherited reprocessAllPurchases for the given account and returns nothing.
 * Both constructors fix the API path to LOGIN, and the second one also takes a GoogleAudit for
 * tests.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;

class LoginTask extends AllPurchasesReprocessTask<Void> {

    @Override
    public Void call() throws IapException {
        // Logs under the base task tag rather than a tag of its own.
        IapLog.d("GoogleBaseIapTask", "Execute the login task.");

        reprocessAllPurchases();

        return null;
    }

    LoginTask(@NonNull GoogleIapClient googleIap, @NonNull IapAccount authResult) {
        super(googleIap, "LOGIN", authResult);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleIapClient googleIap,
              @NonNull IapAccount authResult,
              @NonNull GoogleAudit auditContext) {
        super(googleIap, "LOGIN", authResult, auditContext);
    }

}
