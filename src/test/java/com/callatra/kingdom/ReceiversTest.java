/*
 * Checks the install referrer receiver and local notification scheduling by running commands
 * through Start.run and reading "return" lines and "notification title: text" lines from their
 * output. Each test launches the game first. The "home" command sends the game behind the home
 * screen; the tests show a notification that comes due while the game is in front is not shown, so
 * "home" runs before scheduling any notification meant to appear.
 */
package com.callatra.kingdom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
    }

    @Test
    public void referrerBroadcastIsStoredAndReadBack() throws Exception {
        String util = "com.callatra.kingdom.CallatraAndroidUtil GetReferrer";
        // Before any broadcast the referrer is null, and an empty referrer= keeps it null; a
        // non-empty value is stored and returned still percent-encoded, as utm_source%3Dads.
        assertTrue(Start.run(util).contains("return null"));
        Start.run("broadcast com.android.vending.INSTALL_REFERRER referrer=");
        assertTrue(Start.run(util).contains("return null"));
        Start.run("broadcast com.android.vending.INSTALL_REFERRER referrer=utm_source%3Dads");
        assertTrue(Start.run(util).contains("return utm_source%3Dads"));
    }

    @Test
    public void alarmShowsTheNotificationUnlessCancelled() throws Exception {
        String receiver = "com.callatra.kingdom.LocalNotificationReceiver ";
        Start.run("home");
        // Notification 3 is set with 300 and cancelled before it fires; notification 4 with 0
        // fires at once, so only Harvest may appear.
        String shown = Start.run(receiver + "SetNotification 3 300 \"Castle\" \"Built\" ticker 1 1")
                + Start.run(receiver + "CancelNotification 3")
                + Start.run(receiver + "SetNotification 4 0 \"Harvest\" \"Ready\" ticker 0 0");
        // The wait outlasts the 300 given to notification 3, so a cancel that did not take would
        // show Castle in the run below.
        Thread.sleep(400);
        // This extra run gathers whatever was printed during the wait.
        shown += Start.run("com.callatra.kingdom.CallatraAndroidUtil GetLocaleCountryCode");
        assertTrue(shown, shown.contains("notification Harvest: Ready"));
        assertFalse(shown, shown.contains("Castle"));
    }

    @Test
    public void notificationDueWhileTheGameIsInFrontIsSkipped() throws Exception {
        String receiver = "com.callatra.kingdom.LocalNotificationReceiver SetNotification ";
        // Set while the game is in front, so its output holds no notification; the same kind of
        // call after "home" shows Castle.
        String inFront = Start.run(receiver + "5 0 \"Harvest\" \"Ready\" ticker 0 0");
        Start.run("home");
        String away = Start.run(receiver + "6 0 \"Castle\" \"Built\" ticker 0 0");
        assertFalse(inFront, inFront.contains("notification"));
        assertTrue(away, away.contains("notification Castle: Built"));
    }

    @Test
    public void reschedulingAnIdShowsTheNewWords() throws Exception {
        String receiver = "com.callatra.kingdom.LocalNotificationReceiver ";
        Start.run("home");
        // Setting the same id 26 again with 0 replaces the earlier one, so only the new text
        // appears.
        Start.run(receiver + "SetNotification 26 60000 \"Harvest\" \"Wheat is ready\" ticker 1 0");
        String shown = Start.run(receiver + "SetNotification 26 0 \"Harvest\" \"Corn is ready\" ticker 1 0");
        assertTrue(shown, shown.contains("notification Harvest: Corn is ready"));
        assertFalse(shown, shown.contains("Wheat"));
    }
}
