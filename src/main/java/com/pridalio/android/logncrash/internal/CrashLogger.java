/*
 * Static, process-wide logger. Callers build JSON logs on their own thread and put them on an
 * unbounded queue, and one daemon thread takes them and posts each to the collector. Configuration
 * sits in volatile statics that initialize fills; until initialize succeeds, or applyLoggerSetting
 * restores an address and key, every log is dropped. The crash handler packs the settings into a
 * BrokenInfo for the report screen, which can rebuild them with applyLoggerSetting,
 * applyLoggerExtraSetting and the flag setters before calling sendBrokenReport. Logs that cannot
 * go out now are appended to a file and sent ahead of the next log.
 */
package com.pridalio.android.logncrash.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Log & Crash engine behind {@link com.pridalio.android.logncrash.ToastLog}. Logs are queued
 * and sent, one JSON log per request, by a send thread to the collector's /v2/log; under a Wi-Fi
 * only policy the logs made off Wi-Fi are kept in a file (or dropped), and so are logs that could
 * not be sent. An uncaught exception opens the crash report screen, which sends the crash when the
 * user agrees.
 */
public final class CrashLogger {
    private static final String TAG = "LOGNCRASH";
    /**
     * Used separately for connecting and for reading the response, so one post can take up to
     * about 20 s.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Read by caller threads, the send thread and the crash handler, hence volatile. application
     * also decides whether Wi-Fi can be checked and whether logs can be kept.
     */
    private static volatile Application application;
    private static volatile boolean initialized;
    private static volatile String collectorAddr;
    private static volatile int collectorPort;
    private static volatile String appKey;
    private static volatile String logSource = "logncrash-logSource";
    private static volatile String logType = "logncrash-logType";
    private static volatile String version = "1.0.0";
    private static volatile String userID = "";
    private static volatile boolean hostEnabled = true;
    private static volatile boolean deduplicate;
    private static volatile boolean reportCrash;
    private static volatile SendPolicy sendPolicy = SendPolicy.ALL;
    private static volatile boolean logcatMain;
    private static volatile boolean logcatRadio;
    private static volatile boolean logcatEvents;
    /**
     * Insertion-ordered; iterating it needs a lock on the map itself, as build and openReport
     * take.
     */
    private static final Map<String, String> customFields = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Holds body|StackTrace keys of logs enqueued while deduplication is on. Keys are only added,
     * so a pair once seen is dropped for the rest of the process.
     */
    private static final Set<String> sent = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Unbounded, so enqueue never blocks; the send thread is its only consumer.
     */
    private static final BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();
    /**
     * sendThread and handlerInstalled change only inside synchronized static methods.
     */
    private static Thread sendThread;
    /**
     * The handler that was the default before ours; it still receives every crash after the report
     * screen is started.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean handlerInstalled;

    private CrashLogger() {
    }

    /**
     * Sends the device model as host and an empty user ID.
     */
    public static boolean initialize(Application app, String url, int port, String key, String source, String type) {
        return initialize(app, url, port, key, source, type, true, "");
    }

    /**
     * Starts the logger; false when the app, the collector's address or the app key is missing.
     */
    public static synchronized boolean initialize(Application app, String url, int port, String key, String source,
                                                  String type, boolean hostEnabled, String userID) {
        // The port, source and type are not checked; an empty source or type falls back to the
        // defaults in their setters.
        if (app == null || url == null || key == null || key.isEmpty()) {
            Log.e(TAG, "initialize: application, collector address and app key are required");
            return false;
        }
        application = app;
        collectorAddr = url;
        collectorPort = port;
        appKey = key;
        setLogSource(source);
        setLogType(type);
        CrashLogger.hostEnabled = hostEnabled;
        setUserID(userID);
        try {
            // versionName becomes projectVersion in every log; null, empty or an unknown package
            // gives 1.0.0.
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            version = name == null || name.isEmpty() ? "1.0.0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0.0";
        }
        // Every successful initialize turns crash reporting back on, undoing an earlier
        // setReportFlag(false).
        reportCrash = true;
        // Installed once per process, so repeated initialize calls do not wrap our handler in
        // itself.
        if (!handlerInstalled) {
            handlerInstalled = true;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // finally passes the crash on even when opening the report screen throws.
                    try {
                        openReport(throwable);
                    } finally {
                        if (previousHandler != null) {
                            previousHandler.uncaughtException(thread, throwable);
                        }
                    }
                }
            });
        }
        // Set before the send thread starts; enqueue drops logs while it is false.
        initialized = true;
        startSendThread();
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogSource(String source) {
        logSource = source == null || source.isEmpty() ? "logncrash-logSource" : source;
    }

    public static void setLogType(String type) {
        logType = type == null || type.isEmpty() ? "logncrash-logType" : type;
    }

    /** The log sent at initialization is no longer sent. */
    public static boolean getSendInitLog() {
        // Constant false; nothing here sends a log at initialization.
        return false;
    }

    public static void setSendPolicy(SendPolicy policy) {
        sendPolicy = policy;
    }

    public static SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public static void setUserID(String id) {
        // null becomes empty, so UserID is always written.
        userID = id == null ? "" : id;
    }

    public static void setDeduplicate(boolean enable) {
        deduplicate = enable;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getCollectorAddr() {
        return collectorAddr;
    }

    public static int getCollectorPort() {
        return collectorPort;
    }

    public static String getLogType() {
        return logType;
    }

    public static String getLogSource() {
        return logSource;
    }

    public static String getVersion() {
        return version;
    }

    public static void setEnableLogcatMain(boolean enable) {
        logcatMain = enable;
    }

    public static void setEnableLogcatRadio(boolean enable) {
        logcatRadio = enable;
    }

    public static void setEnableLogcatEvents(boolean enable) {
        logcatEvents = enable;
    }

    public static boolean getEnableLogcatMain() {
        return logcatMain;
    }

    public static boolean getEnableLogcatRadio() {
        return logcatRadio;
    }

    public static boolean getEnableLogcatEvents() {
        return logcatEvents;
    }

    /** Empties the device's log buffers, so that a crash carries only what follows. */
    public static void clearLogcat() {
        try {
            // Blocks until logcat exits; a failure is only logged.
            Runtime.getRuntime().exec(new String[] {"logcat", "-c"}).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "clearLogcat: " + e);
        }
    }

    public static void enableHost(boolean enabled) {
        hostEnabled = enabled;
    }

    public static synchronized void startSendThread() {
        // The isAlive check lets a call replace a send thread that has ended, while a running one
        // is reused.
        if (sendThread != null && sendThread.isAlive()) {
            return;
        }
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until interrupted; take blocks while the queue is empty.
                while (true) {
                    try {
                        send(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "logncrash-send");
        // Daemon, so the send thread does not hold the runtime open by itself.
        sendThread.setDaemon(true);
        sendThread.start();
    }

    public static void addCustomField(String field, String value) {
        // A null name or value is ignored rather than stored.
        if (field != null && value != null) {
            customFields.put(field, value);
        }
    }

    public static void removeCustomField(String field) {
        customFields.remove(field);
    }

    public static void clearCustomFields() {
        customFields.clear();
    }

    public static void log(LogLevel2 level, String message, Throwable throwable) {
        // No tag, error code or custom field; a non-null throwable adds Exception and StackTrace.
        enqueue(build(level, message, throwable, null, null, null));
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void fatal(String tag, String message) {
        fatal(tag, message, null);
    }

    /**
     * tag is written as Tag and customLogField as CustomField; each is left out when null.
     */
    public static void debug(String tag, String message, String customLogField) {
        enqueue(build(LogLevel2.DEBUG, message, null, tag, null, customLogField));
    }

    public static void info(String tag, String message, String customLogField) {
        enqueue(build(LogLevel2.INFO, message, null, tag, null, customLogField));
    }

    public static void warn(String tag, String message, String customLogField) {
        enqueue(build(LogLevel2.WARN, message, null, tag, null, customLogField));
    }

    public static void error(String tag, String message, String customLogField) {
        enqueue(build(LogLevel2.ERROR, message, null, tag, null, customLogField));
    }

    public static void fatal(String tag, String message, String customLogField) {
        enqueue(build(LogLevel2.FATAL, message, null, tag, null, customLogField));
    }

    public static void crash(Throwable throwable, String errorId, String errorMessage) {
        crash(throwable, errorId, errorMessage, null);
    }

    /** A FATAL crash log, with the device's logs when they are collected. */
    public static void crash(Throwable throwable, String errorId, String errorMessage, String customLogField) {
        // errorMessage becomes body and errorId becomes errorCode; logcat output is collected on
        // the calling thread before queuing.
        enqueue(withLogcat(build(LogLevel2.FATAL, errorMessage, throwable, null, errorId, customLogField)));
    }

    /**
     * A log or ("crash" type) a crash log of a Unity exception; false before initialization.
     */
    public static boolean sendUnityMessage(String type, String level, String exception, String stackTrace) {
        // Checked here, unlike the other entry points, because the caller is told whether the log
        // was taken.
        if (!initialized) {
            return false;
        }
        // Level names match case-insensitively, so warn gives WARN; a null or unknown name keeps
        // ERROR.
        LogLevel2 logLevel = LogLevel2.ERROR;
        for (LogLevel2 candidate : LogLevel2.values()) {
            if (candidate.name().equalsIgnoreCase(level)) {
                logLevel = candidate;
            }
        }
        JSONObject log = build(logLevel, exception, null, null, null, null);
        // build wrote no StackTrace, since no throwable was passed, so this is the only one, and
        // it also feeds the deduplication key.
        put(log, "StackTrace", stackTrace);
        put(log, "Platform", "Unity");
        // Only the crash type collects logcat buffers.
        enqueue("crash".equalsIgnoreCase(type) ? withLogcat(log) : log);
        return true;
    }

    /** Sends the crash that the crash report screen showed. */
    public static void sendBrokenReport(BrokenInfo info, String cause, String description, String customLogField, String sessionId) {
        // The user's description becomes body, and the crash from BrokenInfo adds Exception and
        // StackTrace.
        JSONObject log = withLogcat(build(LogLevel2.FATAL, description, info.getThrowable(), null, null, customLogField));
        put(log, "Cause", cause);
        put(log, "SessionID", sessionId);
        enqueue(log);
    }

    public static void sendCrashLog(Throwable throwable, String message, String description) {
        // description lands in CustomField and message in body, with no error code.
        crash(throwable, null, message, description);
    }

    public static void applyLoggerSetting(Bundle setting) {
        // Reads the keys that openReport writes into the settings bundle, so the two must stay in
        // step.
        collectorAddr = setting.getString("collectorAddr");
        collectorPort = setting.getInt("collectorPort");
        appKey = setting.getString("appKey");
        setLogSource(setting.getString("logSource"));
        setLogType(setting.getString("logType"));
        // getString with a fallback gives 1.0.0 when version is missing or null.
        version = setting.getString("version", "1.0.0");
        // Unlike initialize, application is not set here. In a process where initialize has not
        // run, the Wi-Fi check therefore passes and no log can be kept in a file.
        initialized = appKey != null && collectorAddr != null;
        startSendThread();
    }

    public static void applyLoggerExtraSetting(Bundle extra) {
        setUserID(extra.getString("userID"));
        Bundle fields = extra.getBundle("customFields");
        if (fields != null) {
            for (String field : fields.keySet()) {
                // Added on top of the fields already present; nothing is cleared first.
                addCustomField(field, fields.getString(field));
            }
        }
    }

    public static void setReportFlag(boolean report) {
        reportCrash = report;
    }

    public static void setSendFlag(boolean sendHost) {
        hostEnabled = sendHost;
    }

    public static void setNumericSetting(int policy) {
        // policy is one-based, the inverse of ordinal() + 1 in openReport. 1 selects values()[0],
        // and 0 or a number past the last constant throws ArrayIndexOutOfBoundsException.
        sendPolicy = SendPolicy.values()[policy - 1];
    }

    public static void setExtraFlag(boolean dropDuplicates) {
        deduplicate = dropDuplicates;
    }

    /** Opens the crash report screen with the crash and the logger's settings. */
    private static void openReport(Throwable throwable) {
        Application app = application;
        // Without initialize, or with reporting off, the crash goes only to the earlier handler.
        if (app == null || !reportCrash) {
            return;
        }
        Bundle setting = new Bundle();
        setting.putString("collectorAddr", collectorAddr);
        setting.putInt("collectorPort", collectorPort);
        setting.putString("appKey", appKey);
        setting.putString("logSource", logSource);
        setting.putString("logType", logType);
        setting.putString("version", version);
        Bundle extra = new Bundle();
        extra.putString("userID", userID);
        Bundle fields = new Bundle();
        // Copying under the map's lock keeps another thread's change from breaking the iteration.
        synchronized (customFields) {
            for (Map.Entry<String, String> field : customFields.entrySet()) {
                fields.putString(field.getKey(), field.getValue());
            }
        }
        extra.putBundle("customFields", fields);
        // Title and message ids are 0, and the policy travels as its ordinal plus one, matching
        // setNumericSetting.
        BrokenInfo info = new BrokenInfo(throwable, android.R.drawable.ic_dialog_alert, 0, 0, setting, extra,
                reportCrash, hostEnabled, sendPolicy.ordinal() + 1, deduplicate);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the Application
        // context.
        app.startActivity(new Intent(app, CrashReportDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("BROKEN_INFO", info));
    }

    private static JSONObject build(LogLevel2 level, String message, Throwable throwable, String tag, String errorId,
                                    String customLogField) {
        // Settings are read at build time, so later changes do not alter logs already queued.
        JSONObject log = new JSONObject();
        put(log, "projectName", appKey);
        put(log, "projectVersion", version);
        put(log, "logVersion", "v2");
        put(log, "logSource", logSource);
        put(log, "logType", logType);
        put(log, "logLevel", level.name());
        put(log, "body", message);
        // Milliseconds since the epoch, from the device clock.
        put(log, "createTime", System.currentTimeMillis());
        put(log, "UserID", userID);
        put(log, "Tag", tag);
        put(log, "errorCode", errorId);
        put(log, "CustomField", customLogField);
        if (hostEnabled) {
            put(log, "host", Build.MODEL);
        }
        if (throwable != null) {
            put(log, "Exception", throwable.toString());
            put(log, "StackTrace", Log.getStackTraceString(throwable));
        }
        // Custom fields are added last and overwrite any standard key with the same name; a custom
        // field named Tag, for example, replaces the tag.
        synchronized (customFields) {
            for (Map.Entry<String, String> field : customFields.entrySet()) {
                put(log, field.getKey(), field.getValue());
            }
        }
        return log;
    }

    private static JSONObject withLogcat(JSONObject log) {
        // Each enabled buffer runs one logcat process in turn, on the caller's thread.
        if (logcatMain) {
            put(log, "LogcatMain", logcat("main"));
        }
        if (logcatRadio) {
            put(log, "LogcatRadio", logcat("radio"));
        }
        if (logcatEvents) {
            put(log, "LogcatEvents", logcat("events"));
        }
        return log;
    }

    /** The last lines of a device log buffer; empty when the device's log cannot be read. */
    private static String logcat(String buffer) {
        try {
            // Dumps the last 200 lines of the buffer with timestamps and exits, so reading to the
            // end of the stream finishes.
            Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time", "-t", "200", "-b", buffer});
            return read(process.getInputStream());
        } catch (IOException e) {
            return "";
        }
    }

    private static void put(JSONObject log, String key, Object value) {
        try {
            // putOpt skips a null key or value, so an absent tag, error code or custom field is
            // left out instead of being written as null.
            log.putOpt(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "log field " + key + ": " + e);
        }
    }

    private static void enqueue(JSONObject log) {
        if (!initialized) {
            Log.w(TAG, "Log & Crash is not initialized; the log is dropped.");
            return;
        }
        // The key ignores level, tag and fields. With deduplication on, error(a, x) followed by
        // warn(b, x) sends only the first. Logs dropped before initialization never enter the set.
        if (deduplicate && !sent.add(log.optString("body") + "|" + log.optString("StackTrace"))) {
            return;
        }
        queue.add(log);
    }

    private static void send(JSONObject log) {
        // Runs on the send thread. Off Wi-Fi under a Wi-Fi-only policy, the log is kept only with
        // file save and is otherwise dropped, and kept logs are not read then.
        boolean wifiOnly = sendPolicy != SendPolicy.ALL;
        if (wifiOnly && !onWifi()) {
            if (sendPolicy == SendPolicy.ONLY_WIFI_WITH_FILE_SAVE) {
                keep(log);
            }
            return;
        }
        // Kept logs go first, in file order, then the new one.
        List<JSONObject> pending = takeKept();
        pending.add(log);
        for (int i = 0; i < pending.size(); i++) {
            try {
                post(pending.get(i));
            } catch (IOException e) {
                Log.w(TAG, "send: " + e);
                // On a failure at index i, the logs from i on are kept again unless the policy is
                // ONLY_WIFI_WITHOUT_FILE_SAVE. With 3 kept logs and 1 new, a failure at i = 1
                // keeps 3 logs, and the first stays sent. A refused status is not an IOException,
                // so such a log is not kept.
                if (sendPolicy != SendPolicy.ONLY_WIFI_WITHOUT_FILE_SAVE) {
                    for (JSONObject left : pending.subList(i, pending.size())) {
                        keep(left);
                    }
                }
                return;
            }
        }
    }

    /** Sends one log to the collector; the toastlogger.server system property, when set, points its address elsewhere (the path stays). */
    private static void post(JSONObject log) throws IOException {
        // collectorAddr must be a full URL; a malformed one throws MalformedURLException, an
        // IOException, so send handles it as a failed send.
        URL collector = new URL(collectorAddr);
        String server = System.getProperty("toastlogger.server");
        // When the property is set, its value replaces scheme, host and port, and the path and
        // query of collectorAddr are appended to it.
        HttpURLConnection connection = (HttpURLConnection) (server == null ? collector : new URL(server + collector.getFile())).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(log.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any 2xx counts as success; other statuses are logged with the error body but not
            // retried.
            if (status / 100 != 2) {
                Log.e(TAG, "The collector refused the log: " + status + " " + read(connection.getErrorStream()));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static boolean onWifi() {
        Application app = application;
        if (app == null) {
            // Without an application there is no connectivity check, so the log is treated as
            // being on Wi-Fi.
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static File keptFile() {
        Application app = application;
        // Under the app's files directory; null until an application is known.
        return app == null ? null : new File(app.getFilesDir(), "logncrash/kept.log");
    }

    /** Keeps a log, one JSON per line, for the next time the logs can be sent. */
    private static synchronized void keep(JSONObject log) {
        // Synchronized with takeKept on the class lock, so an append never interleaves with
        // reading and deleting the file. JSON text escapes newlines, so each log stays on one
        // line.
        File file = keptFile();
        if (file == null) {
            return;
        }
        // The result of mkdirs is not checked; a failed write is only logged, and the log is lost.
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file, true)) {
            out.write(log.toString() + "\n");
        } catch (IOException e) {
            Log.e(TAG, "keep: " + e);
        }
    }

    private static synchronized List<JSONObject> takeKept() {
        List<JSONObject> logs = new ArrayList<>();
        File file = keptFile();
        if (file == null || !file.exists()) {
            return logs;
        }
        // Each line is parsed separately; reading stops at the first I/O or JSON error, keeping
        // the logs parsed before it.
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                logs.add(new JSONObject(line));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "kept logs: " + e);
        }
        // The file is deleted in all cases, so lines after a failure are not read again; send
        // keeps again the logs it fails to post.
        file.delete();
        return logs;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null, which reads as an empty string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4 KB chunks and decodes as UTF-8; the stream is
            // closed afterwards.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
