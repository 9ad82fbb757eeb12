/*
 * Looks up what the push server holds for the instance's latest token and reports it through
 * QueryTokenInfoCallback on the UI thread. When a tenant is set, the stored token gets a tenant
 * suffix. A user id is sent only for the NOTIFICATION_HUB service type. Server failures go through
 * ErrorCodeMapper, so not-found codes become 105, the same code used when no token was ever stored
 * locally.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import com.cynovio.android.push.CynoVioPushConfiguration;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.CynoVioPushInstance;
import com.cynovio.android.push.CynoVioPushTenant;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.QueryTokenInfoCallback;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushApi;
import com.cynovio.android.push.api.TokenIdentity;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;

import device.DeviceIdManager;

/**
 * 토큰 정보 조회 기능 처리.
 */
public final class QueryTokenInfoFlow implements Flow {
    private final Context context;
    private final CynoVioPushInstance instance;
    private final QueryTokenInfoCallback callback;

    public QueryTokenInfoFlow(Context context, CynoVioPushInstance instance, QueryTokenInfoCallback callback) {
        this.context = context;
        this.instance = instance;
        this.callback = callback;
    }

    @Override
    public void execute() {
        CynoVioPushConfiguration configuration = instance.getConfiguration();
        String pushType = instance.getPushType();

        // With no locally stored token there is nothing to query, so 105 is reported without any
        // network call.
        if (TextUtils.isEmpty(instance.getLatestToken())) {
            notifyCallback(new PushResult(105, "Token has never been registered."), null);
            return;
        }

        CynoVioPushTenant tenant = instance.getTenant();

        String tokenWithTenant;
        // For a tenant with id t1, the token abc is sent as abc#tenant=t1.
        if (tenant != null) {
            tokenWithTenant = instance.getLatestToken() + "#tenant=" + tenant.getId();
        } else {
            tokenWithTenant = instance.getLatestToken();
        }

        String userId = null;
        // The tenant's user id overrides the instance's, even when it is empty, and the device id
        // is used if the chosen one is empty. Other service types send a null user id.
        if ("NOTIFICATION_HUB".equals(configuration.getServiceType())) {
            userId = instance.getUserId();
            if (tenant != null) {
                userId = tenant.getUserId();
            }
            if (TextUtil.isEmpty(userId)) {
                userId = DeviceIdManager.getDeviceId(context);
            }
        }

        TokenIdentity requestBodyQueryToken = new TokenIdentity(tokenWithTenant, pushType, userId);
        PushApi api = new PushApi(context, configuration.getServiceType(), configuration.getServiceZone());
        api.queryTokenAsync(configuration.getAppKey(), requestBodyQueryToken, new ResultCallback<TokenInfo>() {
                    @Override
                    public void onSuccess(TokenInfo tokenInfo) {
                        notifyCallback(PushResult.newSuccess(), tokenInfo);
                    }

                    @Override
                    public void onFailure(CynoVioPushException e) {
                        // For example, server code 40401 becomes 105 and 500 becomes 104, and the
                        // exception is kept as the cause.
                        int errorCode = ErrorCodeMapper.mapErrorCode(e.getCode());
                        PushResult result = new PushResult(errorCode, e.getMessage(), e);
                        notifyCallback(result, null);
                    }
                }
        );
    }

    private void notifyCallback(PushResult result, TokenInfo tokenInfo) {
        // Both the success and failure paths end here, so onQuery always runs on the UI thread.
        UiThreadHelper.runOnUiThread(() -> callback.onQuery(result, tokenInfo));
    }
}
