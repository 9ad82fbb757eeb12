/*
 * Checks crash reporting and SDK core start-up against the in-process CynoVioCoreServer and
 * Robolectric's log capture. The crash test enables the crash reporter on a new logger, lets a
 * thread die of an uncaught exception, then searches the server's logs for the crash record and
 * decodes its Base64 dump. The start-up test puts a project id in the app's manifest meta-data,
 * builds SdkCore and calls initialize by reflection, then reads the lines logged under the
 * CynoVio.CoreServices tag.
 */
package com.cynovio.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.cynovio.android.CynoVioLog;
import com.cynovio.android.SdkCore;
import com.cynovio.android.logger.LoggerConfiguration;
import com.cynovio.android.logger.LoggerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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
        // The crash reporter must be enabled before the thread throws, or nothing catches the
        // exception.
        LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey("crash-report").setEnabledCrashReporter(true).build());
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("the dragon ate the castle");
            }
        }, "game");
        game.start();
        // Waits up to 20 seconds for the thread to end; the record is looked for only afterwards,
        // so it must already be at the server once the thread is gone.
        game.join(20000);

        JSONObject crash = null;
        for (JSONObject log : CynoVioCoreServer.logs()) {
            // Matches on the exception message inside the body and keeps the last match.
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
        // The dump is Base64 without line breaks; decoded, it starts with the exception's own text
        // and includes a runtime memory line.
        String dump = new String(Base64.decode(crash.getString("dmpData"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(dump, dump.startsWith("java.lang.IllegalStateException: the dragon ate the castle"));
        assertTrue(dump, dump.contains("[Runtime memory] total: "));
    }

    @Test
    public void initializeAfterAnActivityExistsTellsTheServicesOfTheFirstSession() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo;
        // An app without manifest meta-data has a null bundle, so one is made before the project
        // id is put in.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("com.pridalio.sdk.ToastProjectId", "kingdom-project");
        // Reflection with setAccessible reaches the constructor and initialize whatever their
        // access.
        Constructor<SdkCore> core = SdkCore.class.getDeclaredConstructor();
        core.setAccessible(true);
        Method initialize = SdkCore.class.getDeclaredMethod("initialize", Context.class);
        initialize.setAccessible(true);
        // DEBUG lets the session line be logged; clearing first leaves only this initialize's
        // lines, and finally puts the level back to INFO even if initialize throws.
        CynoVioLog.setLogLevel(Log.DEBUG);
        ShadowLog.clear();
        try {
            initialize.invoke(core.newInstance(), application);
        } finally {
            CynoVioLog.setLogLevel(Log.INFO);
        }

        String sessions = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CynoVio.CoreServices")) {
            sessions += item.msg + "\n";
        }
        // The first line must report session 1 for the project id put in the meta-data, so that id
        // reached the services.
        assertTrue(sessions, sessions.startsWith("Session 1 of LaunchingClient{kingdom-project"));
    }
}
