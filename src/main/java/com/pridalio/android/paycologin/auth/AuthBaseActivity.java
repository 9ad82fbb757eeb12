package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

/**
 * The login screens' common end: trades the one-time code for the member's token, has a member
 * who has not yet agreed to the service's terms agree first, and closes with a result code (and,
 * for a failure, the error).
 */
public abstract class AuthBaseActivity extends Activity {
    private static final String TAG = "AuthBaseActivity";
    /**
     * Marks the terms page's answer; onActivityResult ignores every other request code.
     */
    private static final int REQUEST_CODE_AGREEMENT = 0x5c02;

    private PaycoLoginError error;
    /**
     * Used when the terms page returns no extra info of its own.
     */
    private String pendingServiceExtra = "";
    private int pendingFailResponseCode;
    private int pendingSuccessResponseCode;

    /**
     * The token answer is {"data": {"accessToken", "expiresIn", "id"}}, or {"data":
     * {"provisionToken"}} for a member who must agree to the service's terms.
     */
    protected void getUserTokenInfos(String onetimeCode, String serviceExtra, int failResponseCode,
                                     int successResponseCode, AuthActionType authActionType) {
        // Stored before the call, since both token callbacks and onActivityResult close the screen
        // with these codes.
        pendingServiceExtra = serviceExtra;
        pendingFailResponseCode = failResponseCode;
        pendingSuccessResponseCode = successResponseCode;
        ProgressDialogHelper.showProcessingDialog(this);
        AuthApi.getAccessTokenByCode(this, PaycoLoginConfig.getClientId(), PaycoLoginConfig.getClientSecret(),
                onetimeCode, new TokenCallback(serviceExtra));
    }

    /**
     * An inner class because it sets error and closes this activity; each token request gets a new
     * instance.
     */
    private class TokenCallback extends ApiCallback {
        private final String serviceExtra;

        TokenCallback(String serviceExtra) {
            this.serviceExtra = serviceExtra;
        }

        @Override
        public void onSuccess(ApiResult result) {
            ProgressDialogHelper.hideProcessingDialog();
            // A null body or a missing "data" falls through to the no-token failure.
            JSONObject data = result.getJsonObject() == null ? null : result.getJsonObject().optJSONObject("data");
            String accessToken = data == null ? null : data.optString("accessToken", null);
            String provisionToken = data == null ? null : data.optString("provisionToken", null);
            // An access token wins over a provision token if both come back.
            if (StringUtils.isNotBlank(accessToken)) {
                PaycoLoginInstance instance = PaycoLoginInstance.getInstance();
                // expiresIn becomes 0 and id an empty string when they are absent.
                instance.setLoginData(accessToken, data.optLong("expiresIn"), data.optString("id"));
                instance.setExtraInfo(serviceExtra);
                doPostActions(pendingSuccessResponseCode);
            } else if (StringUtils.isNotBlank(provisionToken)) {
                Intent intent = new Intent(AuthBaseActivity.this, PaycoLoginAuthWebViewActivity.class);
                intent.putExtra("authActionType", AuthActionType.SERVICE_AGREEMENT);
                intent.putExtra("provisionTokenInfo", new ProvisionTokenInfo(provisionToken));
                // The dialog is already hidden; the flow resumes in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_AGREEMENT);
            } else {
                PaycoLoginLoggerUtils.printError(TAG, result.getJsonObject(), "AuthApi token API answered no token:");
                // A body with neither token counts as an authentication failure.
                error = new PaycoLoginError(Errors.ERROR_AUTH);
                doPostActions(pendingFailResponseCode);
            }
        }

        @Override
        public void onFailure(JSONObject response, PaycoLoginError failure) {
            ProgressDialogHelper.hideProcessingDialog();
            PaycoLoginLoggerUtils.printError(TAG, response, "AuthApi token API call onFailure():");
            error = failure;
            doPostActions(pendingFailResponseCode);
        }
    }

    /**
     * After the terms page: an agreed member's provision token is traded for the access token;
     * otherwise the login ends as a cancel or a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_AGREEMENT) {
            return;
        }
        ProvisionTokenInfo info = data == null ? null : (ProvisionTokenInfo) data.getSerializableExtra("provisionTokenInfo");
        if (resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode() && info != null) {
            // The terms page's extra info, when not blank, replaces the one from the login page.
            String serviceExtra = StringUtils.isNotBlank(info.getExtraInfo()) ? info.getExtraInfo() : pendingServiceExtra;
            ProgressDialogHelper.showProcessingDialog(this);
            AuthApi.getAccessTokenByProvisionToken(this, PaycoLoginConfig.getClientId(), PaycoLoginConfig.getClientSecret(),
                    info.getProvisionToken(), new TokenCallback(serviceExtra));
        } else {
            // A cancel passes through as RESULT_CANCELED; any other result, or a missing token,
            // ends as the pending failure code with no error set on this path.
            doPostActions(resultCode == RESULT_CANCELED ? RESULT_CANCELED : pendingFailResponseCode);
        }
    }

    /**
     * Closes the screen with the result code; a failure carries its error as the "error" extra.
     */
    protected void doPostActions(int resultCode) {
        Intent data = new Intent();
        // Success and cancel close without the extra, since error stays null on those paths.
        if (error != null) {
            data.putExtra("error", error);
        }
        setResult(resultCode, data);
        finish();
    }
}
