/*
 * Checks domain selection for one group holding two addresses: a loopback port that does not
 * answer and a path on the local server. Before any measurement getOptimizedDomain returns the
 * addresses in the order they were added. After one scheduler run, the answering address must come
 * first, and the database named in the configuration must hold exactly one analyzed row pointing
 * at it.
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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Domain selection: the domains are tested against what answers, and the analysis kept in the
 * SQLite store picks the one that answered.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainOptimizerTest {
    @Test
    public void answeringDomainIsChosenAndKept() throws Exception {
        int port = server.StandInServer.start();
        // Port 1 on loopback serves as the address that does not answer.
        String unreachable = "http://127.0.0.1:1/";
        String answering = "http://127.0.0.1:" + port + "/launching/";
        Context context = RuntimeEnvironment.getApplication();
        DomainOptimizer optimizer = DomainOptimizer.getInstance();
        // The database name set here is the file that the query below opens; the cool time of 0
        // and the 10 ms loop interval are the settings under which the run is expected to finish
        // inside the latch wait.
        optimizer.init(context, new DomainOptimizerConfiguration.Builder()
                .setDBName("optimal-test.db")
                .setSchedulingCoolTimeMs(0)
                .setNetworkTestLoopIntervalMs(10)
                .build());
        optimizer.addGroupData("LNC", "REAL", Arrays.asList(unreachable, answering));
        // No measurement has run yet, so the list is still in the order it was added.
        assertEquals(Arrays.asList(unreachable, answering), optimizer.getOptimizedDomain("LNC", "REAL"));

        // The scheduler's callback releases the latch, and the 30 second await bounds the test if
        // the callback never comes.
        CountDownLatch scheduled = new CountDownLatch(1);
        optimizer.startScheduler("REAL", scheduled::countDown);
        assertTrue(scheduled.await(30, TimeUnit.SECONDS));

        List<String> optimized = optimizer.getOptimizedDomain("LNC", "REAL");
        assertEquals(answering, optimized.get(0));
        // The query follows the analyzed data to its domain group and then to the target domain's
        // value. Exactly one row is expected, and it must be the answering address.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("optimal-test.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT t.value FROM tbl_analyzed_data a"
                     + " JOIN tbl_domain_group d ON a.domain_group_id = d.id"
                     + " JOIN enum_target_domain t ON d.target_domain_id = t.id", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(answering, rows.getString(0));
        }
    }
}
