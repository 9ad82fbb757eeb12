/*
 * Checks the logging client against a local server whose "log server:" lines are printed to
 * System.out and captured here. Before each test the client is initialized with that server's
 * port. The tests then send logs by level, engine-reported exceptions and uncaught thread
 * exceptions, and look for the matching printed lines. The crash tests also check which activity
 * was started: the crash report screen appears, and it sends the crash when its positive button is
 * pressed. Waiting is done by polling the captured text while the main looper is idled.
 */
package com.pridalio.android.logncrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.logncrash.internal.CrashLogger;
import com.pridalio.android.logncrash.internal.CrashReportDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;

/**
 * Log & Crash against the log server stand-in: logs by level, and an uncaught crash that the user
 * agrees to report on the crash report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastLogTest {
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
     * A new buffer for each test, since JUnit builds a new instance per test method; every
     * assertion on printed lines searches it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Application application;

    @Before
    public void setUp() throws Exception {
        // Each test starts the server and builds the collector address from the port that start()
        // returns.
        int port = server.StandInServer.start();
        application = RuntimeEnvironment.getApplication();
        stdout = System.out;
        // Autoflush is on so each printed line reaches the buffer at once and the polling in
        // waitFor can see it.
        System.setOut(new PrintStream(out, true));
        // The key "lnc-key" and the log type "game-log" given here are the ones the expected
        // server lines end with, for example "INFO game-log \"harvest done\" of lnc-key".
        assertTrue(ToastLog.initialize(application, "http://127.0.0.1:" + port, 0, "lnc-key", "kingdom", "game-log"));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void logsAndUnityExceptionsReachTheCollector() throws Exception {
        assertEquals("game-log", ToastLog.getLogType());
        ToastLog.info("harvest done");
        // Deduplication is switched on after the info log, so only the two identical error logs
        // that follow are affected.
        ToastLog.setDeduplicate(true);
        ToastLog.error("Castle", "gate jammed");
        ToastLog.error("Castle", "gate jammed");
        // The FATAL line is the only one waited for; the buffer is then read once, so the earlier
        // info and error lines are expected to be printed by then.
        assertTrue(ToastLog.sendUnityMessage("crash", "fatal", "NullReferenceException", "at Castle.Build()"));
        waitFor(() -> out.toString().contains("log server: FATAL game-log \"NullReferenceException\" of lnc-key"));
        String lines = out.toString();
        assertTrue(lines, lines.contains("log server: INFO game-log \"harvest done\" of lnc-key"));
        // indexOf equals lastIndexOf when "gate jammed" is printed once, which shows the repeated
        // error was dropped.
        assertEquals(lines, lines.indexOf("\"gate jammed\""), lines.lastIndexOf("\"gate jammed\""));
    }

    /** Unity's script: initialize with the application and the collector's address, then an exception from C#. */
    @Test
    public void unityInitializesAndItsExceptionReachesTheCollector() throws Exception {
        // Set before launch so that Start.launch sees it.
        System.setProperty("start.quiet", "200");
        start.Start.launch();
        // Start.run takes the class name, then the method name, then the arguments separated by
        // spaces; its returned text holds "return true" when the call returned true.
        String lnc = "com.pridalio.android.logncrash.ToastLog ";
        assertTrue(start.Start.run(lnc + "initialize activity " + ToastLog.DEFAULT_HTTPS_COLLECTOR_ADDR + " 0 lnc-unity kingdom game-log").contains("return true"));
        start.Start.run(lnc + "sendUnityMessage crash fatal IndexOutOfRangeException at Wall.Repair()");
        waitFor(() -> out.toString().contains("log server: FATAL game-log \"IndexOutOfRangeException\" of lnc-unity"));
        // The quotes keep "wall breached" together as one argument, as the expected WARN line
        // shows.
        start.Start.run(lnc + "warn \"wall breached\"");
        waitFor(() -> out.toString().contains("log server: WARN game-log \"wall breached\" of lnc-unity"));
    }

    @Test
    public void uncaughtCrashIsSentWhenTheUserAgrees() throws Exception {
        // The exception is not caught on this thread, so it reaches the default handler that
        // initialize installed in setUp.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("tower fell");
        });
        crashing.start();
        // join waits until the thread and its uncaught handler are done, so the started activity
        // is already queued when it is read.
        crashing.join();
        Intent report = shadowOf(application).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), report.getComponent().getClassName());
        // setup creates and shows the report screen's dialog, and pressing the positive button
        // stands for the user agreeing to send the report.
        Robolectric.buildActivity(CrashReportDialog.class, report).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The crash is sent with the exception's toString as its message, giving
        // "java.lang.IllegalStateException: tower fell".
        waitFor(() -> out.toString().contains("log server: FATAL game-log \"java.lang.IllegalStateException: tower fell\" of lnc-key"));
    }

    /** Crash reports turned off by the report screen, then Log & Crash set up again: a crash opens one report. */
    @Test
    public void crashAfterInitializingAgainOpensOneReport() throws Exception {
        // Turns reports off as the report screen would, before initialize runs a second time in
        // the same test.
        CrashLogger.setReportFlag(false);
        assertTrue(ToastLog.initialize(application, "http://127.0.0.1:" + server.StandInServer.start(), 0, "lnc-key", "kingdom", "game-log"));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("bridge fell");
        });
        crashing.start();
        crashing.join();
        Intent report = shadowOf(application).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), report.getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so null here means the crash
        // started exactly one report screen and not one per initialize.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about 10 seconds at the least. Each round idles
     * the main looper so that tasks posted to it can run. If the condition never holds, the final
     * assert fails.
     */
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.get());
    }
}
