package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The server push and web view job as Unity runs it: a message pushed to the member over the
 * lighthouse, the certification check, and the customer center and notice views opening.
 */
@RunWith(RobolectricTestRunner.class)
public class HspPushAndWebTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void pushedMessageAndWebViews() throws Exception {
        long member = login(CORE + "hspCoreCall 1 1 2$", 1, 3);
        String out = Start.run("com.milevo.hsp.deprecated.HspMessage hspMsgCall 3 2 " + member + "$11$hello there$");
        sent(out, "onMessageReceive");
        assertEquals(0, code(sent(out, "onMessageSend"), 1));
        UnityMessage count = sent(Start.run("com.milevo.hsp.deprecated.HspMessage hspMsgCall 1 3 "), "onNewMessageCountLoad");
        assertEquals(3, count.getIntValue());
        assertEquals(1, count.getIntValue());

        UnityMessage check = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 7 4 "), "onToastUserAuthValid");
        assertEquals(4, check.getIntValue());
        assertEquals("", check.getStringValue());
        assertTrue(check.getBoolValue());
        UnityMessage certified = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 36 5 0$"), "onToastUserAuthValidToken");
        assertEquals(5, certified.getIntValue());
        assertTrue(certified.getStringValue().startsWith("CT"));
        assertEquals(0, code(certified, -1));
        UnityMessage after = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 7 6 "), "onToastUserAuthValid");
        assertEquals(6, after.getIntValue());
        assertTrue(after.getStringValue().matches("\\d{8}"));
        assertFalse(after.getBoolValue());

        assertWeb(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 20 7 25$HSPUI://supports.cscenter$"), "/hsp/web/cs?", 200);
        assertWeb(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 20 8 23$HSPUI://supports.notice$"), "/hsp/web/notice/notice.nhn?gameNo=1001", 200);
    }
}
