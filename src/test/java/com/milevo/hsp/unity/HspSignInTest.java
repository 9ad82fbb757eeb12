package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The IdP sign-ins as Unity runs them (HspCore, HspSocial): a Google login twice, a Twitter login,
 * through their sign-in stand-ins, then the Facebook friends of a Facebook member. One test, as HSP
 * starts once a process (a second launch's login never answers). The code reports a member of an
 * IdP other than Facebook with login type 0 (unknown).
 */
@RunWith(RobolectricTestRunner.class)
public class HspSignInTest {
    @Test
    public void googleTwitterLoginsAndFacebookFriends() throws Exception {
        // Launched inside the test rather than in @Before, since HSP starts only once per process.
        HspLines.launch();
        // Google: the same account finds the same member again
        long google = login(CORE + "hspCoreCall 1 1 4$", 1, 0);
        Start.run(CORE + "hspCoreCall 2 2 ");
        assertEquals(google, login(CORE + "hspCoreCall 1 3 4$", 3, 0));
        Start.run(CORE + "hspCoreCall 2 4 ");

        // Twitter: OAuth 1.0a, then HSP's token login
        long twitter = login(CORE + "hspCoreCall 1 5 24$", 5, 0);
        assertTrue(twitter != google);
        Start.run(CORE + "hspCoreCall 2 6 ");

        // Facebook friends: the Google member is among them with its IdP id
        login(CORE + "hspCoreCall 1 7 2$", 7, 3);
        UnityMessage friends = sent(Start.run("com.milevo.hsp.unity.HspSocial hspSocialCall 2 8 0$0$10$"), "onIdpFriendsLoad");
        assertEquals(8, friends.getIntValue());
        List<String> friendIds = new ArrayList<>();
        // The first int is the friend count. Each pass reads one friend's index from the message
        // and asks for that friend's IdP id.
        for (int i = friends.getIntValue(); i > 0; i--) {
            friendIds.add(line(Start.run("com.milevo.hsp.unity.HspSocial hspSocialGet 0 " + friends.getIntValue() + "$"), "return ")
                    .substring("return ".length()));
        }
        assertEquals(2, friendIds.size());
        // Read only after all indices, since the code follows them in the message.
        assertEquals(0, code(friends, -1));
        UnityMessage ids = sent(Start.run("com.milevo.hsp.unity.HspSocial hspSocialCall 1 9 1$" + google + "$"), "onIdpIdsLoad");
        assertEquals(9, ids.getIntValue());
        assertEquals(1, ids.getIntValue());
        assertEquals(google, ids.getLongValue());
        // The Google member's IdP id must be among the Facebook friends' ids.
        assertTrue(friendIds + " lacks the Google member", friendIds.contains(ids.getStringValue()));
    }
}
