package com.cynovio.android.logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Names the user fields so that they cannot take the place of the fields that the SDK sets: a
 * user field named like one of them gets a leading underscore. Crash logs have fields of their own,
 * so a key's name depends on the log type.
 */
final class UserFieldKeys {
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "projectName", "projectVersion", "logType", "logLevel", "body", "logVersion", "logSource",
            "createTime", "sendTime", "transactionID", "UserID", "DeviceID", "Platform", "launchedID",
            "SdkVersion", "DeviceModel", "Carrier", "CountryCode", "NetworkType"));
    private static final Set<String> CRASH_RESERVED = new HashSet<>(Arrays.asList(
            "dmpData", "SymMethod", "CrashStyle", "SessionID"));

    private UserFieldKeys() {
    }

    static String encodeKey(String key, String logType) {
        // Case-sensitive here, unlike LogFilter.isCrashType: "crash" is not a crash type, while
        // any type starting with "CRASH" is.
        boolean crash = logType != null && (logType.startsWith("CRASH") || "HANDLED".equals(logType));
        // For example, "body" becomes "_body" for any type, and "SessionID" becomes "_SessionID"
        // only for crash types.
        if (RESERVED.contains(key) || (crash && CRASH_RESERVED.contains(key))) {
            return "_" + key;
        }
        return key;
    }
}
