/*
 * Runs billing-service setup as a task: call checks that it is on the UI thread and then hands the
 * stored listener to startSetup. It returns null because the outcome reaches the caller only
 * through that listener.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.util.Validate;

/**
 * IapService setup 작업을 처리함
 */
class SetupTask extends GoogleBaseIapTask<Void> {
    /**
     * Fixed at construction and passed unchanged to startSetup each time call runs.
     */
    private final IapService.SetupFinishedListener setupListener;

    SetupTask(@NonNull GoogleIapClient googleContext,
              @NonNull IapAccount taskCallback,
              @NonNull IapService.SetupFinishedListener listener) {
        super(googleContext, "SETUP", taskCallback);

        setupListener = listener;
    }

    SetupTask(@NonNull GoogleIapClient googleContext,
              @NonNull IapAccount taskCallback,
              @NonNull GoogleAudit auditService,
              @NonNull IapService.SetupFinishedListener listener) {
        super(googleContext, "SETUP", taskCallback, auditService);

        setupListener = listener;
    }

    /**
     * Setup is requested only after the UI-thread check.
     */
    @Override
    public Void call() throws IapException {
        // UI 스레드에서 실행되는지 확인함
        Validate.runningOnUiThread();

        // 구글 IAP 서비스 setup 요청 후 listener 실행
        startSetup(setupListener);

        return null;
    }
}
