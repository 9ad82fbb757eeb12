package com.cynovio.android.logger;

import android.content.Context;

import com.cynovio.android.CynoVioLog;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LoggingUrlBuilder;
import com.cynovio.android.logger.filter.LogFilter;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A logging pipeline. It is pipeline having 1 receiver, 1 sender. The receiver manages the processor chain and sender manages the request queue.
 */
public class LogPipeline {

    private static final String SDK_SOURCE = "cynovio-sdk";
    private static final String LOG_TAG = "CoreLogger";

    private static final String DEFAULT_LOG_TYPE = "DEFAULT";

    private final ApiVersion version;
    private final String projectName;
    private final String projectVersion;

    private final LogReceiver receiver;
    private final LogSender sender;

    private final ExecutorService executor;
    private Listener listener;

    /**
     * Project name constructor
     *
     * @param context   context
     * @param appKey    app key
     * @param apiVersion Logging api version
     * @param projectName project name
     * @param projectVersion project version
     */
    public LogPipeline(Context context, String appKey, ApiVersion apiVersion, String projectName, String projectVersion) throws MalformedURLException {
        // The URL is built before the pipeline exists, so a malformed app key or version fails
        // construction with MalformedURLException.
        this(apiVersion, projectName, projectVersion, new LogReceiver(), new LogSender(context, LoggingUrlBuilder.buildUrl(appKey, apiVersion), projectName));
    }

    /**
     * Service zone + project name constructor
     *
     * @param context   context
     * @param appKey    app key
     * @param zone service zone
     * @param apiVersion Logging api version
     * @param projectName project name
     * @param projectVersion project version
     */
    public LogPipeline(Context context, String appKey, ServiceZone zone, ApiVersion apiVersion, String projectName, String projectVersion) throws MalformedURLException {
        // Same as the constructor above, except the service zone also selects the endpoint.
        this(apiVersion, projectName, projectVersion, new LogReceiver(), new LogSender(context, LoggingUrlBuilder.buildUrl(appKey, zone, apiVersion), projectName));
    }

    private LogPipeline(ApiVersion version, String projectName, String projectVersion, LogReceiver receiver, LogSender sender) {
        this.version = version;
        this.projectName = projectName;
        this.projectVersion = projectVersion;

        this.receiver = receiver;
        // The callbacks are wired before start(), so no batch is produced while the callbacks are
        // still unset.
        this.receiver.setCallback(new ReceiverForwarder());
        // This is registered first, so it runs before any processor added through addProcessor.
        // Later processors therefore see the defaulted metadata.
        this.receiver.addProcessor(new MetadataInjector());

        this.sender = sender;
        this.sender.setCallback(new SenderForwarder());

        // A single thread delivers all listener calls one at a time, in submission order, off the
        // receiver and sender threads. A slow listener only delays later notifications.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Start log pipeline.
     */
    public void start() {
        receiver.start();
        sender.start();
    }

    /**
     * Stop log pipeline.
     */
    void stop() {
        receiver.stop();
        sender.stop();
    }

    /**
     * Logging log.
     *
     * @param log log data
     */
    public void log(LogData log) {
        // This never blocks the caller. When the receiver queue holds 2048 logs, the log is
        // dropped with only a warning.
        if (!receiver.offer(log)) {
            CynoVioLog.w(LOG_TAG, "Receiver queue is full.");
        }
    }

    /**
     * Add log filter to pipeline receiver.
     *
     * @param filter log filter
     */
    public void addFilter(LogFilter filter) {
        receiver.addFilter(filter);
    }

    /**
     * Add log processor to pipeline receiver.
     *
     * @param processor log processor
     */
    public void addProcessor(LogProcessor.Processor processor) {
        receiver.addProcessor(processor);
    }

    /**
     * Set pipeline listener
     *
     * @param listener listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read when the task runs, not when it is queued. A listener set or cleared in
     * between applies to already queued notifications.
     */
    private void notifySuccess(final List<LogData> logs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : logs) {
                    if (listener != null) {
                        listener.onLog(log);
                    }
                }
            }
        });
    }

    private void notifyFailed(final List<LogData> logs, final Exception e) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : logs) {
                    if (listener != null) {
                        listener.onError(log, e);
                    }
                }
            }
        });
    }

    private void notifyFiltered(final List<LogData> logs, final LogFilter filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : logs) {
                    if (listener != null) {
                        listener.onFiltered(log, filter);
                    }
                }
            }
        });
    }

    /**
     * Despite its name, this reports logs moved to local storage, through Listener.onSent.
     */
    private void notifyReceived(final List<LogData> logs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : logs) {
                    if (listener != null) {
                        listener.onSent(log);
                    }
                }
            }
        });
    }

    /**
     * Injects Android metadata
     */
    private class MetadataInjector implements LogProcessor.Processor {

        /**
         * Each field is filled only when the log lacks it, so values set by the caller are kept. A
         * createTime of 0 counts as unset.
         */
        @Override
        public Map<String, Object> process(LogData log) {
            Map<String, Object> metadata = new HashMap<>();

            if (log.getProjectName() == null) {
                metadata.put("projectName", projectName);
            }

            if (log.getProjectVersion() == null) {
                metadata.put("projectVersion", projectVersion);
            }

            if (log.getLogType() == null) {
                metadata.put("logType", DEFAULT_LOG_TYPE);
            }

            if (log.getLogVersion() == null) {
                metadata.put("logVersion", version.name());
            }

            if (log.getLogSource() == null) {
                metadata.put("logSource", SDK_SOURCE);
            }

            if (log.getCreateTime() == 0) {
                metadata.put("createTime", System.currentTimeMillis());
            }

            if (log.getTransactionId() == null) {
                // The sender matches per-log server results by this key, so it must stay
                // "transactionID".
                metadata.put("transactionID", UUID.randomUUID().toString());
            }

            return metadata;
        }
    }

    /**
     * Log listener
     */
    interface Listener {

        /**
         * Callback the log is accepted by the server.
         *
         * @param log log data
         */
        void onLog(LogData log);

        /**
         * Callback the log is filtered.
         *
         * @param log    log data
         * @param filter the log filter
         */
        void onFiltered(LogData log, LogFilter filter);

        /**
         * Callback the log is moved to local storage.
         *
         * @param log log data
         */
        void onSent(LogData log);

        /**
         * Callback the log is failed.
         *
         * @param log    log data
         * @param cause failed cause
         */
        void onError(LogData log, Exception cause);
    }

    private class ReceiverForwarder implements LogReceiver.ReceiverCallback {

        @Override
        public void onBatch(List<LogData> logs) {
            // enqueue blocks this receiver thread while the sender queue is full. That
            // back-pressure lets the receiver queue fill, and log() then drops new logs.
            try {
                sender.enqueue(logs);
            } catch (InterruptedException e) {
                notifyFailed(logs, e);
            }
        }

        @Override
        public void onFilteredBatch(List<LogData> logs, LogFilter filter) {
            notifyFiltered(logs, filter);
        }
    }

    private class SenderForwarder implements LogSender.SenderCallback {

        @Override
        public void onStored(List<LogData> logs) {
            // A server-accepted batch is reported through Listener.onLog.
            notifySuccess(logs);
        }

        @Override
        public void onSent(List<LogData> logs) {
            notifyReceived(logs);
        }

        @Override
        public void onFailed(List<LogData> logs, Exception cause) {
            notifyFailed(logs, cause);
        }
    }
}
