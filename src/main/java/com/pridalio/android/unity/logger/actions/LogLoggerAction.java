/*
 * Turns a Unity log request into a ToastLogger call at the requested level. It checks the level
 * and message and copies any user fields into a map. It then dispatches on the level, and a
 * success reply with no payload follows.
 */
package com.pridalio.android.unity.logger.actions;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends a log of the given level.
 * <pre>
 * requestUri : toast://logger/log
 * payload : { "level" : "DEBUG|INFO|WARN|ERROR|FATAL", "message" : "메시지", "userFields" : { ... } }
 * </pre>
 */
public class LogLoggerAction extends UnityAction {
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/log");

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // An unrecognized or absent level gives null because null is passed as the fallback. A
        // non-null level therefore also means the payload is non-null.
        LogLevel level = payload == null ? null : LogLevel.toLevel(payload.optString("level"), null);
        // Only the key's presence is checked, so an empty "message" string is accepted, unlike the
        // report action.
        if (level == null || !payload.has("message")) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("log must have \"level\" (DEBUG, INFO, WARN, ERROR or FATAL) and \"message\" parameters")
                    .build();
        }
        // optString turns a non-string value into its string form, so a numeric message such as 42
        // is logged as "42".
        String message = payload.optString("message");
        // The map is always passed, empty when "userFields" is absent or is not a JSON object
        // (optJSONObject returns null then).
        Map<String, Object> userFields = new HashMap<>();
        JSONObject fields = payload.optJSONObject("userFields");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their JSON types, so nested objects or arrays go in as JSONObject or
                // JSONArray.
                userFields.put(key, fields.opt(key));
            }
        }
        switch (level) {
            case DEBUG:
                ToastLogger.debug(message, userFields);
                break;
            case INFO:
                ToastLogger.info(message, userFields);
                break;
            case WARN:
                ToastLogger.warn(message, userFields);
                break;
            case ERROR:
                ToastLogger.error(message, userFields);
                break;
            // Any level other than the four above, FATAL included, is logged as fatal.
            default:
                ToastLogger.fatal(message, userFields);
                break;
        }
        return NativeMessage.newBuilder(this).build();
    }
}
