package com.cynovio.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.cynovio.android.logger.LoggerConfiguration;
import com.cynovio.android.logger.LoggerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import server.CynoVioCoreServer;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
    }

    @Test
    public void uncaughtExceptionIsSentAsCrashLogBeforeTheThreadEnds() throws Exception {
        // The crash reporter runs only when it is enabled in the logger configuration.
        LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey("crash-report").setEnabledCrashReporter(true).build());
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("the dragon ate the castle");
            }
        }, "game");
        game.start();
        // By the time the thread has ended, the crash log must already be at the collector. The
        // join gives up after 20 s.
        game.join(20000);

        JSONObject crash = null;
        // The last matching log wins.
        for (JSONObject log : CynoVioCoreServer.logs()) {
            if (log.optString("body").contains("the dragon ate the castle")) {
                crash = log;
            }
        }
        assertNotNull(crash);
        assertEquals("CRASH", crash.getString("logType"));
        assertEquals("FATAL", crash.getString("logLevel"));
        assertEquals("android-java", crash.getString("CrashStyle"));
        assertEquals("proguard", crash.getString("SymMethod"));
        assertTrue(crash.getString("SessionID").length() > 0);
        // dmpData is Base64 without line breaks. It holds the exception text followed by the
        // runtime memory figures.
        String dump = new String(Base64.decode(crash.getString("dmpData"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(dump, dump.startsWith("java.lang.IllegalStateException: the dragon ate the castle"));
        assertTrue(dump, dump.contains("[Runtime memory] total: "));
    }
}
