package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.google.AuthResult;
import com.cynovio.android.iap.google.GoogleIap;
import com.cynovio.android.iap.google.audit.AuditContext;

/**
 * The login task. It does no work of its own beyond reprocessing every purchase held for the user,
 * which settles purchases that earlier sessions left unfinished.
 */
class LoginTask extends AbstractReprocessTask<Void> {

    @Override
    public Void call() throws IapException {
        IapLog.d("GoogleIapTask", "Execute the login task.");

        // Failures inside the reprocessing step propagate, so the login fails with them.
        reprocessAllPurchases();

        return null;
    }

    LoginTask(@NonNull GoogleIap googleIap, @NonNull AuthResult authResult) {
        super(googleIap, "LOGIN", authResult);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleIap googleIap,
              @NonNull AuthResult authResult,
              @NonNull AuditContext auditContext) {
        super(googleIap, "LOGIN", authResult, auditContext);
    }

}
