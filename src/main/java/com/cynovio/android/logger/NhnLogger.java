/*
 * Collects log calls into a map-based LogData record and hands it to a LogPipeline that filters,
 * enriches and delivers it. Every level-specific method builds a LogEntry and goes through log(),
 * which adds the user ID and a merged, key-encoded user-field map before dispatching. The
 * constructor creates the pipeline with a metadata processor and a listener adapter. initialize()
 * later refreshes settings on a background thread, installs the filters and starts the pipeline.
 * If enabled, it also starts URL checks whose results come back as NETWORKINSIGHTS entries.
 * Pipeline callbacks are turned back into LogEntry objects and forwarded to the optional listener.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.SdkCore;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.application.ApplicationInfo;
import com.cynovio.android.device.DeviceInfo;
import com.cynovio.android.logger.filter.CrashLogFilter;
import com.cynovio.android.logger.filter.DuplicateLogFilter;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.filter.LogLevelFilter;
import com.cynovio.android.logger.filter.LogTypeFilter;
import com.cynovio.android.logger.filter.NormalLogFilter;
import com.cynovio.android.logger.filter.SessionLogFilter;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.networkinsights.UrlChecker;
import com.cynovio.android.network.NetworkManager;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;
import com.cynovio.android.util.TextUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class NhnLogger implements Logger {

    /**
     * The same version is given to the pipeline and to settings.update, so both work against one
     * API version.
     */
    private static final ApiVersion API_VERSION = ApiVersion.V2;

    /**
     * Nested map key holding the encoded user fields inside LogData; toLogEntry removes it to
     * rebuild the entry's user fields.
     */
    private static final String USER_FIELDS_KEY = "_userFields";
    private final Context context;
    private final LoggerSettings settings;
    private final ServiceZone serviceZone;
    private final String appKey;
    /**
     * Instance-wide fields written by setUserField; log() copies them for every entry, so later
     * changes never alter entries already built.
     */
    private final Map<String, Object> userFields;
    private final LogPipeline dispatcher;
    /**
     * May stay null; every ListenerAdapter callback checks it before forwarding.
     */
    private Logger.LoggerListener listener;
    /**
     * Assigned only inside initialize() and only when network insights are enabled; otherwise it
     * stays null.
     */
    private UrlChecker networkInsights;
    private UrlChecker.ResultListener networkInsightsListener
            = new UrlChecker.ResultListener() {
        @Override
        public void onResult(UrlChecker.UrlCheckResult result) {
            // Results with status code -1 are dropped and produce no log entry.
            if (result.getStatusCode() != -1) {
                StringBuilder messageBuilder = new StringBuilder();
                // For URL U, status 200 and a 35 ms response time, the message reads
                // "NETWORKINSIGHTS [U, 200, 35ms]".
                messageBuilder.append("NETWORKINSIGHTS")
                        .append(" [")
                        .append(result.getUrl()).append(", ")
                        .append(result.getStatusCode()).append(", ")
                        .append(result.getResponseTime()).append("ms]");

                // Built directly as LogData rather than through log(), so it gets the user ID but
                // no _userFields map.
                LogData logData = new LogData();
                logData.setLogType("NETWORKINSIGHTS");
                logData.setLogLevel(LogLevel.NONE);
                logData.setLogMessage(messageBuilder.toString());
                logData.put("NIVersion", settings.getApiVersion());
                logData.put("Url", result.getUrl());
                logData.put("Latency", result.getResponseTime());
                logData.put("Status", result.getStatusCode());
                logData.put("StatusMessage", result.getMessage());

                // Add User ID.
                String userId = SdkCore.getInstance().getUserId();
                if (userId != null) {
                    logData.put("UserID", userId);
                }
                // Add log entry.
                dispatcher.log(logData);
            }
        }
    };

    NhnLogger(Context context, LoggerConfiguration config) throws MalformedURLException {
        String cloudEnv = config.getCloudEnvironment();
        ServiceZone serviceZone = config.getServiceZone();
        String appKey = config.getAppKey();
        String appVersion = ApplicationInfo.getVersionName(context);
        // An empty or missing version name falls back to "0.0.0" so the pipeline always receives a
        // version string.
        if (TextUtil.isEmpty(appVersion)) {
            appVersion = "0.0.0";
        }
        this.context = context;
        this.appKey = appKey;
        this.serviceZone = serviceZone;

        // Only the listener and metadata processor are attached here; the filters are added later
        // in initialize(), once settings have been updated.
        this.dispatcher = new LogPipeline(
                context, cloudEnv, this.serviceZone, API_VERSION, this.appKey, appVersion);
        this.dispatcher.setListener(new ListenerAdapter());
        this.dispatcher.addProcessor(new MetadataProvider());

        // Settings come from the configuration as given and are refreshed by settings.update in
        // initialize().
        this.settings = config.getSettings();
        this.userFields = new HashMap<>();
    }

    @Override
    public void debug(String logType, String format, Object... args) {
        // A malformed format string makes String.format throw here, before anything reaches the
        // pipeline.
        logMessage(logType, LogLevel.DEBUG, String.format(format, args), null);
    }

    @Override
    public void debug(String logType, String message) {
        logMessage(logType, LogLevel.DEBUG, message, null);
    }

    @Override
    public void error(String logType, String format, Object... args) {
        logMessage(logType, LogLevel.ERROR, String.format(format, args), null);
    }

    @Override
    public void error(String logType, String message) {
        logMessage(logType, LogLevel.ERROR, message, null);
    }

    @Override
    public void fatal(String logType, String format, Object... args) {
        logMessage(logType, LogLevel.FATAL, String.format(format, args), null);
    }

    @Override
    public void fatal(String logType, String message) {
        logMessage(logType, LogLevel.FATAL, message, null);
    }

    @Override
    public void info(String logType, String format, Object... args) {
        logMessage(logType, LogLevel.INFO, String.format(format, args), null);
    }

    @Override
    public void info(String logType, String message) {
        logMessage(logType, LogLevel.INFO, message, null);
    }

    @Override
    public void log(LogEntry logEntry) {
        // Null entries are ignored silently; no listener callback fires.
        if (logEntry == null) {
            return;
        }

        // Create log data.
        LogData logData = new LogData(logEntry.getAllData());

        // Add User ID.
        String userId = SdkCore.getInstance().getUserId();
        // UserID is added only when the SDK core has one, so entries logged before a user is set
        // carry no UserID.
        if (userId != null) {
            logData.put("UserID", userId);
        }

        // The instance fields are copied first and the entry's fields are put on top, so per-call
        // values win. For example, instance {a:1, b:2} plus entry {b:3} gives {a:1, b:3}.
        Map<String, Object> userFields = new HashMap<>(this.userFields);
        if (logEntry.getUserFields() != null) {
            userFields.putAll(logEntry.getUserFields());
        }

        // Convert user fields key.
        Map<String, Object> convertUserFields = new HashMap<>();
        String logType = logData.getLogType();
        for (String key : userFields.keySet()) {
            // Each key is encoded together with this entry's log type, so the same field name can
            // encode differently for different log types.
            convertUserFields.put(UserFieldKeys.encodeKey(key, logType), userFields.get(key));
        }
        // Always stored, even when empty, so every entry sent through log() carries a _userFields
        // map.
        logData.put(USER_FIELDS_KEY, convertUserFields);

        // Hand the log data to the pipeline.
        dispatcher.log(logData);
    }

    @Override
    public void setListener(Logger.LoggerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserField(String key, Object value) {
        // Null keys are ignored; null values are stored as given.
        if (key != null) {
            this.userFields.put(key, value);
        }
    }

    @Override
    public void warn(String logType, String format, Object... args) {
        logMessage(logType, LogLevel.WARN, String.format(format, args), null);
    }

    @Override
    public void warn(String logType, String message) {
        logMessage(logType, LogLevel.WARN, message, null);
    }

    @Override
    public void debug(String logType, String message, Map<String, Object> userFields) {
        logMessage(logType, LogLevel.DEBUG, message, userFields);
    }

    @Override
    public void error(String logType, String message, Map<String, Object> userFields) {
        logMessage(logType, LogLevel.ERROR, message, userFields);
    }

    @Override
    public void fatal(String logType, String message, Map<String, Object> userFields) {
        logMessage(logType, LogLevel.FATAL, message, userFields);
    }

    @Override
    public void info(String logType, String message, Map<String, Object> userFields) {
        logMessage(logType, LogLevel.INFO, message, userFields);
    }

    @Override
    public void warn(String logType, String message, Map<String, Object> userFields) {
        logMessage(logType, LogLevel.WARN, message, userFields);
    }

    /**
     * All level methods, with or without format args or user fields, converge here and then go
     * through log().
     */
    private void logMessage(
            String logType, LogLevel logLevel, String message, Map<String, Object> userFields) {
        LogEntry entry = LogEntry.newBuilder()
                .setLogType(logType)
                .setLogLevel(logLevel)
                .setLogMessage(message)
                .setUserFields(userFields)
                .build();
        log(entry);
    }

    void initialize() {
        // Runs on a new thread, so initialize() returns before the settings are updated or the
        // pipeline has started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Update settings.
                settings.update(context, API_VERSION, serviceZone, appKey);
                // Create filters.
                LogFilter normalLogFilter = new NormalLogFilter(!settings.isEnabledNormalLog());
                LogFilter crashLogFilter = new CrashLogFilter(!settings.isEnabledCrashLog());
                LogFilter sessionLogFilter = new SessionLogFilter(!settings.isEnabledSessionLog());
                LogLevelFilter levelFilter = new LogLevelFilter(settings.isEnabledLogLevelFilter());
                LogTypeFilter typeFilter = new LogTypeFilter(settings.isEnabledLogTypeFilter());
                DuplicateLogFilter duplicateFilter = new DuplicateLogFilter(
                        settings.isEnabledDuplicateLogFilter());
                // Add options to filters.
                levelFilter.setLogLevel(settings.getFilterLogLevel());
                typeFilter.setLogTypes(settings.getFilterLogTypes());
                // Settings hold the expiry in seconds; for example, 5 becomes 5000 ms for the
                // filter.
                duplicateFilter.setExpireTimeMillis(
                        TimeUnit.SECONDS.toMillis(settings.getDuplicateLogExpireTime()));
                // Add filters to dispatcher.
                dispatcher.addFilter(normalLogFilter);
                dispatcher.addFilter(crashLogFilter);
                dispatcher.addFilter(sessionLogFilter);
                dispatcher.addFilter(levelFilter);
                dispatcher.addFilter(typeFilter);
                dispatcher.addFilter(duplicateFilter);

                // Started only after all six filters are attached.
                dispatcher.start();

                // URL checks begin after the pipeline has started, so their results are logged
                // through the started pipeline.
                if (settings.isEnabledNetworkInsights()) {
                    networkInsights = new UrlChecker(context, networkInsightsListener);
                    List<String> networkInsightsUrls = settings.getNetworkInsightsUrls();
                    networkInsights.checkUrls(networkInsightsUrls);
                }
            }
        }).start();
    }

    /**
     * Reverses log() for listener callbacks: only type, level, message, transaction ID and user
     * fields are copied, and the user-field keys stay in their encoded form.
     */
    private static LogEntry toLogEntry(LogData logData) {
        Map<String, Object> userFields = null;
        Map<String, Object> allData = new HashMap<>(logData);
        if (allData.containsKey(USER_FIELDS_KEY)) {
            Object object = allData.remove(USER_FIELDS_KEY);
            // A non-map value under _userFields leaves the user fields null.
            if (object instanceof Map) {
                userFields = new HashMap((Map) object);
            }
        }

        return LogEntry.newBuilder()
                .setLogType(logData.getLogType())
                .setLogLevel(logData.getLogLevel())
                .setLogMessage(logData.getLogMessage())
                .setTransactionId(logData.getTransactionId())
                .setUserFields(userFields)
                .build();
    }

    /**
     * Maps pipeline events to listener events by position: onFiltered to onFilter, onSent to
     * onSave, onLog to onSuccess, and onError to onError.
     */
    private class ListenerAdapter implements LogPipeline.Listener {
        @Override
        public void onFiltered(LogData logData, LogFilter filter) {
            // The listener field is read on each callback, so a later setListener call affects
            // subsequent events.
            if (listener != null) {
                listener.onFilter(NhnLogger.this, toLogEntry(logData), filter);
            }
        }

        @Override
        public void onSent(LogData logData) {
            if (listener != null) {
                listener.onSave(NhnLogger.this, toLogEntry(logData));
            }
        }

        @Override
        public void onLog(LogData logData) {
            if (listener != null) {
                listener.onSuccess(NhnLogger.this, toLogEntry(logData));
            }
        }

        @Override
        public void onError(LogData logData, Exception e) {
            if (listener != null) {
                listener.onError(NhnLogger.this, toLogEntry(logData), e);
            }
        }
    }

    /**
     * Builds a new metadata map for each entry, using the context held by the enclosing logger.
     */
    private class MetadataProvider implements LogProcessor.Processor {
        @Override
        public Map<String, Object> process(LogData logData) {
            // Joins the OS name and version with a single space.
            String platform = DeviceInfo.getOsName() + " " + DeviceInfo.getOsVersion();
            String logType = logData.getLogType();

            Map<String, Object> packet = new HashMap<>();
            packet.put("DeviceID", SdkCore.getInstance().getDeviceId(context));
            packet.put("Platform", platform);
            packet.put("launchedID", SdkCore.getInstance().getInstanceId());
            packet.put("SdkVersion", CynoVioSdk.getSdkVersion());
            // Device model, carrier, country and network type are added only for these six log
            // types, matched without regard to case.
            if ("SESSION".equalsIgnoreCase(logType)
                    || "NETWORKINSIGHTS".equalsIgnoreCase(logType)
                    || "CRASH".equalsIgnoreCase(logType)
                    || "HANDLED".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)
                    || "CRASH_FROM_UNITY".equalsIgnoreCase(logType)) {
                String networkType = null;
                String carrier = TelephonyInfo.getNetworkOperatorName(context);
                String countryIso = TelephonyInfo.getSimCountryIso(context);
                // If the SIM country ISO code is empty, the locale's country is used instead.
                countryIso = TextUtils.isEmpty(countryIso) ? LocaleUtil.getCountry() : countryIso;

                // Type 0 maps to Cellular and 1 to Wi-Fi; any other value leaves networkType null,
                // which is stored as "unknown".
                switch (NetworkManager.getType(context)) {
                    case 0:
                        networkType = "Cellular";
                        break;
                    case 1:
                        networkType = "Wi-Fi";
                        break;
                    default:
                        break;
                }

                packet.put("DeviceModel", DeviceInfo.getDeviceModel());
                packet.put("Carrier", TextUtils.isEmpty(carrier) ? "unknown" : carrier);
                // The country code is uppercased, so "kr" is stored as "KR"; an empty value is
                // stored as "unknown".
                packet.put("CountryCode", TextUtils.isEmpty(countryIso) ? "unknown" : countryIso.toUpperCase());
                packet.put("NetworkType", TextUtils.isEmpty(networkType) ? "unknown" : networkType);
            }
            return packet;
        }
    }
}
