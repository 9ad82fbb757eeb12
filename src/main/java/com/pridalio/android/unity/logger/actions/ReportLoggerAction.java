/*
 * Sends a Unity exception to ToastLogger as a crash report. Both "message" and "dumpData" must be
 * present and non-empty. The level falls back to FATAL, while the log type, crash style and symbol
 * method are fixed. A success reply with no payload follows.
 */
package com.pridalio.android.unity.logger.actions;

import android.support.annotation.NonNull;

import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * Sends a Unity exception as a crash log: its message and its stack trace as the dump.
 * <pre>
 * requestUri : toast://logger/report
 * payload : { "level" : "FATAL", "message" : "예외 메시지", "dumpData" : "스택 트레이스" }
 * </pre>
 */
public class ReportLoggerAction extends UnityAction {
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/report");

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // optString gives "" for a missing key, so an absent and an empty field are rejected
        // alike, as is a null payload.
        if (payload == null || payload.optString("message").isEmpty() || payload.optString("dumpData").isEmpty()) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("report must have \"message\" and \"dumpData\" parameters")
                    .build();
        }
        // LogLevel.FATAL is passed as the fallback, so an absent or unrecognized "level" reports
        // as FATAL. "CRASH", "unity" and "none" are the same for every report.
        ToastLogger.report(new ExceptionLog.Builder()
                .setLogType("CRASH")
                .setLogLevel(LogLevel.toLevel(payload.optString("level"), LogLevel.FATAL))
                .setLogMessage(payload.optString("message"))
                .setCrashStyle("unity")
                .setCrashSymbolMethod("none")
                .setCrashDumpData(payload.optString("dumpData"))
                .build());
        return NativeMessage.newBuilder(this).build();
    }
}
