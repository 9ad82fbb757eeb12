package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Start;

/**
 * HspUtil as Unity calls it: whether a URI is supported, the age question, and the settings and
 * terms screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HspUtilScreensTest {
    /**
     * The trailing space separates the class name from the method name and its arguments on the
     * one command line.
     */
    private static final String UTIL = "com.milevo.hsp.unity.HspUtil ";

    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void isSupportedUriAnswersForTheUri() throws Exception {
        assertEquals("return true", line(Start.run(UTIL + "hspUtilGet 20 23$HSPUI://supports.notice$"), "return "));
        assertEquals("return false", line(Start.run(UTIL + "hspUtilGet 20 19$https://example.com$"), "return "));
    }

    /** The address book is the device's contacts, read with READ_CONTACTS only. */
    @Test
    public void addressBookAnswersTheDevicesContacts() throws Exception {
        // Asked before READ_CONTACTS is granted, the count call answers code 16401 rather than a
        // count.
        assertEquals(16401, code(sent(Start.run(UTIL + "hspUtilCall 16 1 "), "onGetAddressBookInfosCount"), 1));
        // The SIM's country is set before the contacts are added, and the local number
        // 010-1234-5678 comes back in international form as +821012345678.
        Start.run("device sim 45005 \"SK Telecom\" kr");
        Start.run("device contact \"Lee Jun\" +821098765432");
        Start.run("device contact \"Kim Minji\" 010-1234-5678");
        Start.run("grant android.permission.READ_CONTACTS");
        // Names and numbers come back length-prefixed ("9$Kim Minji$"), with Kim Minji listed
        // ahead of Lee Jun even though Lee Jun was added first.
        assertTrue(Start.run(UTIL + "hspUtilCall 5 2 0$10$").contains("onGetAddressBookInfos 2$2$9$Kim Minji$13$+821012345678$7$Lee Jun$13$+821098765432$3$SNS$0$"));
    }

    /** Yes to "under 19?" asks the parents' question, whose Yes is "permitted"; No is an adult. */
    @Test
    public void ageAnswersMatchTheQuestions() throws Exception {
        // The int value sent back matches the call's second number: 1 here, 2 for the second call
        // below, and 2 and 3 in the terms calls.
        assertTrue(Start.run(UTIL + "hspUtilCall 2 1 ").contains("dialog : This game is for adults. Are you under 19? [Yes, No]"));
        assertTrue(Start.run("press Yes").contains("dialog : Do your parents permit you to play this game? [Yes, No]"));
        UnityMessage permitted = sent(Start.run("press Yes"), "onAgeRequirementCheck");
        assertEquals(1, permitted.getIntValue());
        assertEquals(1, permitted.getIntValue());

        // This second call starts again at the first question, so "No" answers "under 19?", not
        // the parents' question.
        Start.run(UTIL + "hspUtilCall 2 2 ");
        UnityMessage adult = sent(Start.run("press No"), "onAgeRequirementCheck");
        assertEquals(2, adult.getIntValue());
        assertEquals(2, adult.getIntValue());
    }

    /**
     * Korean devices are asked for the terms (TERMS_ONLY); the required terms open the agree button.
     * The ad push agreement alone answers once.
     */
    @Test
    @Config(qualifiers = "ko")
    public void settingsAndTermsScreensOpenAndClose() throws Exception {
        // Call 34 opens the system's application details screen. Leaving it with back sends code 0
        // once the settings activity has closed.
        assertTrue(Start.run(UTIL + "hspUtilCall 34 1 ").contains("action=android.settings.APPLICATION_DETAILS_SETTINGS"));
        String settings = Start.run("back");
        assertTrue(settings, settings.contains("closed com.ixrorio.hsp.util.ApplicationSettingsActivity"));
        assertEquals(0, code(sent(settings, "onShowApplicationSettings"), 0));

        assertTrue(Start.run(UTIL + "hspUtilCall 35 2 3$").contains("activity #Intent;launchFlags=0x34000000;component=com.milevo.SK10392/com.ixrorio.hsp.ui.HSPUiActivity;end"));
        // The required terms are agreed before "Agree" is pressed, because that button opens only
        // after they are.
        assertTrue(Start.run("press Agree to the required terms").contains("pressed Agree to the required terms"));
        String agreed = Start.run("press Agree");
        assertTrue(agreed, agreed.contains("closed com.ixrorio.hsp.ui.HSPUiActivity"));
        UnityMessage shown = sent(agreed, "onShowTermsView");
        assertEquals(2, shown.getIntValue());
        assertTrue(shown.getBoolValue());

        // the ad push agreement alone (PUSH_ONLY) answers once, true, also when left with back
        assertTrue(Start.run(UTIL + "hspUtilCall 35 3 4$").contains("component=com.milevo.SK10392/com.ixrorio.hsp.ui.HSPUiActivity"));
        String left = Start.run("back");
        assertTrue(left, left.contains("closed com.ixrorio.hsp.ui.HSPUiActivity"));
        // The split limit of -1 keeps trailing empty pieces, so one message counts as 2 pieces
        // minus 1, even when it ends the output.
        assertEquals(left, 1, left.split("UnitySendMessage HspManager onShowTermsView ", -1).length - 1);
        UnityMessage pushOnly = sent(left, "onShowTermsView");
        assertEquals(3, pushOnly.getIntValue());
        assertTrue(pushOnly.getBoolValue());
    }
}
