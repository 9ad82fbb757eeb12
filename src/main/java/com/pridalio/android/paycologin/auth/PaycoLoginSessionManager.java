/*
 * Starts the PAYCO login or join screen as an activity for result and keeps the caller's listener
 * until that result comes back. It then turns the result code into onLogin, onCancel or onFail.
 * Only one listener is kept at a time, so a second login before the first returns replaces the
 * first listener. The host activity must pass its onActivityResult calls to this class, or the
 * listener is never called. Logout and profile requests are passed on to the login instance and to
 * a member profile task aimed at the API base URL.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.api.task.MemberProfileTask;
import com.pridalio.android.paycologin.env.ServerUrl;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Runs the login session: opens the login screen and reports its result to the waiting listener,
 * logs out, and asks for the member's profile.
 */
public class PaycoLoginSessionManager {
    /**
     * Marks the login screen's result so onActivityResult can tell it apart from the host
     * activity's own requests; it must not clash with any request code the host uses.
     */
    private static final int REQUEST_CODE_LOGIN = 0x5c01;

    /**
     * Set when a screen opens and cleared when its result is handled, so each listener hears at
     * most one outcome.
     */
    private OnLoginListener loginListener;

    public void setPaycoLoginManagerConfiguration(PaycoLoginManagerConfiguration configuration) {
        PaycoLoginConfig.setConfiguration(configuration);
    }

    public String getAccessToken() {
        return PaycoLoginInstance.getInstance().getAccessToken();
    }

    public void login(Activity activity, OnLoginListener listener) {
        openAuthScreen(activity, listener, AuthActionType.LOGIN);
    }

    public void join(Activity activity, OnLoginListener listener) {
        openAuthScreen(activity, listener, AuthActionType.JOIN);
    }

    /**
     * Without a network the listener hears ERROR_NETWORK at once and no screen opens.
     */
    private void openAuthScreen(Activity activity, OnLoginListener listener, AuthActionType type) {
        if (!NetworkStateUtils.isDataConnected(activity)) {
            listener.onFail(new PaycoLoginError(Errors.ERROR_NETWORK));
            return;
        }
        // The listener is stored only after the network check passes, so a failed check leaves any
        // earlier listener in place.
        loginListener = listener;
        Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra("authActionType", type);
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logout(OnLogoutListener listener) {
        PaycoLoginInstance.getInstance().doLogoutByApi(listener);
    }

    public void getMemberProfile(String clientId, String accessToken, OnMemberProfileListener listener) {
        new MemberProfileTask(clientId, accessToken, listener).execute(ServerUrl.getApiBaseUrl());
    }

    /**
     * Hands the login screen's result to the listener: RESULT_OK is a login, RESULT_CANCELED a
     * cancel, anything else a failure. Returns whether the result was the login screen's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        OnLoginListener listener = loginListener;
        // Cleared before calling back, so a listener that starts a new login from inside its
        // callback keeps its new listener instead of having it wiped.
        loginListener = null;
        // A result that arrives with no listener waiting is still claimed as the login screen's,
        // but it is reported to no one.
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            // On success the extra info held by the login instance is turned into a string table;
            // blank or malformed info gives an empty table, never null.
            listener.onLogin(new PaycoLoginExtraResult(toTable(PaycoLoginInstance.getInstance().getExtraInfo())));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            // The screen may put a PaycoLoginError under "error"; with no data or no such extra,
            // ERROR_AUTH is reported instead.
            PaycoLoginError error = data == null ? null : (PaycoLoginError) data.getSerializableExtra("error");
            listener.onFail(error != null ? error : new PaycoLoginError(Errors.ERROR_AUTH));
        }
        return true;
    }

    /**
     * The service's extra information, a JSON object, as a table of strings.
     */
    private static Hashtable<String, String> toTable(String extraInfo) {
        Hashtable<String, String> table = new Hashtable<>();
        if (StringUtils.isBlank(extraInfo)) {
            return table;
        }
        try {
            JSONObject json = new JSONObject(extraInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString gives each value in its string form, so {"a":1,"b":{"c":2}} becomes
                // a→"1" and b→"{"c":2}".
                table.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Malformed text yields an empty table rather than passing the parse error to the
            // caller.
            table.clear();
        }
        return table;
    }
}
