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
 * reset and withdraw, the transfer of an account by its key and the mapping to IdPs, against the HSP
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HspAccountTest {
    /**
     * Read before and after the logout: while logged in the page carries the login token (LT...),
     * after the logout the call returns null.
     */
    private static final String REAUTH_URL = "com.milevo.hsp.unity.HspUtil hspUtilGet 10 6$reauth$";

    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void accountLoginLogoutResetWithdrawTransferAndMapping() throws Exception {
        // Each login must answer its own handle. The last argument is the expected login type: 1
        // for the guest, 3 for Facebook, 0 for Google.
        long guest = login(CORE + "hspCoreCall 19 1 ", 1, 1);
        assertEquals("return 1", line(Start.run(CORE + "hspCoreGet 1 "), "return "));
        assertTrue(line(Start.run(REAUTH_URL), "return ").contains("&access_token=LT"));
        assertEquals(0, code(sent(Start.run(CORE + "hspCoreCall 2 2 "), "onLogout"), 0));
        // after the logout no re-authentication page is made with the logged-out member's token
        assertEquals("return null", line(Start.run(REAUTH_URL), "return "));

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
        long last = login(CORE + "hspCoreCall 19 8 ", 8, 1);
        assertNotEquals(again, last);

        // a transfer key issued on the last guest logs it in on the Facebook member's session, once
        UnityMessage issued = sent(Start.run(CORE + "hspCoreCall 12 9 "), "onTransferKey");
        assertEquals(9, issued.getIntValue());
        String key = issued.getStringValue();
        // A skip of -1 drops nothing, because the handle and the key were already read off this
        // message.
        assertEquals(0, code(issued, -1));
        Start.run(CORE + "hspCoreCall 2 10 ");
        assertEquals(facebook, login(CORE + "hspCoreCall 1 11 2$", 11, 3));
        // The key is sent length-prefixed (its length, '$', the key, '$'), like every string
        // argument.
        assertEquals(0, code(sent(Start.run(CORE + "hspCoreCall 13 12 " + key.length() + "$" + key + "$"), "onCompleted"), 0));
        // The transfer moved the session to the last guest's member number, not the Facebook
        // member's.
        assertEquals(last, myMemberNo(13));
        // A key works once: using the spent key again answers a nonzero code.
        assertEquals(0x210003, code(sent(Start.run(CORE + "hspCoreCall 13 14 " + key.length() + "$" + key + "$"), "onCompleted"), 0));

        // the device's Facebook user is the Facebook member's: mapping the guest to it is refused,
        // remapping without force names the holder, remapping with force moves it
        UnityMessage refused = sent(Start.run(CORE + "hspCoreCall 7 15 2$"), "onAccountMapping");
        assertEquals(15, refused.getIntValue());
        // UnityMessage is read strictly in order, so bare reads only step over fields that come
        // before the code.
        refused.getIntValue();
        assertEquals(last, refused.getLongValue());
        refused.getStringValue();
        assertEquals(1310829, code(refused, -1));
        UnityMessage held = sent(Start.run(CORE + "hspCoreCall 8 16 2$false$"), "onAccountRemapping");
        assertEquals(16, held.getIntValue());
        assertEquals(facebook, held.getLongValue());
        held.getIntValue();
        assertEquals(last, held.getLongValue());
        held.getStringValue();
        assertEquals(1310829, code(held, -1));
        UnityMessage remapped = sent(Start.run(CORE + "hspCoreCall 8 17 2$true$"), "onAccountRemapping");
        assertEquals(17, remapped.getIntValue());
        assertEquals(last, remapped.getLongValue());
        // The int after the member number is 3, the login type asserted for Facebook logins.
        assertEquals(3, remapped.getIntValue());
        Start.run(CORE + "hspCoreCall 2 18 ");
        long mapped = login(CORE + "hspCoreCall 1 19 2$", 19, 3);
        assertEquals(last, mapped);
        assertNotEquals(facebook, mapped);

        // Google mapped beside Facebook: each login answers the IdP that it logged in with
        UnityMessage google = sent(Start.run(CORE + "hspCoreCall 8 20 4$false$"), "onAccountRemapping");
        assertEquals(20, google.getIntValue());
        assertEquals(last, google.getLongValue());
        google.getIntValue();
        google.getLongValue();
        google.getStringValue();
        assertEquals(0, code(google, -1));
        Start.run(CORE + "hspCoreCall 2 21 ");
        assertEquals(last, login(CORE + "hspCoreCall 1 22 2$", 22, 3));
        Start.run(CORE + "hspCoreCall 2 23 ");
        // A Google login answers login type 0, as in HspSignInTest.
        assertEquals(last, login(CORE + "hspCoreCall 1 24 4$", 24, 0));
    }

    /** The member number of my profile, as the server answers it. */
    private static long myMemberNo(int handle) throws Exception {
        UnityMessage profile = sent(Start.run("com.milevo.hsp.unity.HspMyProfile loadMyProfile " + handle), "onMyProfileLoad");
        profile.getIntValue();
        // The first int is the handle. The second indexes the profile object that HspProfile is
        // built from, and substring(7) drops "return ".
        int mine = profile.getIntValue();
        return Long.parseLong(line(Start.run("new com.milevo.hsp.unity.HspProfile " + mine + " : getMemberNo"), "return ").substring(7));
    }
}
