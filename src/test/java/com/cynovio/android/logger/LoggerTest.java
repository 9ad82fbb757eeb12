/*
 * Exercises Logger end to end: a logger from LoggerManager sends to the in-process
 * CynoVioCoreServer, and its listener records each outcome as "success", "filter", "save" or
 * "error" plus the message in events. Sending does not finish on the test thread, so tests wait
 * with await, which runs main-looper work between polls until the condition holds or 15 seconds
 * pass, and then find the server's record with collected. Filter settings are put on the server,
 * and stored batches into LogStorage, before the logger for that app key is made.
 */
package com.cynovio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.storage.LogStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.CynoVioCoreServer;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * Wrapped so listener calls and the test's reads go through one lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
    }

    private Logger newLogger(String appKey) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each test passes its own app key, which keeps its records apart in the shared server and
        // storage.
        Logger logger = LoggerManager.getInstance().newLogger(context, new LoggerConfiguration.Builder().setAppKey(appKey).build());
        logger.setListener(new Logger.LoggerListener() {
            @Override
            public void onSuccess(Logger logger, LogEntry logEntry) {
                events.add("success " + logEntry.getLogMessage());
            }

            @Override
            public void onFilter(Logger logger, LogEntry logEntry, LogFilter filter) {
                events.add("filter " + logEntry.getLogMessage() + " by " + filter.getName());
            }

            @Override
            public void onSave(Logger logger, LogEntry logEntry) {
                events.add("save " + logEntry.getLogMessage());
            }

            @Override
            public void onError(Logger logger, LogEntry logEntry, Exception e) {
                events.add("error " + logEntry.getLogMessage());
            }
        });
        return logger;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms; once the deadline passes the assertion fails with "timed out" instead
        // of looping forever.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main looper so work queued there can move on while the test
            // thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first server record with this project name and body, or null when none arrived.
     */
    private static JSONObject collected(String appKey, String body) {
        for (JSONObject log : CynoVioCoreServer.logs()) {
            if (appKey.equals(log.optString("projectName")) && body.equals(log.optString("body"))) {
                return log;
            }
        }
        return null;
    }

    @Test
    public void logWithUserFieldsReachesTheCollector() throws Exception {
        Logger logger = newLogger("logger-send");
        // The user field is added to the sent record as its own key, guild.
        logger.setUserField("guild", "North");
        Map<String, Object> fields = new HashMap<>();
        fields.put("level", 3);
        // "body" clashes with the key the message goes under, so the server record keeps the
        // message as body and this value as _body.
        fields.put("body", "kept apart");
        logger.info("CASTLE", "castle built", fields);
        await(() -> events.contains("success castle built"));

        JSONObject log = collected("logger-send", "castle built");
        assertEquals("INFO", log.getString("logLevel"));
        assertEquals("CASTLE", log.getString("logType"));
        assertEquals("North", log.getString("guild"));
        assertEquals(3, log.getInt("level"));
        assertEquals("kept apart", log.getString("_body"));
        assertEquals("V2", log.getString("logVersion"));
        assertFalse(log.getString("DeviceID").isEmpty());
        // A record is created before it is sent, so sendTime is never less than createTime.
        assertTrue(log.getLong("sendTime") >= log.getLong("createTime"));
    }

    @Test
    public void consoleFiltersKeepLogsBack() throws Exception {
        // Level filter drops anything below WARN, type filter drops CHEAT, and the duplicate
        // filter drops a repeat within expiredTime 60.
        JSONObject filters = new JSONObject()
                .put("logLevelFilter", new JSONObject().put("enable", true).put("logLevel", "WARN"))
                .put("logTypeFilter", new JSONObject().put("enable", true).put("logType", new JSONArray().put("CHEAT")))
                .put("logDuplicateFilter", new JSONObject().put("enable", true).put("expiredTime", 60));
        // Settings for this app key are primed before newLogger makes the logger.
        CynoVioCoreServer.setSettings("logger-filter", new JSONObject()
                .put("log", new JSONObject().put("enable", true))
                .put("session", new JSONObject().put("enable", true))
                .put("crash", new JSONObject().put("enable", true))
                .put("networkinsights", new JSONObject().put("enable", false))
                .put("filter", filters));
        Logger logger = newLogger("logger-filter");
        // Trace: debug is below WARN (LogLevelFilter); CHEAT is dropped (LogTypeFilter); the first
        // "low gold" succeeds and the second is a duplicate (DuplicateLogFilter); "no %s" is
        // formatted to "no castle" and succeeds, making five events.
        logger.debug("NORMAL", "too low");
        logger.error("CHEAT", "speed hack");
        logger.warn("NORMAL", "low gold");
        logger.warn("NORMAL", "low gold");
        logger.error("NORMAL", "no %s", "castle");
        await(() -> events.size() >= 5);

        assertTrue(events.toString(), events.contains("filter too low by LogLevelFilter"));
        assertTrue(events.toString(), events.contains("filter speed hack by LogTypeFilter"));
        assertTrue(events.toString(), events.contains("filter low gold by DuplicateLogFilter"));
        assertTrue(events.toString(), events.contains("success low gold"));
        assertTrue(events.toString(), events.contains("success no castle"));
        // A filtered log never reaches the server.
        assertEquals(null, collected("logger-filter", "too low"));
    }

    @Test
    public void storedLogsAreSentWithTheNextTransferAndLeaveTheStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A batch stored under the app key as if left over from an earlier run, carrying its own
        // project name, version and transaction ID.
        LogData stored = new LogData();
        stored.setLogType("NORMAL");
        stored.setLogLevel(LogLevel.WARN);
        stored.setLogMessage("kept from the last run");
        stored.put("projectName", "logger-stored");
        stored.put("logVersion", "V2");
        stored.put("transactionID", "stored-1");
        LogStorage.getInstance().store(context, "logger-stored", new LogBatch(Collections.singletonList(stored)));

        Logger logger = newLogger("logger-stored");
        // The logger's first log of this run starts a transfer that also carries the stored batch.
        logger.info("NORMAL", "first of this run");
        await(() -> collected("logger-stored", "kept from the last run") != null);

        assertEquals("WARN", collected("logger-stored", "kept from the last run").getString("logLevel"));
        // After sending, loading for the same key gives null, so the batch left the storage.
        assertEquals(null, LogStorage.getInstance().load(context, "logger-stored"));
    }
}
