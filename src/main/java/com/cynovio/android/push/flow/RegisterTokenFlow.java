/*
 * Registers the device's current push token with the push server and reports the outcome through
 * RegisterTokenCallback on the UI thread. When the user id or agreement is unknown, it first
 * queries what the server holds for the last stored token and fills the gaps from that record. It
 * then asks the push service for a fresh token and builds a registration with the tenant suffix,
 * user id, agreement, locale, device id and time zone. A changed token is sent along with the old
 * one and audited, and on success the new token is stored in preferences.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.CynoVioPushAgreement;
import com.cynovio.android.push.CynoVioPushConfiguration;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.CynoVioPushInstance;
import com.cynovio.android.push.CynoVioPushTenant;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.PushService;
import com.cynovio.android.push.QueryTokenInfoCallback;
import com.cynovio.android.push.RegisterTokenCallback;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushApi;
import com.cynovio.android.push.api.TokenIdentity;
import com.cynovio.android.push.api.TokenRegistration;
import com.cynovio.android.push.audit.AuditAction;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.TimeZoneUtil;
import com.cynovio.android.util.UiThreadHelper;

import device.DeviceIdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 토큰 등록 기능 처리.
 */
public final class RegisterTokenFlow implements Flow {
    private final Context context;
    private final CynoVioPushInstance instance;
    /**
     * Not final because a null agreement is filled in later from the server record, the instance's
     * latest agreement or the default.
     */
    private CynoVioPushAgreement agreement;
    private final RegisterTokenCallback callback;

    /**
     * These fields carry state from execute into the asynchronous callbacks, and userId may be
     * replaced along the way.
     */
    private String userId;
    private String tenantId;
    private String latestToken;

    public RegisterTokenFlow(
            Context context,
            CynoVioPushInstance instance,
            CynoVioPushAgreement agreement,
            RegisterTokenCallback callback
    ) {
        this.context = context;
        this.instance = instance;
        this.agreement = agreement;
        this.callback = callback;
    }

    @Override
    public void execute() {
        this.userId = instance.getUserId();
        latestToken = instance.getLatestToken();

        CynoVioPushTenant tenant = instance.getTenant();
        if (tenant != null) {
            this.tenantId = tenant.getId();
            // A tenant replaces the instance user id with the tenant's user id, even when that
            // value is empty.
            this.userId = tenant.getUserId();

            // The stored token is later compared with the tenant-suffixed new token, so it gets
            // the same #tenant= suffix here; an empty token stays empty.
            if (!TextUtils.isEmpty(latestToken)) {
                latestToken = latestToken + "#tenant=" + tenantId;
            }
        }

        // If the user id or agreement is missing, they are looked up on the server first;
        // otherwise registration starts straight away.
        if (TextUtil.isEmpty(userId) || agreement == null) {
            queryExistingToken();
            return;
        }

        requestAndRegister();
    }

    private void queryExistingToken() {
        QueryTokenInfoCallback queryTokenInfoCallback = (result, info) -> {
            // Code 105 means nothing was registered before, either nothing stored locally or
            // nothing found on the server, so registration continues with what is known. Any other
            // failure ends the flow.
            if (result.isFailure() && result.getCode() != 105) {
                notifyCallback(result, null);
                return;
            }

            // Server values only fill fields that are still empty, so a caller-supplied agreement
            // or an already known user id takes precedence.
            if (info != null) {
                if (TextUtil.isEmpty(userId)) {
                    userId = info.getUserId();
                }
                if (agreement == null) {
                    agreement = info.getAgreement();
                }
            }

            requestAndRegister();
        };

        queryTokenInfo(latestToken, queryTokenInfoCallback);
    }

    private void requestAndRegister() {
        PushService service = instance.getService();
        // The registration always uses a freshly requested provider token rather than the stored
        // one.
        service.requestToken(context, (result, token) -> {
            if (result.isFailure()) {
                auditError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage(), result.getCause());
                notifyCallback(result, null);
                return;
            }
            // A success that comes with an empty token is still treated as failure 101.
            if (TextUtil.isEmpty(token)) {
                auditError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage(), result.getCause());
                notifyCallback(new PushResult(101, "Token is null or empty"), null);
                return;
            }

            // The device id is sent as the device id and also serves as the user id when none was
            // found.
            String deviceUserId = DeviceIdManager.getDeviceId(context);

            String tokenWithTenant = token;
            if (tenantId != null) {
                tokenWithTenant = token + "#tenant=" + tenantId;
            }

            if (TextUtil.isEmpty(userId)) {
                userId = deviceUserId;
            }
            // The agreement comes from the caller first, then the server record, then the
            // instance's latest agreement, and finally the default agreement.
            if (agreement == null) {
                CynoVioPushAgreement callbackAgreement = instance.getLatestAgreement();
                agreement = (callbackAgreement == null) ? CynoVioPushAgreement.defaultAgreement() : callbackAgreement;
            }

            CynoVioPushConfiguration configuration = instance.getConfiguration();
            String pushType = instance.getService().getPushType();
            TokenRegistration.Builder requestTokenInfoBuilder = TokenRegistration.builder(tokenWithTenant)
                    .setAgreement(agreement)
                    .setCountry(configuration.getCountry())
                    .setLanguage(configuration.getLanguage())
                    .setDeviceId(deviceUserId)
                    .setPushType(pushType)
                    .setTimeZone(TimeZoneUtil.getId())
                    .setUserId(userId);

            // For example, stored abc#tenant=t1 and new xyz#tenant=t1 differ, so the refresh is
            // audited and abc#tenant=t1 is sent as the old token. An equal or empty stored token
            // sends no old token.
            if (!TextUtil.isEmpty(latestToken) && !tokenWithTenant.equals(latestToken)) {
                auditWithOldToken("REGISTER", tokenWithTenant, latestToken, "Refresh a token");
                requestTokenInfoBuilder.setOldToken(latestToken);
            }

            PushApi api = new PushApi(context, configuration.getServiceType(), configuration.getServiceZone());
            api.registerTokenAsync(configuration.getAppKey(), requestTokenInfoBuilder.build(), new ResultCallback<TokenInfo>() {
                        @Override
                        public void onSuccess(TokenInfo tokenInfo) {
                            // The raw token is stored under this push type, without the tenant
                            // suffix.
                            PushPreferences.getPreferences(context).putToken(context, pushType, token);
                            notifyCallback(PushResult.newSuccess(), tokenInfo);
                        }

                        @Override
                        public void onFailure(CynoVioPushException e) {
                            // Every registration failure is reported as 104, unlike queries, which
                            // go through ErrorCodeMapper.
                            PushResult result = new PushResult(104, e.getMessage(), e);
                            notifyCallback(result, null);
                        }
                    }
            );
        });
    }

    private void queryTokenInfo(String token, QueryTokenInfoCallback callback) {
        // With no stored token the query is skipped and answered directly with 105, which
        // queryExistingToken treats as a fresh start.
        if (TextUtils.isEmpty(token)) {
            callback.onQuery(new PushResult(105, "Token has never been registered."), null);
            return;
        }

        String pushType = instance.getPushType();
        CynoVioPushConfiguration configuration = instance.getConfiguration();

        String userId = null;
        // Only NOTIFICATION_HUB sends a user id, falling back to the device id. The userId field
        // here already reflects any tenant user id.
        if ("NOTIFICATION_HUB".equals(configuration.getServiceType())) {
            userId = this.userId;
            if (TextUtil.isEmpty(userId)) {
                userId = DeviceIdManager.getDeviceId(context);
            }
        }

        TokenIdentity requestQueryToken = new TokenIdentity(token, pushType, userId);
        PushApi api = new PushApi(context, configuration.getServiceType(), configuration.getServiceZone());
        api.queryTokenAsync(configuration.getAppKey(), requestQueryToken, new ResultCallback<TokenInfo>() {
                    @Override
                    public void onSuccess(TokenInfo tokenInfo) {
                        callback.onQuery(PushResult.newSuccess(), tokenInfo);
                    }

                    @Override
                    public void onFailure(CynoVioPushException e) {
                        // For example, not-found code 404000 maps to 105, so queryExistingToken
                        // carries on to registration.
                        int errorCode = ErrorCodeMapper.mapErrorCode(e.getCode());
                        PushResult result = new PushResult(errorCode, e.getMessage(), e);
                        callback.onQuery(result, null);
                    }
                }
        );
    }

    private void notifyCallback(PushResult result, TokenInfo tokenInfo) {
        // Every outcome reaches the caller on the UI thread, while the intermediate query callback
        // is invoked directly.
        UiThreadHelper.runOnUiThread(() -> callback.onRegister(result, tokenInfo));
    }

    /**
     * Audits a token change with both the new and old tokens under the current user id.
     */
    private void auditWithOldToken(String action, String newToken, String oldToken, String message) {
        PushAuditLogger.traceWithOldToken(
                context,
                action,
                message,
                instance.getPushType(),
                userId,
                newToken,
                oldToken
        );
    }

    /**
     * Logs at ERROR level and keeps the result's own message under detailMessage beside the
     * summary message.
     */
    private void auditError(@AuditAction String action, String token, String message, String detailMessage, Throwable cause) {
        Map<String, Object> map = new HashMap<>();
        map.put("detailMessage", detailMessage);
        PushAuditLogger.log(
                context,
                LogLevel.ERROR,
                action,
                message,
                instance.getPushType(),
                userId,
                token,
                map,
                cause
        );
    }
}
