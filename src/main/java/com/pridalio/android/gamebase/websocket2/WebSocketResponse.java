/*
 * Parses one websocket server reply into immutable fields, all read once in the constructor and
 * then only returned by the getters. The header must hold isSuccessful, resultCode and
 * resultMessage or construction fails with JSONException; every other part falls back to null,
 * false or an empty object when absent or of the wrong type. isResetAuthToken and
 * isResetLastLoggedInProvider derive flags from the auth policy map with fixed defaults.
 * toGamebaseException turns a reply into a GamebaseException, reporting internally when trace
 * error data is missing and attaching transaction id, tracking time and object-valued error
 * extras.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.util2.ErrorJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {

    private static final String IS_SUCCESSFUL_KEY = "isSuccessful";
    public static final String RESULT_CODE_KEY = "resultCode";
    public static final String RESULT_MESSAGE_KEY = "resultMessage";
    public static final String TRACE_ERROR_KEY = "traceError";
    public static final String RESULT_KEY = "result";

    private static final String TRANSACTION_ID_KEY = "transactionId";
    public static final String THROW_POINT_KEY = "throwPoint";
    public static final String TRACKING_TIME_KEY = "trackingTime";

    private static final String SERVER_PUSH_KEY = "serverPush";
    private static final String TYPE_KEY = "type";
    private static final String VERSION_KEY = "version";
    private static final String STAMP_KEY = "stamp";

    public static final String POPUP_KEY = "popup";

    private static final String DISCONNECT_KEY = "disconnect";
    private static final String LOGOUT_KEY = "logout";
    private static final String STOP_HEARTBEAT_KEY = "stopHeartbeat";
    public static final String AUTH_POLICY_KEY = "authPolicy";
    public static final String RESET_LAST_LOGGED_IN_PROVIDER_KEY = "resetLastLoggedInProvider";
    public static final String RESET_AUTH_TOKEN_KEY = "resetAuthToken";

    private static final String TRANSFER_KEY = "transfer";

    private static final String IMAGE_NOTICE_WEB_KEY = "imageNoticeWeb";
    private static final String GAME_NOTICE_KEY = "gameNotice";

    private static final String ERROR_EXTRAS_KEY = "errorExtras";

    /**
     * FALSE_FLAG is the default the constructor gives every push flag before and after a failed
     * server push read.
     */
    public static final boolean TRUE_FLAG = true;
    public static final boolean FALSE_FLAG = false;

    private final String rawJson;

    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;
    private final Map<String, Object> traceError;
    private final Map<String, Object> authPolicy;
    private final String transactionId;

    private final boolean serverPush;
    private final String pushType;
    private final String pushVersion;
    private final String pushStamp;

    private final boolean disconnect;
    private final boolean stopHeartbeat;
    private final boolean popupFlag;
    private final boolean logout;
    private final String result;

    private final Map<String, Object> popup;

    private final Map<String, Object> transfer;
    private final String imageNoticeWeb;
    private final String gameNotice;
    private final JSONObject errorExtras;

    /**
     * Only the "header" object and its three required keys can make this throw; every later read
     * is wrapped so a missing optional part never aborts parsing.
     */
    public WebSocketResponse(String rawJson) throws JSONException {
        JSONObject response = new JSONObject(rawJson);
        JSONObject header = response.getJSONObject("header");

        successful = header.getBoolean(IS_SUCCESSFUL_KEY);

        resultCode = header.getInt(RESULT_CODE_KEY);
        resultMessage = header.getString(RESULT_MESSAGE_KEY);

        Map<String, Object> traceErrorMap;
        // Catches Exception, not just JSONException, so a failure inside JsonUtil.toMap also ends
        // in null rather than escaping the constructor.
        try {
            traceErrorMap = JsonUtil.toMap(header.getJSONObject(TRACE_ERROR_KEY));
        } catch (Exception e) {
            traceErrorMap = null;
        }
        traceError = traceErrorMap;

        Map<String, Object> authPolicyMap;
        try {
            authPolicyMap = JsonUtil.toMap(header.getJSONObject(AUTH_POLICY_KEY));
        } catch (Exception e) {
            authPolicyMap = null;
        }
        authPolicy = authPolicyMap;

        this.rawJson = rawJson;

        String transaction;
        // Unlike the other optional reads this catches only JSONException; a header without
        // transactionId gives a null id, which later goes into the error extras as is.
        try {
            transaction = header.getString(TRANSACTION_ID_KEY);
        } catch (JSONException exception) {
            transaction = null;
        }
        transactionId = transaction;

        String type = null;
        String version = null;
        String stamp = null;
        boolean disconnectFlag = WebSocketResponse.FALSE_FLAG;
        boolean stopHeartbeatFlag = WebSocketResponse.FALSE_FLAG;
        boolean popupFlagLocal = WebSocketResponse.FALSE_FLAG;
        boolean logoutFlag = WebSocketResponse.FALSE_FLAG;
        boolean serverPushFlag = false;
        // All seven push keys are required together: if any one is missing the read stops at that
        // key, and serverPushFlag is set only after the last read succeeds, so it is true only for
        // a complete push block.
        try {
            JSONObject serverPush = header.getJSONObject(SERVER_PUSH_KEY);
            type = serverPush.getString(TYPE_KEY);
            version = serverPush.getString(VERSION_KEY);
            stamp = serverPush.getString(STAMP_KEY);

            disconnectFlag = serverPush.getBoolean(DISCONNECT_KEY);
            stopHeartbeatFlag = serverPush.getBoolean(STOP_HEARTBEAT_KEY);

            popupFlagLocal = serverPush.getBoolean(POPUP_KEY);
            logoutFlag = serverPush.getBoolean(LOGOUT_KEY);
            serverPushFlag = true;
        } catch (JSONException exception) {
            // A missing or incomplete server push leaves every push value unset.
            type = null;
            // Resetting here discards any values read before the failing key, so a push block
            // missing, say, logout never exposes its type or disconnect flag.
            version = null;
            stamp = null;
            disconnectFlag = WebSocketResponse.FALSE_FLAG;
            stopHeartbeatFlag = WebSocketResponse.FALSE_FLAG;
            popupFlagLocal = WebSocketResponse.FALSE_FLAG;
            logoutFlag = WebSocketResponse.FALSE_FLAG;
        } finally {
            // The finally block is the single place these final fields are assigned, covering both
            // the complete and the failed read.
            this.pushType = type;
            this.pushVersion = version;
            this.pushStamp = stamp;

            this.disconnect = disconnectFlag;
            this.stopHeartbeat = stopHeartbeatFlag;
            this.popupFlag = popupFlagLocal;
            this.logout = logoutFlag;
            this.serverPush = serverPushFlag;
        }

        String innerResult;
        try {
            innerResult = response.getString(RESULT_KEY);
        } catch (Exception e) {
            innerResult = null;
        }
        this.result = innerResult;

        Map<String, Object> popupMap;
        try {
            popupMap = JsonUtil.toMap(response.getJSONObject(POPUP_KEY));
        } catch (Exception e) {
            popupMap = null;
        }
        popup = popupMap;

        Map<String, Object> transferMap;
        try {
            transferMap = JsonUtil.toMap(response.getJSONObject(TRANSFER_KEY));
        } catch (Exception e) {
            transferMap = null;
        }
        transfer = transferMap;
        String imageNoticeWebString;
        try {
            imageNoticeWebString = response.getString(IMAGE_NOTICE_WEB_KEY);
        } catch (Exception e) {
            imageNoticeWebString = null;
        }
        imageNoticeWeb = imageNoticeWebString;
        String gameNoticeString;
        try {
            gameNoticeString = response.getString(GAME_NOTICE_KEY);
        } catch (Exception e) {
            gameNoticeString = null;
        }
        gameNotice = gameNoticeString;
        JSONObject errorExtrasJson = null;
        try {
            // errorExtras is never null: a missing or non-object value becomes an empty object,
            // which lets toGamebaseException iterate it without a null check.
            errorExtrasJson = response.getJSONObject(ERROR_EXTRAS_KEY);
            if (errorExtrasJson == null) {
                errorExtrasJson = new JSONObject();
            }
        } catch (Exception e) {
            errorExtrasJson = new JSONObject();
        } finally {
            errorExtras = errorExtrasJson;
        }
    }

    public String getRawJson() {
        return rawJson;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Map<String, Object> getTraceError() {
        return traceError;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isServerPush() {
        return serverPush;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public String getPushStamp() {
        return pushStamp;
    }

    public boolean isDisconnect() {
        return disconnect;
    }

    public boolean isStopHeartbeat() {
        return stopHeartbeat;
    }

    public boolean isPopup() {
        return popupFlag;
    }

    public boolean isLogout() {
        return logout;
    }

    public String getResult() {
        return result;
    }

    public Map<String, Object> getPopup() {
        return popup;
    }

    public Map<String, Object> getTransfer() {
        return transfer;
    }

    public String getImageNoticeWeb() {
        return imageNoticeWeb;
    }

    public String getGameNotice() {
        return gameNotice;
    }

    private JSONObject getErrorExtras() {
        return errorExtras;
    }

    public Map<String, Object> getAuthPolicy() {
        return authPolicy;
    }

    /**
     * Defaults to true when there is no auth policy or it lacks the key; a present key must map to
     * a Boolean or the cast throws.
     */
    public boolean isResetAuthToken() {
        if (null != authPolicy && authPolicy.containsKey(RESET_AUTH_TOKEN_KEY)) {
            return (boolean) authPolicy.get(RESET_AUTH_TOKEN_KEY);
        }

        return true;
    }

    /**
     * Same lookup as isResetAuthToken but the default is false, so the two flags differ when the
     * auth policy is absent.
     */
    public boolean isResetLastLoggedInProvider() {
        if (null != authPolicy && authPolicy.containsKey(RESET_LAST_LOGGED_IN_PROVIDER_KEY)) {
            return (boolean) authPolicy.get(RESET_LAST_LOGGED_IN_PROVIDER_KEY);
        }

        return false;
    }

    @Override
    public String toString() {
        // Returns the original text, which toGamebaseException parses again to build its report
        // payload.
        return rawJson;
    }

    public GamebaseException toGamebaseException(String category, String errorKey) {
        return toGamebaseException(category, errorKey, null);
    }

    public GamebaseException toGamebaseException(String category, String errorKey, Throwable cause) {
        // The code comes from traceError's productId; a trace error without productId yields a
        // null code, while a missing trace error makes get throw on null and takes the catch path.
        String code = "";
        try {
            code = (String) getTraceError().get("productId");
        } catch (Exception e) {
            code = "TraceErrorNotExist";
            JSONObject requestJson = null;
            try {
                // rawJson already parsed once in the constructor, so this normally succeeds; the
                // empty object is only a fallback for the report.
                requestJson = new JSONObject(toString());
            } catch (JSONException e1) {
                requestJson = new JSONObject();
            }

            // The cause is serialized into the report payload; a failure to serialize is ignored
            // so reporting still proceeds.
            if (cause != null) {
                try {
                    requestJson.put("WebSocketResponse.newClientError.cause", ErrorJson.toJsonString(cause));
                } catch (Exception e2) {
                    // do nothing
                }
            }

            String message = String.format("'%s' key is not exist in websocket response.", TRACE_ERROR_KEY);
            // Reports an internal error with code 8999 under the "Gamebase Server" domain,
            // wrapping the caught exception in an IllegalArgumentException that names the missing
            // key.
            GamebaseInternalReportKt.reportError(
                "WebSocketResponse", code, GamebaseError.newError("Gamebase Server", 8999, new IllegalArgumentException(message, e)), requestJson
            );
        }

        // The server result code serves twice: as the detail code of the inner exception and,
        // combined with errorKey, to build the client error code; a null errorKey becomes ""
        // first.
        int errorExtraCode = getResultCode();
        if (errorKey == null) {
            errorKey = "";
        }

        GamebaseException internalError = new GamebaseException(code, errorExtraCode, getResultMessage(), cause);
        GamebaseException error = GamebaseError.newError(category, GamebaseError.newClientErrorCode(errorExtraCode, errorKey), internalError);

        HashMap<String, String> extras = new HashMap<>();
        extras.put(TRANSACTION_ID_KEY, getTransactionId());
        // Current time is the fallback; the stored trackingTime replaces it only when org.json
        // parsed it as a Long, so a small value such as 5, parsed as Integer, fails the cast and
        // the current time stays.
        long trackingTime = System.currentTimeMillis();
        try {
            trackingTime = (Long) getErrorExtras().get(TRACKING_TIME_KEY);
        } catch (Exception e) {
        }
        extras.put(TRACKING_TIME_KEY, trackingTime + "");
        // Every error extra that is a JSON object is added as a string.
        JSONObject errorInfoJson = getErrorExtras();
        // Only values that are JSON objects are copied, as their JSON text; numbers, strings and
        // booleans throw in getJSONObject and are skipped, so a numeric trackingTime here never
        // overwrites the value put above.
        for (Iterator<String> iterator = errorInfoJson.keys(); iterator.hasNext(); ) {
            String key = iterator.next();

            try {
                JSONObject errorInfo = errorInfoJson.getJSONObject(key);
                String value = errorInfo.toString();
                extras.put(key, value);
            } catch (JSONException e) {
            }
        }

        // Extras are attached to the outer client error, not to the inner exception built from the
        // server result.
        error.putExtras(extras);

        return error;
    }
}
