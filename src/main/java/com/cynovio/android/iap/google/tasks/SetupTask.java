package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.google.GoogleIapContext;
import com.cynovio.android.iap.google.TaskCallback;
import com.cynovio.android.iap.google.audit.AuditService;
import com.cynovio.android.util.Validate;

/**
 * IapService setup 작업을 처리함
 */
class SetupTask extends BaseGoogleIapTask<Void> {
    private final IapService.SetupFinishedListener setupListener;

    SetupTask(@NonNull GoogleIapContext googleContext,
              @NonNull TaskCallback taskCallback,
              @NonNull IapService.SetupFinishedListener listener) {
        super(googleContext, "SETUP", taskCallback);

        setupListener = listener;
    }

    SetupTask(@NonNull GoogleIapContext googleContext,
              @NonNull TaskCallback taskCallback,
              @NonNull AuditService auditService,
              @NonNull IapService.SetupFinishedListener listener) {
        super(googleContext, "SETUP", taskCallback, auditService);

        setupListener = listener;
    }

    @Override
    public Void call() throws IapException {
        // UI 스레드에서 실행되는지 확인함
        Validate.runningOnUiThread();

        // 구글 IAP 서비스 setup 요청 후 listener 실행
        setupService(setupListener);

        return null;
    }
}
