/*
 * Removes the instance's latest token from the push server and reports the result through
 * UnregisterTokenCallback on the UI thread. The token gets the tenant suffix when a tenant is set
 * and is sent together with the push type. When no token is stored, code 0 with an
 * already-unregistered message is reported without contacting the server. Server failures are
 * reported as 104 and also written to the audit log as errors.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.cynovio.android.push.CynoVioPushConfiguration;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.CynoVioPushInstance;
import com.cynovio.android.push.CynoVioPushTenant;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.UnregisterTokenCallback;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushApi;
import com.cynovio.android.push.api.UnregisterRequest;
import com.cynovio.android.push.audit.AuditAction;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.util.UiThreadHelper;

/**
 * 토큰 삭제 기능 처리.
 */
public final class UnregisterTokenFlow implements Flow {
    private final Context context;
    private final CynoVioPushInstance instance;
    private final UnregisterTokenCallback callback;

    public UnregisterTokenFlow(Context context, CynoVioPushInstance instance, UnregisterTokenCallback callback) {
        this.context = context;
        this.instance = instance;
        this.callback = callback;
    }

    @Override
    public void execute() {
        CynoVioPushConfiguration configuration = instance.getConfiguration();

        // Nothing stored means nothing to remove, so the callback gets code 0 and a null token
        // right away.
        if (TextUtils.isEmpty(instance.getLatestToken())) {
            notifyCallback(new PushResult(0, "Already a token has been unregistered."), null);
            return;
        }

        CynoVioPushTenant tenant = instance.getTenant();
        String tokenWithTenant;
        // Follows the same tenant rule as the other flows: abc with tenant t1 becomes
        // abc#tenant=t1.
        if (tenant != null) {
            tokenWithTenant = instance.getLatestToken() + "#tenant=" + tenant.getId();
        } else {
            tokenWithTenant = instance.getLatestToken();
        }

        UnregisterRequest requestBodyToken = new UnregisterRequest(instance.getPushType(), tokenWithTenant);

        // The failure callback audits this value, which is the token that was sent.
        String token = tokenWithTenant;
        PushApi api = new PushApi(context, configuration.getServiceType(), configuration.getServiceZone());
        api.unregisterTokenAsync(configuration.getAppKey(), requestBodyToken, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // On success the callback receives the string the server returned, not the
                        // local token.
                        notifyCallback(PushResult.newSuccess(), token);
                    }

                    @Override
                    public void onFailure(CynoVioPushException e) {
                        // Every failure is code 104, whatever the server's code, and the exception
                        // is kept as the cause.
                        PushResult result = new PushResult(104, e.getMessage(), e);

                        // The audit uses the instance user id even when a tenant with its own user
                        // id is set.
                        auditError("UNREGISTER", instance.getUserId(), token, "Failed to unregister token.", e);
                        notifyCallback(result, null);
                    }
                }
        );
    }

    private void notifyCallback(PushResult result, String token) {
        // onUnregister always runs on the UI thread.
        UiThreadHelper.runOnUiThread(() -> callback.onUnregister(result, token));
    }

    /**
     * Forwards to PushAuditLogger.traceError with the push type and null for its extra argument.
     */
    private void auditError(@AuditAction String action, String userId, String token, String message, Throwable cause) {
        PushAuditLogger.traceError(
                context,
                action,
                message,
                instance.getPushType(),
                userId,
                token,
                null,
                cause
        );
    }
}
