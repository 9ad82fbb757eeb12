/*
 * Drives the logger through Start commands that pass JSON requests to a dispatcher. Each command's
 * returned text is read for the server's printed line and for the callbacks sent back to the
 * engine by UnitySendMessage. Before each test, the setup launches, initializes the logger bridge,
 * initializes the logger with an app key and the REAL zone, and registers four callback names. The
 * tests then check sent, filtered, refused and saved logs, resending when the network returns, and
 * crash reports.
 */
package com.pridalio.android.unity.logger;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The logger as Unity drives it: initialize, the listener, logs of each level and user fields,
 * against the log server stand-in (its console lets INFO and above through and drops repeats).
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUnityLoggerTest {
    /**
     * Holds the default handler from before any test of the class, so the class-level teardown can
     * put it back.
     */
    private static Thread.UncaughtExceptionHandler uncaughtHandler;

    @BeforeClass
    public static void keepUncaughtHandler() {
        uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The crash reporters that the tests installed leave with them. */
    @AfterClass
    public static void restoreUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }

    /**
     * Prefix for a Start command that hands one JSON request to the dispatcher.
     */
    private static final String DISPATCH = "com.cynovio.android.unity.core.Dispatcher dispatch ";
    /**
     * Prefix of the engine callback lines; the callback name follows, for example OnLogSuccess.
     */
    private static final String TO_UNITY = "UnitySendMessage CynoVioUnityPlugin ";

    @Before
    public void setUp() throws Exception {
        System.setProperty("start.quiet", "300");
        Start.launch();
        Start.run("com.pridalio.android.unity.logger.ToastUnityLogger initialize");
        // Initialization must report isSuccessful true, or no test runs against a ready logger.
        assertTrue(Start.run(request("initialize", "{\"appKey\":\"kingdom-logs\",\"serviceZone\":\"REAL\"}"))
                .contains("\"isSuccessful\":true"));
        // Registers the callback names that the assertions search for after TO_UNITY.
        Start.run(request("setLoggerListener",
                "{\"success\":\"OnLogSuccess\",\"filter\":\"OnLogFilter\",\"save\":\"OnLogSave\",\"error\":\"OnLogError\"}"));
    }

    private static String request(String action, String payload) {
        return DISPATCH + "{\"uri\":\"toast://logger/" + action + "\",\"transactionId\":\"t-" + action + "\",\"payload\":" + payload + "}";
    }

    /**
     * The level and message are placed into the JSON without escaping, so callers pass text with
     * no quotes or backslashes.
     */
    private static String log(String level, String message) throws Exception {
        return Start.run(request("log", "{\"level\":\"" + level + "\",\"message\":\"" + message + "\"}"));
    }

    @Test
    public void logsReachTheServerOrAreFilteredAndUnityHears() throws Exception {
        String field = Start.run(request("setUserField", "{\"key\":\"guild\",\"value\":\"north\"}"));
        // The echoed uri has its slashes escaped, as in toast:\/\/logger\/setUserField.
        assertTrue(field, field.contains("\"uri\":\"toast:\\/\\/logger\\/setUserField\""));
        String sent = log("INFO", "castle built");
        assertTrue(sent, sent.contains("log server: INFO NORMAL \"castle built\" of kingdom-logs"));
        // The success callback must carry the user field that was set before this log.
        assertTrue(sent, sent.contains(TO_UNITY + "OnLogSuccess") && sent.contains("\"guild\":\"north\""));

        String repeated = log("INFO", "castle built");
        // Repeating the same INFO message is filtered, and the filter's name appears in the
        // callback.
        assertTrue(repeated, repeated.contains(TO_UNITY + "OnLogFilter") && repeated.contains("DuplicateLogFilter"));
        String debug = log("DEBUG", "tick");
        // DEBUG is below the INFO level, which the filter callback names.
        assertTrue(debug, debug.contains(TO_UNITY + "OnLogFilter") && debug.contains("\"logLevel\":\"INFO\""));
        String refused = log("ERROR", "");
        // An empty message is refused, and the error callback says the body is required.
        assertTrue(refused, refused.contains(TO_UNITY + "OnLogError") && refused.contains("body is required"));
        String invalid = Start.run(request("setUserField", "{\"key\":\"guild\"}"));
        assertTrue(invalid, invalid.contains("\"isSuccessful\":false"));
    }

    @Test
    public void logsWithoutNetworkAreSavedAndSentWhenItReturns() throws Exception {
        // With no network the log is saved, and no server line is printed.
        Start.run("device network NONE");
        String saved = log("WARN", "offline raid");
        assertTrue(saved, saved.contains(TO_UNITY + "OnLogSave") && !saved.contains("log server:"));

        // Switching back to WIFI sends the saved log, and the success callback follows in the same
        // output.
        String resent = Start.run("device network WIFI");
        assertTrue(resent, resent.contains("log server: WARN NORMAL \"offline raid\"") && resent.contains(TO_UNITY + "OnLogSuccess"));
    }

    @Test
    public void crashesAreSentAsCrashLogs() throws Exception {
        // A reported engine exception is sent as a FATAL log of type CRASH with the given message.
        String reported = Start.run(request("report",
                "{\"message\":\"NullReferenceException\",\"dumpData\":\"at Castle.Build()\"}"));
        assertTrue(reported, reported.contains("log server: FATAL CRASH \"NullReferenceException\" of kingdom-logs"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The uncaught crash happens on another thread, so stdout is captured around start and
        // join; finally restores it.
        System.setOut(new PrintStream(out, true));
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("gate jammed");
            });
            crashing.start();
            crashing.join();
        } finally {
            System.setOut(stdout);
        }
        // The crash handler sends the exception's toString as the message of a FATAL CRASH log.
        assertTrue(out.toString(), out.toString().contains("log server: FATAL CRASH \"java.lang.IllegalStateException: gate jammed\""));
    }
}
