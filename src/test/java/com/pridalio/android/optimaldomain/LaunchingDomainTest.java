/*
 * Plays the game's launch and login through Start commands, then polls the optimizer's default
 * database until an analyzed domain is stored. It then checks the stored value against the local
 * server's "/hsp/lnc/" address, and checks that the "LNC"/"ALPHA-KR" group returns only that
 * address.
 */
package com.pridalio.android.optimaldomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import start.Start;

/**
 * The optimal domain job as the game runs it: HSP's launching request (at the login) starts the
 * measurement of the launching zone's address, whose analysis is kept in the SQLite store.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchingDomainTest {
    @Test
    public void launchingAddressIsMeasuredAndKept() throws Exception {
        // Set before launch so that Start.launch sees it.
        System.setProperty("start.quiet", "1000");
        Start.launch();
        String launched = Start.run("com.milevo.hsp.unity.HspCore hspCoreGet 0 1001$12$kingdom-game$5$1.0.0$10$HspManager$");
        assertTrue(launched, launched.contains("return true"));
        // The login's output must name an lnc server address on loopback; the measurement that
        // this test waits for only begins after the login.
        String login = Start.run("com.milevo.hsp.unity.HspCore hspCoreCall 19 1 ");
        assertTrue(login, login.contains("lnc server: address http://127.0.0.1:"));
        // The expected address assumes start() returns the same port that the launching response
        // named.
        String lnc = "http://127.0.0.1:" + server.StandInServer.start() + "/hsp/lnc/";

        Context context = RuntimeEnvironment.getApplication();
        String kept = null;
        // Polls up to 300 times at 100 ms, about 30 seconds. The database is reopened read-only on
        // each round, and the loop stops once a row is found.
        for (int i = 0; i < 300 && kept == null; i++) {
            Thread.sleep(100);
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("toast_optimalnetwork.db").getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = db.rawQuery("SELECT t.value FROM tbl_analyzed_data a"
                         + " JOIN tbl_domain_group d ON a.domain_group_id = d.id"
                         + " JOIN enum_target_domain t ON d.target_domain_id = t.id", null)) {
                kept = rows.moveToFirst() ? rows.getString(0) : null;
            }
        }
        assertEquals(lnc, kept);
        // Once the analysis is stored, the group holds exactly that one address.
        assertEquals(Collections.singletonList(lnc), DomainOptimizer.getInstance().getOptimizedDomain("LNC", "ALPHA-KR"));
    }
}
