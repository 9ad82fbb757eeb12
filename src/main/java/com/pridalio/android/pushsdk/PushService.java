/*
 * Runs push-token registration and token lookup as a one-at-a-time static state machine. register2
 * and query2 check the shared state, validate their arguments, copy them into the shared
 * ParamStore and load the per-user SharedPreferences. They then either fetch a token on an
 * AsyncTask and run a follow-up task, or hand off to TencentRegistrar. The HTTP response and error
 * handlers report through notifyRegister or notifyQuery. These take and clear the stored listener,
 * dispatch the result code, drop the preference cache and set the state to DONE so another call
 * can start.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class PushService extends PushSdk {
    /**
     * Entry points only start when this is IDLE or DONE; otherwise they return 4 without touching
     * params.
     */
    static int state = PushState.IDLE;
    static OnRegister registerListener = null;
    static OnQuery queryListener = null;

    /**
     * Per-user preferences file, opened once from the current appKey, uid and pushType and reused
     * until resetState or clearPreferenceCache nulls it.
     */
    static SharedPreferences preferenceCache = null;

    /**
     * Shared by the entry points, the background token task and the request builders, so each call
     * overwrites the values of the previous one.
     */
    static ParamStore params = new ParamStore();

    static ValueValidator<String> stringValidator = StringValidators.create();

    static SharedPreferences getPreferences(Context context) {
        if (preferenceCache == null) {
            // The name joins appKey, uid and pushType, so params must hold them before the first
            // call; for example appKey "k", uid "u" and GCM give "toast.pushsdk.k.u@GCM".
            String name = "toast.pushsdk." + params.getString("appKey") + "." + params.getString("uid") + "@" + params.getString("pushType");
            preferenceCache = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        return preferenceCache;
    }

    static void clearPreferenceCache() {
        preferenceCache = null;
    }

    static Boolean onQueryInvalid(String name) {
        Log.e("PUSH_SDK", "query,invalid " + name);
        // Setting IDLE lets the caller retry after a failed validation.
        state = PushState.IDLE;
        return false;
    }

    static Boolean onRegisterInvalid(String name) {
        Log.e("PUSH_SDK", "register,invalid " + name);
        state = PushState.IDLE;
        return false;
    }

    @AnyThread
    static void notifyRegister(int code) {
        // The listener is read and cleared before dispatch, so a second notify for the same call
        // finds null instead of the old listener.
        OnRegister listener = registerListener;
        registerListener = null;
        Dispatcher.dispatch(RegisterResultFactory.create(listener, code));
        // This runs after dispatch is queued, so the next call opens a fresh preferences file for
        // its own user.
        resetState();
    }

    @AnyThread
    static void notifyQuery(int code, Map<String, Object> status) {
        OnQuery listener = queryListener;
        queryListener = null;
        Dispatcher.dispatch(QueryResultFactory.create(listener, code, status));
        resetState();
    }

    static void fireQuery(OnQuery query, int code, Map status) {
        if (query != null) {
            query.fire(code, status);
        }
    }

    static void fireRegister(OnRegister register, int code) {
        if (register != null) {
            register.fire(code);
        }
    }

    // Persists the registered values once the server has accepted the registration.
    static void onRegisterResponse(Context context, ApiRequest.Response response) {
        // A rejected registration reports 3 and writes nothing to preferences.
        if (!response.success) {
            Log.w("PUSH_SDK", "register,fail=" + response.toString());
            notifyRegister(3);
            return;
        }

        // appKey and uid go to one shared file, so the last registered user can be found without
        // knowing the per-user file name.
        SharedPreferences.Editor editor = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE).edit();
        editor.putString("appKey", params.getString("appKey"));
        editor.putString("uid", params.getString("uid"));
        editor.commit();

        // Everything else goes to the per-user file; the optional agreements and accessId are
        // written only when present in params.
        SharedPreferences.Editor userEditor = getPreferences(context).edit();
        userEditor.putString("senderId", params.getString("senderId"));
        if (params.has("accessId")) {
            userEditor.putLong("accessId", params.getLong("accessId"));
        }
        userEditor.putString("accessKey", params.getString("accessKey"));
        userEditor.putString("serverUrl", params.getString("serverUrl"));
        userEditor.putString("token", params.getString("token"));
        userEditor.putBoolean("isNotificationAgreement", params.getBoolean("isNotificationAgreement"));
        if (params.has("isAdAgreement")) {
            userEditor.putBoolean("isAdAgreement", params.getBoolean("isAdAgreement"));
        }
        if (params.has("isNightAdAgreement")) {
            userEditor.putBoolean("isNightAdAgreement", params.getBoolean("isNightAdAgreement"));
        }
        userEditor.putString("channel", params.getString("channel"));
        userEditor.putString("country", params.getString("country"));
        userEditor.putString("language", params.getString("language"));
        // commit is synchronous, so the values are on disk before the success code 0 is
        // dispatched.
        userEditor.commit();

        notifyRegister(0);
    }

    static void onQueryResponse(ApiRequest.Response response, JSONObject body) {
        // A missing body is reported as 3 before the success flag is even checked.
        if (body == null) {
            notifyQuery(3, null);
            return;
        }
        if (!response.success) {
            Log.w("PUSH_SDK", "query,fail=" + response.toString());
            notifyQuery(3, null);
            return;
        }
        ParamStore tokenInfo = ParamStore.fromJson(body.optJSONObject("token"));
        // The token fields are copied into a new HashMap, so the listener does not share the
        // ParamStore's map.
        notifyQuery(0, new HashMap(tokenInfo.values));
    }

    static void onQueryError(Throwable ex) {
        Log.e("PUSH_SDK", "query,exception,message=" + ex.getMessage() + ",stacktrace=" + Log.getStackTraceString(ex));
        notifyQuery(toErrorCode(ex), null);
    }

    static void onRegisterError(Throwable ex) {
        Log.e("PUSH_SDK", "register,exception,message=" + ex.getMessage() + ",stacktrace=" + Log.getStackTraceString(ex));
        notifyRegister(toErrorCode(ex));
    }

    // Fetches a token in the background if none is stored yet, then runs the follow-up task.
    @MainThread
    private static void fetchTokenThen(final Context context, final Runnable runnable) {
        // getToken blocks, so it runs in doInBackground, and the follow-up runnable runs in
        // onPostExecute on the main thread; the String result is always null and unused.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String token = PushService.params.getString("token");
                String type = PushService.params.getString("pushType");
                // A token is fetched only when none is stored, and only for GCM; for any other
                // type the stored value stays null.
                if (token == null) {
                    if (type.equals("GCM")) {
                        token = TcInstanceId.getToken(context, PushService.params.getString("senderId"));
                    }
                    PushService.params.put("token", token);
                }
                return null;
            }

            @Override
            protected final void onPostExecute(String token) {
                runnable.run();
            }
        }.execute();
    }

    /**
     * Validates the type-specific options and also copies them into params as a side effect. GCM
     * needs senderId, "TENCENT" needs both accessId and accessKey, and any other or empty type is
     * rejected.
     */
    private static boolean checkPushOptions(String pushType, Map<String, Object> options) {
        if (isEmpty(pushType)) {
            Log.e("PUSH_SDK", "the push type is null!");
            return false;
        }

        if (pushType.equals("GCM")) {
            if (!options.containsKey("senderId")) {
                Log.e("PUSH_SDK", "the push type is GCM, but can't find senderId in options!");
                return false;
            }
            params.put("senderId", options.get("senderId"));
        } else if (pushType.equals("TENCENT")) {
            if (!options.containsKey("accessId") || !options.containsKey("accessKey")) {
                Log.e("PUSH_SDK", "the push type is Tencent, but can't find access id or key in options!");
                return false;
            }
            params.put("accessId", options.get("accessId"));
            params.put("accessKey", options.get("accessKey"));
        } else {
            Log.e("PUSH_SDK", pushType + " is not supported the push type!");
            return false;
        }

        return true;
    }

    /**
     * Shared by both notify methods, so every reported result ends in DONE.
     */
    static void resetState() {
        preferenceCache = null;
        state = PushState.DONE;
    }

    static void prepareRegister(Context context) {
        fetchTokenThen(context, ContextRegisterTaskFactory.create(context));
    }

    static boolean isEmptyNotNull(String string) {
        return string != null && string.equals("");
    }

    static void refreshToken(Context context) {
        fetchTokenThen(context, RegisterTaskFactory.create());
    }

    private static int toErrorCode(Throwable ex) {
        // For example, a timeout thrown as an IOException gives 2; JSONException gives 7;
        // ApiRequest.RequestException gives 3; anything else gives 1.
        if (ex instanceof IOException) return 2;
        else if (ex instanceof JSONException) return 7;
        else if (ex instanceof ApiRequest.RequestException) return 3;
        return 1;
    }

    static void requestQuery() {
        // Without a token there is nothing to look up, so the query fails with 1 before any
        // request is sent.
        if (params.getString("token") == null) {
            Log.e("PUSH_SDK", "query,get=fail to get a token in a device");
            notifyQuery(1, null);
            return;
        }
        String url = params.getString("serverUrl") + String.format("/push/v1.3/appkey/%s/tokens", params.getString("appKey")) + "?pushType="
                + params.getString("pushType") + "&token=" + encodeUrl(params.getString("token"));
        ApiRequest request = new ApiRequest(url, TimeUnit.SECONDS, params.getDouble("timeout"));
        ApiRequest.ResponseListener onResponse = QueryResponseHandlerFactory.create();
        ApiRequest.ErrorListener onError = QueryErrorHandlerFactory.create();
        request.get(onResponse, onError);
    }

    static void requestRegister(Context context) {
        String url = params.getString("serverUrl") + String.format("/push/v1.3/appkey/%s/tokens", params.getString("appKey"));
        List<String> keys = collectKeys("pushType", "uid", "senderId", "isNotificationAgreement", "isAdAgreement", "isNightAdAgreement",
                "channel", "country", "language", "token", "timezoneId");
        String oldToken = params.getString("oldToken");
        String token = params.getString("token");
        // oldToken is sent only when both tokens exist and differ. register2 stores an empty
        // string when no token was saved, and that also differs from a fetched token.
        if (oldToken != null && token != null && !oldToken.equals(token)) {
            keys.add("oldToken");
        }
        // Only the listed keys are serialized, so credentials such as accessKey stay out of the
        // body.
        JSONObject body = params.toJson(keys.toArray(new String[keys.size()]));
        Log.i("PUSH_SDK", body.toString());
        new ApiRequest(url, TimeUnit.SECONDS, params.getDouble("timeout")).post(body, new RegisterResponseHandler(context), RegisterErrorHandlerFactory.create());
    }

    static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    static boolean isEmpty(String string) {
        return string == null || string.equals("");
    }

    static String encodeUrl(String url) {
        try {
            // UTF-8 is always supported by the platform; on the catch path the input is returned
            // unencoded.
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("PUSH_SDK", "encode,url,exception=" + e.getMessage());
            return url;
        }
    }

    public static class IdListener extends GcmIdListener {
    }

    public static int query2(String appKey, String uid, OnQuery onQuery, Map<String, Object> options) {
        // A call made while another is running gets 4, and the running call's state and listener
        // are left untouched.
        if (state != PushState.IDLE && state != PushState.DONE) {
            return 4;
        }

        if (options == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }
        // The state is claimed before validation, so a concurrent caller is refused from this
        // point.
        state = PushState.QUERYING;

        ParamChecker checker = QueryValidatorFactory.create();

        Context context = (Context) options.get("activity");
        // When no pushType is given, the query uses "GCM".
        String pushType = options.containsKey("pushType") ? (String) options.get("pushType") : "GCM";


        boolean valid = ValidationUtil.allTrue(ValidationUtil.create(appKey, stringValidator, ValidationUtil.invalidHandler, () -> checker.check("appKey")),
                ValidationUtil.create(uid, stringValidator, ValidationUtil.invalidHandler, () -> checker.check("userId")),
                ValidationUtil.create("activity", (key) -> {
                    if (!options.containsKey(key)) {
                        return false;
                    }
                    return options.get("activity") != null;
                }, ValidationUtil.invalidHandler, () -> checker.check("activity")),
                ValidationUtil.create(pushType, (key) -> {
                    return checkPushOptions(key, options);
                }, ValidationUtil.invalidHandler, () -> checker.check("pushType")));

        if (!valid)
            return 5;


        // params is filled only after all checks pass, apart from the credentials that
        // checkPushOptions has already copied.
        params.put("appKey", appKey);
        params.put("uid", uid);
        params.put("activity", context);
        params.put("pushType", pushType);

        if (onQuery != null)
            params.put("onQuery", onQuery);

        // The server URL may come from the options or from the "pushsdk.server" system property.
        params.putOption(options, "serverUrl", System.getProperty("pushsdk.server", "https://api-push.cloud.pridalio.com"));
        params.putOption(options, "timeout", 30.0);
        queryListener = onQuery;

        SharedPreferences preferences = getPreferences(context);
        // The query uses the token saved by the last successful registration for this appKey, uid
        // and type.
        params.put("token", preferences.getString("token", null));

        // For "TENCENT" with no saved token, the result comes from TencentRegistrar.register
        // instead of the fetch below.
        if (pushType.equals("TENCENT") && !params.has("token"))
            return TencentRegistrar.register(context);


        fetchTokenThen(context, RegisterTaskFactory.create());

        return 0;
    }

    public static int register2(String appKey, String uid, final OnRegister onRegister, Map<String, Object> options) {
        if (state != PushState.IDLE && state != PushState.DONE) {
            return 4;
        }
        if (options == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }
        // Same busy and null checks as query2, then the state is claimed for registration.
        state = PushState.REGISTERING;

        ParamChecker checker = RegisterValidatorFactory.create();

        // The channel falls back to PushDefaults.DEFAULT_CHANNEL when the options omit it.
        String channel = options.containsKey("channel") ? (String) options.get("channel") : PushDefaults.DEFAULT_CHANNEL;
        String pushType = options.containsKey("pushType") ? (String) options.get("pushType") : "GCM";

        boolean valid = ValidationUtil.allTrue(ValidationUtil.create(appKey, stringValidator, ValidationUtil.invalidHandler, () -> checker.check("appKey")),
                ValidationUtil.create(uid, stringValidator, ValidationUtil.invalidHandler, () -> checker.check("userId")),
                ValidationUtil.create("activity", (key) -> {
                    if (!options.containsKey(key)) {
                        return false;
                    }
                    return options.get("activity") != null;
                }, ValidationUtil.invalidHandler, () -> checker.check("activity")),
                ValidationUtil.create(channel, ChannelPredicates.create(), () -> checker.check("channel"), ValidationUtil.invalidHandler),
                ValidationUtil.create(pushType, (key) -> {
                    return checkPushOptions(key, options);
                }, ValidationUtil.invalidHandler, () -> checker.check("pushType")));

        if (!valid)
            return 5;

        // The context is read only after validation has confirmed that "activity" is present and
        // non-null.
        Context context = (Context) options.get("activity");

        params.put("appKey", appKey);
        params.put("uid", uid);
        params.put("activity", context);
        params.put("channel", channel);
        params.put("pushType", pushType);

        if (onRegister != null)
            params.put("onRegister", onRegister);

        params.putOption(options, "serverUrl", System.getProperty("pushsdk.server", "https://api-push.cloud.pridalio.com"));

        SharedPreferences preferences = getPreferences(context);

        // The previously saved token becomes oldToken, so requestRegister can tell the server
        // about a changed token.
        params.put("oldToken", preferences.getString("token", ""));
        // Saved agreements, country and language act as defaults, so a re-registration without
        // these options keeps the earlier choices; first-time defaults are false, "US" and "en".
        params.putOption(options, "isNotificationAgreement", preferences.getBoolean("isNotificationAgreement", false));
        params.putOption(options, "isAdAgreement", preferences.getBoolean("isAdAgreement", false));
        params.putOption(options, "isNightAdAgreement", preferences.getBoolean("isNightAdAgreement", false));
        params.putOption(options, "country", preferences.getString("country", "US"));
        params.putOption(options, "language", preferences.getString("language", "en"));
        params.putOption(options, "timeout", 30.0);

        // The device's current zone ID, such as "Europe/Paris", is sent on each registration.
        params.putOption("timezoneId", TimeZone.getDefault().getID());

        registerListener = onRegister;

        // For "TENCENT", the registrar's return value is returned directly and no GCM token fetch
        // is started.
        if (pushType.equals("TENCENT"))
            return TencentRegistrar.register(context);

        prepareRegister(context);

        return 0;
    }

    private static List<String> collectKeys(String... keys) {
        List<String> temp = new ArrayList<>();
        // Exactly the first eleven arguments are copied; fewer would throw
        // ArrayIndexOutOfBoundsException. The list is mutable, so oldToken can be appended.
        for (int i = 0; i < 11; i++) {
            temp.add(keys[i]);
        }
        return temp;
    }

    /**
     * Integer state codes stored in PushService.state; IDLE and DONE both allow a new call to
     * start.
     */
    static final class PushState {
        public final static int IDLE = 1;
        public final static int REGISTERING = 2;
        public final static int QUERYING = 3;
        public final static int DONE = 4;

        private final static int[] STATES = {IDLE, REGISTERING, QUERYING, DONE};
    }
}
