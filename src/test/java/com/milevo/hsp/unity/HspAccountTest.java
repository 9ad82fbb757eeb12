package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The account job as Unity runs it (HspCore): a guest and a Facebook login, state, logout, server time,
 * reset and withdraw, against the HSP stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HspAccountTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void accountLoginLogoutResetWithdraw() throws Exception {
        long guest = login(CORE + "hspCoreCall 19 1 ", 1, 1);
        assertEquals("return 1", line(Start.run(CORE + "hspCoreGet 1 "), "return "));
        assertEquals(0, code(sent(Start.run(CORE + "hspCoreCall 2 2 "), "onLogout"), 0));

        long facebook = login(CORE + "hspCoreCall 1 3 2$", 3, 3);
        assertNotEquals(guest, facebook);
        assertTrue(line(Start.run(CORE + "hspCoreGet 2 "), "return ").startsWith("return FB"));
        UnityMessage utc = sent(Start.run(CORE + "hspCoreCall 9 4 "), "onServerUtcReceive");
        assertEquals(4, utc.getIntValue());
        assertTrue(utc.getStringValue().matches("\\d{14}"));

        assertEquals(0, code(sent(Start.run(CORE + "hspCoreCall 4 5 "), "onAccountReset"), 0));
        long again = login(CORE + "hspCoreCall 19 6 ", 6, 1);
        assertNotEquals(facebook, again);
        assertEquals(0, code(sent(Start.run(CORE + "hspCoreCall 5 7 "), "onAccountWithdraw"), 0));
        assertNotEquals(again, login(CORE + "hspCoreCall 19 8 ", 8, 1));
    }
}
