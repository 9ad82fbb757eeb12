/*
 * Launches HSP before the test, then logs a Facebook member and a guest in on one device and
 * drives HSP's Unity classes through text lines given to Start.run. Each reply is the last
 * UnitySendMessage line that sent() finds, and its fields are read strictly in order with the
 * UnityMessage getters. The handle in each line comes back as the reply's first int, which ties
 * every reply to its call. Order matters: the guest's proposal and follow come before the Facebook
 * member logs back in. The later ranking boards reuse the ranking id read early and count the two
 * scores the members reported.
 */
package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.HSPCacheManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;

import start.Start;

/**
 * The profile, ranking and social job as Unity runs it (HspMyProfile, HspRanking, HspAmigo, HspSocial):
 * two members of one device become mates and one follows the other; the profile fields a member sets,
 * and the rankings' reset dates, previous turn (after the operator's reset too) and game mate board.
 */
@RunWith(RobolectricTestRunner.class)
public class HspSocialTest {
    /**
     * Each test starts from a fresh launch, which also initializes HSP for game 1001 and asserts
     * that it answered true.
     */
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void profileRankingMatesAndProfileFields() throws Exception {
        // Login call 1 with IdP 2 is reported back as login type 3; the logout (call 2) before the
        // guest login lets the one device hold both members.
        long facebook = login(CORE + "hspCoreCall 1 1 2$", 1, 3);
        Start.run(CORE + "hspCoreCall 2 2 ");
        long guest = login(CORE + "hspCoreCall 19 3 ", 3, 1);

        // a push message whose data entry has no value cannot be sent: its handler hears the failed request
        ReqSendPushMsg push = new ReqSendPushMsg();
        // The header has to be filled before the request, as the message util sends it with the
        // request.
        MashupMessageUtil.makeHeader(push.header);
        // The null value is what makes this request fail before it reaches the server.
        push.param.put("gift", null);
        // The handler may run off the test thread, so it hands its result through the queue; poll
        // waits at most 5 s, and a null result means no callback came.
        final ArrayBlockingQueue<HSPResult> results = new ArrayBlockingQueue<HSPResult>(2);
        HSPResHandler handler = (context, result, data) -> results.add(result);
        MashupMessageUtil.request(push, handler);
        HSPResult failed = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("the handler heard nothing", failed);
        assertEquals("MASHUP", failed.getDomain());
        assertEquals(4098, failed.getCode());
        // the same with the request's own timeout (as the item delivery sends it)
        MashupMessageUtil.request(push, 15000L, handler);
        failed = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("the handler heard nothing", failed);
        assertEquals(4098, failed.getCode());

        // The reply is the handle, then the profile's index, which is skipped here, then the
        // result.
        UnityMessage profile = sent(Start.run("com.milevo.hsp.unity.HspMyProfile loadMyProfile 4"), "onMyProfileLoad");
        assertEquals(4, profile.getIntValue());
        profile.getIntValue();
        assertEquals(0, code(profile, -1));

        // Each text field in these lines is written as its length, then the text, as in 5$hello$;
        // 1500 is the guest's score.
        assertEquals(0, code(sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 3 5 1500$1$5$hello$"), "onRankingReport"), 0));
        UnityMessage rankings = sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 0 6 "), "onRankingsLoad");
        assertEquals(6, rankings.getIntValue());
        // One ranking exists; the next int is its id, which the later score and reset-date queries
        // reuse.
        assertEquals(1, rankings.getIntValue());
        int ranking = rankings.getIntValue();
        UnityMessage scores = sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 4 7 " + ranking + "$0$3$1$10$"),
                "onRankingScoresOfUsersLoad");
        assertEquals(7, scores.getIntValue());
        // The first int after the handle indexes the guest's score; hspRankingScoreGet field 0
        // reads it back as a double, 1500.0, and field 4 reads back its text.
        int mine = scores.getIntValue();
        assertEquals("return 1500.0", line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingScoreGet 0 " + mine + "$"), "return "));
        assertEquals("return hello", line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingScoreGet 4 " + mine + "$"), "return "));

        // the guest proposes to the Facebook member, who accepts when it comes back
        UnityMessage proposed = sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 0 8 1$" + facebook + "$"), "onMatesPropose");
        // relationResult reads one result with the guest as member and the Facebook member as
        // opponent: code 0 for the first proposal, 3 when the same proposal is repeated.
        assertEquals(0, relationResult(proposed, 8, guest, facebook));
        assertEquals(3, relationResult(sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 0 9 1$" + facebook + "$"),
                "onMatesPropose"), 9, guest, facebook));
        UnityMessage followed = sent(Start.run("com.milevo.hsp.deprecated.HspSocial hspSocialCall 0 10 1$" + facebook + "$"), "onMembersFollow");
        assertEquals(10, followed.getIntValue());
        assertEquals(1, followed.getIntValue());
        // Logging out and in again with IdP 2 must find the same Facebook member, as the equality
        // shows.
        Start.run(CORE + "hspCoreCall 2 11 ");
        assertEquals(facebook, login(CORE + "hspCoreCall 1 12 2$", 12, 3));

        // Member numbers go in square brackets; the third int of the reply is the profile index
        // that the "new HspProfile" lines take.
        UnityMessage profiles = sent(Start.run("com.milevo.hsp.unity.HspProfile hspLoadProfiles [" + guest + "] 16"), "onProfilesLoad");
        assertEquals(16, profiles.getIntValue());
        assertEquals(1, profiles.getIntValue());
        int other = profiles.getIntValue();
        // The guest's nickname is "guest" followed by its member number.
        assertEquals("return guest" + guest, line(Start.run("new com.milevo.hsp.unity.HspProfile " + other + " : getNickname"), "return "));
        UnityMessage detailed = sent(Start.run("new com.milevo.hsp.unity.HspProfile " + other + " : loadDetailedProfile 17"),
                "onDetailedProfileLoad");
        assertEquals(17, detailed.getIntValue());
        int detail = detailed.getIntValue();
        // the guest follows the Facebook member
        assertEquals("return 1", line(Start.run("new com.milevo.hsp.unity.HspDetailedProfile " + detail + " : getRelationTypeToMe"), "return "));
        // Zero from me, as the Facebook member never followed the guest back.
        assertEquals("return 0", line(Start.run("new com.milevo.hsp.unity.HspDetailedProfile " + detail + " : getRelationTypeFromMe"), "return "));

        // Now the Facebook member is the acting member and the guest is the opponent.
        assertEquals(0, relationResult(sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 1 13 1$" + guest + "$"),
                "onMatesAccept"), 13, facebook, guest));
        // The mates list holds just the guest; the followers list holds one member, the guest who
        // followed.
        UnityMessage mates = sent(Start.run("com.milevo.hsp.deprecated.HspAmigo hspAmigoCall 9 14 0$10$"), "onAmigoMatesLoad");
        assertEquals(14, mates.getIntValue());
        assertEquals(1, mates.getIntValue());
        assertEquals(guest, mates.getLongValue());
        UnityMessage followers = sent(Start.run("com.milevo.hsp.deprecated.HspSocial hspSocialCall 8 15 0$10$"), "onFollowersLoad");
        assertEquals(15, followers.getIntValue());
        assertEquals(1, followers.getIntValue());

        // the Facebook member's profile fields, read back from the server
        UnityMessage loaded = sent(Start.run("com.milevo.hsp.unity.HspMyProfile loadMyProfile 22"), "onMyProfileLoad");
        loaded.getIntValue();
        // Built from the profile index in the reply, so that each report below acts on the loaded
        // profile.
        String myProfile = "new com.milevo.hsp.unity.HspMyProfile " + loaded.getIntValue() + " : ";
        assertEquals(0, code(sent(Start.run(myProfile + "reportNickname Knight 23"), "onNicknameReport"), 0));
        // An empty nickname, passed as a quoted empty string, is refused with 0x2001B.
        assertEquals(0x2001B, code(sent(Start.run(myProfile + "reportNickname \"\" 24"), "onNicknameReport"), 0));
        assertEquals(0, code(sent(Start.run(myProfile + "reportTodayWords \"hold the wall\" 25"), "onTodayWordsReport"), 0));
        // The age read back later must agree with this birth year, so its lower bound follows from
        // it.
        assertEquals(0, code(sent(Start.run(myProfile + "reportBirthDate 1990 3 15 26"), "onMyBirthDataReport"), 0));
        assertEquals(0, code(sent(Start.run(myProfile + "reportGender 2 27"), "onMyGenderReport"), 0));
        assertEquals(0, code(sent(Start.run(myProfile + "confirmToExposeAge true 28"), "onExposeAgeConfirm"), 0));
        // The certification number is taken from the printed SMS line. A wrong number, 1, is
        // refused with 0x30003; the real one registers the phone, which util call 17 then reads
        // back.
        Matcher sms = Pattern.compile("sms to 01012345678: certification number (\\d+)").matcher(Start.run(myProfile + "loadCertificationNo 01012345678 29"));
        assertTrue(sms.find());
        assertEquals(0x30003, code(sent(Start.run(myProfile + "reportPhoneNo 1 30"), "onMyPhoneNoReport"), 0));
        assertEquals(0, code(sent(Start.run(myProfile + "reportPhoneNo " + sms.group(1) + " 31"), "onMyPhoneNoReport"), 0));
        UnityMessage phone = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 17 32 " + facebook + "$"), "onGetRegisteredPhoneNumberByMemberNo");
        phone.getIntValue();
        assertEquals("01012345678", phone.getStringValue());

        UnityMessage own = sent(Start.run("com.milevo.hsp.unity.HspProfile hspLoadProfiles [" + facebook + "] 33"), "onProfilesLoad");
        own.getIntValue();
        own.getIntValue();
        String ownProfile = "new com.milevo.hsp.unity.HspProfile " + own.getIntValue() + " : ";
        assertEquals("return Knight", line(Start.run(ownProfile + "getNickname"), "return "));
        UnityMessage ownDetail = sent(Start.run(ownProfile + "loadDetailedProfile 34"), "onDetailedProfileLoad");
        ownDetail.getIntValue();
        String mineDetailed = "new com.milevo.hsp.unity.HspDetailedProfile " + ownDetail.getIntValue() + " : ";
        assertEquals("return hold the wall", line(Start.run(mineDetailed + "getTodayWords"), "return "));
        assertEquals("return 2", line(Start.run(mineDetailed + "getGender"), "return "));
        assertEquals("return true", line(Start.run(mineDetailed + "isAgeExposed"), "return "));
        int age = Integer.parseInt(line(Start.run(mineDetailed + "getAge"), "return ").substring(7));
        assertTrue(age >= 34 && age < 200);

        // The Facebook member's score of 700 makes two scores on the boards below.
        assertEquals(0, code(sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall 3 35 700$1$0$$"), "onRankingReport"), 0));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Reset date of period 0, in yyyyMMddHHmmss form: tomorrow at midnight; period 3 answers
        // null.
        assertEquals("return " + new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()) + "000000",
                line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingGet 4 " + ranking + "$0$"), "return "));
        assertEquals("return null", line(Start.run("com.milevo.hsp.unity.HspRanking hspRankingGet 4 " + ranking + "$3$"), "return "));
        // today's board holds both scores, yesterday's none; so does the board of the two game mates
        assertEquals(2, scores("4 37 " + ranking + "$0$0$0$10$"));
        assertEquals(0, scores("5 38 " + ranking + "$0$0$0$10$"));
        assertEquals(2, scores("4 39 " + ranking + "$2$3$0$10$"));
        // the operator resets the daily period: today's scores are its previous board, the new one is empty
        Start.run("server.HspServer resetRanking D");
        // After the reset, call 5 shows the two scores that were current, and call 4 shows none.
        assertEquals(2, scores("5 40 " + ranking + "$0$0$0$10$"));
        assertEquals(0, scores("4 41 " + ranking + "$0$0$0$10$"));

        // a cache reading the shared database while the member change truncates every cache table
        Method helper = HSPCacheManager.class.getDeclaredMethod("getDbHelper", Context.class);
        helper.setAccessible(true);
        SQLiteDatabase reading = ((SQLiteOpenHelper) helper.invoke(null, RuntimeEnvironment.getApplication())).getReadableDatabase();
        HSPCacheManager.truncateAllTables();
        // The query after truncateAllTables must finish without throwing while the earlier
        // database is still open.
        reading.query("HSPAchievement", null, null, null, null, null, null).close();
    }

    /** The number of scores that a ranking query answers. */
    private static int scores(String call) throws Exception {
        // Skips the handle and one more int; the third int is the count of scores.
        UnityMessage scores = sent(Start.run("com.milevo.hsp.unity.HspRanking hspRankingCall " + call), "onRankingScoresOfUsersLoad");
        scores.getIntValue();
        scores.getIntValue();
        return scores.getIntValue();
    }
}
