/*
 * Runs the logging pipeline for one project key and service zone. Each log is first completed on
 * the caller's thread with session, device, project and user fields. It then runs on a single
 * worker thread through the filters built from the console settings and is sent with LoggingApi:
 * an IOException saves it through LogStorage for a later resend, and a LoggingException drops it.
 * Crash logs skip the worker queue and go out from a thread of their own while the crashing thread
 * waits, and every outcome reaches the listener through notify.
 */
package com.pridalio.android.logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.CrashLog;
import com.pridalio.android.crash.CrashLogHandler;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.crash.UncaughtExceptionReporter;
import com.pridalio.android.crash.ndk.NativeCrashReporter;
import com.pridalio.android.logger.api.LoggingApi;
import com.pridalio.android.logger.api.LoggingException;
import com.pridalio.android.logger.filter.DuplicateLogFilter;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.filter.LogLevelFilter;
import com.pridalio.android.logger.filter.LogTypeFilter;
import com.pridalio.android.logger.settings.ConsoleSettings;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.logger.storage.LogStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logger behind {@link ToastLogger}. On a worker of its own it reads the project's settings
 * from the console, then takes each log in turn: the settings' filters may deny it; otherwise it
 * goes to the log server. A log that cannot reach the server (no network, or no answer) is kept on
 * disk and sent again when the network comes back or the logger starts next. The listener hears each outcome on
 * the main thread. With the crash reporter on, Java and native crashes are sent as crash logs.
 */
final class LoggerCore implements CrashLogHandler {
    private static final String TAG = "ToastLogger";
    /**
     * Longest time in milliseconds (10 seconds) that handle lets the crashing thread wait for the
     * crash log's send.
     */
    private static final long CRASH_SEND_TIMEOUT_MS = 10000;

    private final Context context;
    private final String projectKey;
    private final ServiceZone serviceZone;
    /**
     * One ID per LoggerCore, stamped as SessionID on every log and on the exceptions that report
     * builds.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final LogStorage storage;
    /**
     * A single thread, so settings loading, log processing and resending run one at a time in the
     * order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written from application threads and read while logs are completed; ConcurrentHashMap takes
     * no null values, which is why setUserField removes the field for null.
     */
    private final Map<String, Object> userFields = new ConcurrentHashMap<>();
    /**
     * Empty until applySettings replaces the whole list; readers get the list in one volatile
     * read.
     */
    private volatile List<LogFilter> filters = Collections.emptyList();
    private volatile ToastLoggerListener listener;
    private volatile CrashDataAdapter crashDataAdapter;

    LoggerCore(@NonNull Context context, @NonNull String projectKey, @NonNull ServiceZone serviceZone, boolean enabledCrashReporter) {
        this.context = context;
        this.projectKey = projectKey;
        this.serviceZone = serviceZone;
        this.storage = new LogStorage(new File(context.getFilesDir(), "toast/logger"), projectKey);
        // Queued before any log can be, so every log that goes through the worker meets the
        // filters applySettings builds, and logs saved in an earlier run are resent once those
        // filters are in place.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                applySettings();
                sendSaved();
            }
        });
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A connectivity broadcast without EXTRA_NO_CONNECTIVITY set means some network is
                // up, so a resend is queued on the worker behind any logs already waiting.
                if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            sendSaved();
                        }
                    });
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (enabledCrashReporter) {
            new UncaughtExceptionReporter(this).initialize();
            NativeCrashReporter.newDefaultReporter(context, this).initialize();
        }
    }

    /**
     * The filters that the console's settings (or the last saved, or the defaults) ask for.
     */
    private void applySettings() {
        ConsoleSettings settings = new ConsoleSettings();
        settings.update(context, ApiVersion.V2, serviceZone, projectKey);
        List<LogFilter> list = new ArrayList<>();
        // The three type filters are switched on when their kind of log is switched off in the
        // console, hence the negation.
        list.add(new LogTypeFilter("NormalLogFilter", Collections.singletonList("NORMAL"), !settings.isEnabledNormalLog()));
        list.add(new LogTypeFilter("SessionLogFilter", Collections.singletonList("SESSION"), !settings.isEnabledSessionLog()));
        list.add(new LogTypeFilter("CrashLogFilter", Collections.singletonList(CrashLog.LOG_TYPE), !settings.isEnabledCrashLog()));
        // Order matters: process stops at the first enabled filter that denies a log, and that is
        // the filter the listener hears of.
        list.add(new LogLevelFilter(settings.getFilterLogLevel(), settings.isEnabledLogLevelFilter()));
        list.add(new LogTypeFilter("LogTypeFilter", settings.getFilterLogTypes(), settings.isEnabledLogTypeFilter()));
        list.add(new DuplicateLogFilter(settings.getDuplicateLogExpireTime(), settings.isEnabledDuplicateLogFilter()));
        filters = list;
        ToastLog.d(TAG, "Logger settings (" + settings.getName() + "): " + describe(settings));
    }

    private static String describe(LoggerSettings settings) {
        return "level filter " + settings.isEnabledLogLevelFilter() + " " + settings.getFilterLogLevel()
                + ", duplicate filter " + settings.isEnabledDuplicateLogFilter() + " " + settings.getDuplicateLogExpireTime() + "s";
    }

    void log(@NonNull final LogEntry logEntry) {
        // Completing here stamps the creation time and the user fields of the moment of the call,
        // not of the later send.
        complete(logEntry);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                process(logEntry);
            }
        });
    }

    /**
     * A FATAL log of type CRASH for an exception that the application caught.
     */
    void report(@NonNull String message, @NonNull Throwable throwable, @Nullable Map<String, Object> fields) {
        // Goes through log, so the console's crash log setting and the other filters can still
        // deny it; the stack trace becomes the crash dump.
        log(new ExceptionLog.Builder()
                .setLogType(CrashLog.LOG_TYPE)
                .setLogLevel(LogLevel.FATAL)
                .setLogMessage(message)
                .setCrashStyle("android-java")
                .setCrashSymbolMethod("none")
                .setCrashDumpData(Log.getStackTraceString(throwable))
                .setSessionId(sessionId)
                .setUserFields(fields)
                .build());
    }

    void report(@NonNull ExceptionLog exceptionLog) {
        log(exceptionLog);
    }

    /**
     * A crash ends the process: its log is sent at once, and the crashing thread waits for it.
     */
    @Override
    public void handle(@NonNull final CrashLog crashLog) {
        // The send runs on a separate thread because the worker may be busy or have a queue;
        // process then uses whatever filters are set, the empty list if settings are not loaded
        // yet. After the timeout the crashing thread goes on whether or not the log went out, and
        // an unreachable server leaves the log saved for the next start.
        complete(crashLog);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                process(crashLog);
            }
        }, "ToastLogger-crash");
        sender.start();
        try {
            sender.join(CRASH_SEND_TIMEOUT_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the crash handling that follows can see it.
            Thread.currentThread().interrupt();
        }
    }

    void setUserField(@NonNull String name, @Nullable Object value) {
        if (value == null) {
            userFields.remove(name);
        } else {
            userFields.put(name, value);
        }
    }

    void setLoggerListener(@Nullable ToastLoggerListener listener) {
        this.listener = listener;
    }

    void setCrashDataAdapter(@Nullable CrashDataAdapter crashDataAdapter) {
        this.crashDataAdapter = crashDataAdapter;
    }

    /**
     * Adds the project's and the device's fields and the global user fields (a log's own fields
     * win); a crash log also gets the crash data adapter's fields.
     */
    private void complete(@NonNull LogData log) {
        for (Map.Entry<String, Object> field : userFields.entrySet()) {
            // A global user field fills only a field the log lacks; the crash data adapter's
            // fields below are written unconditionally and replace same-named fields.
            if (log.getValue(field.getKey()) == null) {
                log.putValue(field.getKey(), field.getValue());
            }
        }
        CrashDataAdapter adapter = crashDataAdapter;
        if (adapter != null && CrashLog.LOG_TYPE.equals(log.getLogType())) {
            Map<String, Object> crashData = adapter.getUserCrashData();
            if (crashData != null) {
                for (Map.Entry<String, Object> field : crashData.entrySet()) {
                    log.putValue(field.getKey(), field.getValue());
                }
            }
        }
        // Written last, so these fields replace any user or crash field of the same name; a null
        // user ID removes UserID altogether, because putValue drops the field for null.
        log.putValue(LogData.PROJECT_NAME, projectKey);
        log.putValue(LogData.PROJECT_VERSION, appVersion());
        log.putValue(LogData.LOG_VERSION, ApiVersion.V2.getValue());
        log.putValue(LogData.LOG_SOURCE, "toast-logger");
        log.putValue(LogData.CREATE_TIME, System.currentTimeMillis());
        log.putValue("SessionID", sessionId);
        log.putValue("UserID", ToastSdk.getUserId());
        log.putValue("Platform", "Android " + Build.VERSION.RELEASE);
        log.putValue("DeviceModel", Build.MODEL);
        log.putValue("SdkVersion", ToastSdk.getSdkVersion());
    }

    private String appVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void process(@NonNull LogEntry logEntry) {
        for (LogFilter filter : filters) {
            // The first enabled filter that denies the log ends its handling: the listener hears
            // onFilter, and the log is neither sent nor saved.
            if (filter.isEnabled() && filter.filter(logEntry) == LogFilter.DENY) {
                notify(logEntry, filter, null, false);
                return;
            }
        }
        try {
            if (!isConnected()) {
                // Being offline is raised as an IOException so it takes the same save path as a
                // send that got no answer.
                throw new IOException("No network");
            }
            LoggingApi.send(ApiVersion.V2, serviceZone, logEntry);
            notify(logEntry, null, null, false);
        } catch (LoggingException e) {
            // The server answered and refused the log, so it is dropped with onError rather than
            // saved.
            notify(logEntry, null, e, false);
        } catch (IOException e) {
            try {
                storage.save(logEntry);
                notify(logEntry, null, null, true);
            } catch (IOException saveError) {
                // When saving fails too, the log is lost and the listener hears the save error.
                notify(logEntry, null, saveError, false);
            }
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device counts as connected, so the send is tried and a
        // failure still ends in the save path.
        return manager == null || (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Sends the logs kept on disk; when the server still cannot be reached they are kept again.
     */
    private void sendSaved() {
        if (!isConnected()) {
            // While offline the saved logs are left untouched until a later connectivity broadcast
            // or start.
            return;
        }
        List<LogData> saved;
        try {
            saved = storage.takeAll();
        } catch (IOException e) {
            ToastLog.e(TAG, "Saved logs could not be read.", e);
            return;
        }
        for (int i = 0; i < saved.size(); i++) {
            LogEntry logEntry = (LogEntry) saved.get(i);
            try {
                LoggingApi.send(ApiVersion.V2, serviceZone, logEntry);
                notify(logEntry, null, null, false);
            } catch (LoggingException e) {
                // A refused log is dropped as in process, and the loop moves on to the next one.
                notify(logEntry, null, e, false);
            } catch (IOException e) {
                // The failing log and all after it are saved again, with no onSave callback. For
                // example, with five logs taken and the third failing, the third to fifth are
                // kept, and the first two have already been reported.
                for (LogData left : saved.subList(i, saved.size())) {
                    try {
                        storage.save(left);
                    } catch (IOException saveError) {
                        notify((LogEntry) left, null, saveError, false);
                    }
                }
                return;
            }
        }
    }

    /**
     * Tells the listener on the main thread: filtered (filter), failed (error), kept (saved) or
     * sent.
     */
    private void notify(final LogEntry logEntry, final LogFilter filter, final Exception error, final boolean saved) {
        // Read once, so the listener set at this moment gets the callback even if another is set
        // before the post runs.
        final ToastLoggerListener current = listener;
        if (current == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    current.onFilter(logEntry, filter);
                } else if (error != null) {
                    current.onError(logEntry, error);
                } else if (saved) {
                    current.onSave(logEntry);
                } else {
                    current.onSuccess(logEntry);
                }
            }
        });
    }
}
