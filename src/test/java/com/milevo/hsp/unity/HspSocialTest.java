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
 * The profile, ranking and social job as Unity runs it (HspMyProfile, HspRanking, HspAmigo, HspSocial):
 * two members of one device become mates and one follows the other.
 */
@RunWith(RobolectricTestRunner.class)
public class HspSocialTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void profileRankingAndMates() throws Exception {
        long facebook = login(CORE + "hspCoreCall 1 1 2$", 1, 3);
        Start.run(CORE + "hspCoreCall 2 2 ");
        long guest = login(CORE + "hspCoreCall 19 3 ", 3, 1);

        UnityMessage profile = sent(Start.run("com.milevo.hsp.unity.HspMyProfile loadMyProfile 4"), "onMyProfileLoad");
        assertEquals(4, profile.getIntValue());
        profile.getIntValue();
        assertEquals(0, code(profile, -1));

        assertEquals(0, code(sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 3 5 1500$1$5$hello$"), "onRankingReport"), 0));
        UnityMessage rankings = sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 0 6 "), "onRankingsLoad");
        assertEquals(6, rankings.getIntValue());
        assertEquals(1, rankings.getIntValue());
        int ranking = rankings.getIntValue();
        UnityMessage scores = sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 4 7 " + ranking + "$0$3$1$10$"),
                "onRankingScoresOfUsersLoad");
        assertEquals(7, scores.getIntValue());
        int mine = scores.getIntValue();
        assertEquals("return 1500.0", line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingScoreGet 0 " + mine + "$"), "return "));
        assertEquals("return hello", line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingScoreGet 4 " + mine + "$"), "return "));

        // the guest proposes to the Facebook member, who accepts when it comes back
        UnityMessage proposed = sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 0 8 1$" + facebook + "$"), "onMatesPropose");
        assertEquals(0, relationResult(proposed, 8, guest, facebook));
        assertEquals(3, relationResult(sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 0 9 1$" + facebook + "$"),
                "onMatesPropose"), 9, guest, facebook));
        UnityMessage followed = sent(Start.run("com.milevo.hsp.deprecated.HspSocial hspSocialCall 0 10 1$" + facebook + "$"), "onMembersFollow");
        assertEquals(10, followed.getIntValue());
        assertEquals(1, followed.getIntValue());
        Start.run(CORE + "hspCoreCall 2 11 ");
        assertEquals(facebook, login(CORE + "hspCoreCall 1 12 2$", 12, 3));

        UnityMessage profiles = sent(Start.run("com.milevo.hsp.unity.HspProfile hspLoadProfiles [" + guest + "] 16"), "onProfilesLoad");
        assertEquals(16, profiles.getIntValue());
        assertEquals(1, profiles.getIntValue());
        int other = profiles.getIntValue();
        assertEquals("return guest" + guest, line(Start.run("new com.milevo.hsp.unity.HspProfile " + other + " : getNickname"), "return "));
        UnityMessage detailed = sent(Start.run("new com.milevo.hsp.unity.HspProfile " + other + " : loadDetailedProfile 17"),
                "onDetailedProfileLoad");
        assertEquals(17, detailed.getIntValue());
        int detail = detailed.getIntValue();
        // the guest follows the Facebook member
        assertEquals("return 1", line(Start.run("new com.milevo.hsp.unity.HspDetailedProfile " + detail + " : getRelationTypeToMe"), "return "));
        assertEquals("return 0", line(Start.run("new com.milevo.hsp.unity.HspDetailedProfile " + detail + " : getRelationTypeFromMe"), "return "));

        assertEquals(0, relationResult(sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 1 13 1$" + guest + "$"),
                "onMatesAccept"), 13, facebook, guest));
        UnityMessage mates = sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 9 14 0$10$"), "onAmigoMatesLoad");
        assertEquals(14, mates.getIntValue());
        assertEquals(1, mates.getIntValue());
        assertEquals(guest, mates.getLongValue());
        UnityMessage followers = sent(Start.run("com.milevo.hsp.deprecated.HspSocial hspSocialCall 8 15 0$10$"), "onFollowersLoad");
        assertEquals(15, followers.getIntValue());
        assertEquals(1, followers.getIntValue());
    }
}
