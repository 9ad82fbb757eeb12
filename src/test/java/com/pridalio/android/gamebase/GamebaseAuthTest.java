/*
 * Drives Gamebase's launching, login, logout, withdrawal, transfer-account, ban, mapping and
 * ban-detail jobs through the public API and checks each answer. Every asynchronous call gets a
 * callback that stores its data and error in an AtomicReference. await then idles Robolectric's
 * main looper until that reference is filled, so callbacks posted to the main thread get to run.
 * The helpers initialize, login, done and data wrap this pattern for each callback shape, and
 * guest chains initialize with a guest login. Each test gets a newly launched activity from setUp
 * and must initialize before logging in.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.protocol2.BanDetailProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import start.Start;

/**
 * Gamebase's launching and login jobs against the gateway stand-in, called as the game calls
 * Gamebase's API on its main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAuthTest {
    /**
     * The screen passed to every API call; setUp replaces it before each test.
     */
    private Activity activity;

    /** A callback's answer: its data and error. */
    private static final class Answer<T> {
        final T data;
        final GamebaseException error;

        Answer(T data, GamebaseException error) {
            this.data = data;
            this.error = error;
        }
    }

    /**
     * start.quiet is set before Start.launch, so the value is already in place when launching
     * runs.
     */
    @Before
    public void setUp() throws Exception {
        System.setProperty("start.quiet", "200");
        activity = Start.launch();
    }

    /**
     * Polls for up to 20 seconds. Each round idles the main looper so that posted callbacks run,
     * then sleeps 5 ms so background work can move on. Without the idle, a callback delivered on
     * the main thread would never run under Robolectric. If nothing arrives in time it fails with
     * an assertion instead of hanging.
     */
    private static <T> T await(AtomicReference<T> reference) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (reference.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer in time", reference.get());
        return reference.get();
    }

    /**
     * Tests call this again after a login to act as the game's next start, before
     * loginForLastLoggedInProvider.
     */
    private Answer<LaunchingInfo> initialize() throws InterruptedException {
        GamebaseConfiguration configuration = new GamebaseConfiguration.Builder("KINGDOM", "1.0.0")
                .setStoreCode("GG")
                .build();
        AtomicReference<Answer<LaunchingInfo>> answer = new AtomicReference<>();
        Gamebase.initialize(activity, configuration, (data, error) -> answer.set(new Answer<>(data, error)));
        return await(answer);
    }

    private Answer<AuthToken> login(String provider) throws InterruptedException {
        AtomicReference<Answer<AuthToken>> answer = new AtomicReference<>();
        Gamebase.login(activity, provider, (data, error) -> answer.set(new Answer<>(data, error)));
        return await(answer);
    }

    /**
     * For calls whose callback gets only an error. Wrapping it in an Answer with null data fills
     * the reference even on success, so the result is null on success and the error otherwise.
     */
    private GamebaseException done(java.util.function.Consumer<GamebaseCallback> call) throws InterruptedException {
        AtomicReference<Answer<Object>> answer = new AtomicReference<>();
        call.accept(error -> answer.set(new Answer<>(null, error)));
        return await(answer).error;
    }

    /**
     * The caller passes a lambda that hands the callback to the API call, for example
     * Gamebase::issueTransferAccount, and gets back both data and error.
     */
    private <T> Answer<T> data(java.util.function.Consumer<GamebaseDataCallback<T>> call) throws InterruptedException {
        AtomicReference<Answer<T>> answer = new AtomicReference<>();
        call.accept((data, error) -> answer.set(new Answer<>(data, error)));
        return await(answer);
    }

    /**
     * Asserts that both steps succeed and returns the new user id, which later logins are compared
     * against.
     */
    private String guest() throws InterruptedException {
        assertNull(initialize().error);
        Answer<AuthToken> login = login("guest");
        // String.valueOf(error) as the message shows the unexpected error's text when the
        // assertion fails.
        assertNull(String.valueOf(login.error), login.error);
        return login.data.getUserId();
    }

    @Test
    public void initializeGetsTheLaunching() throws Exception {
        Answer<LaunchingInfo> launching = initialize();
        assertNull(String.valueOf(launching.error), launching.error);
        assertEquals(200, launching.data.getStatus().getCode());
        assertTrue(Gamebase.isInitialized());
    }

    @Test
    public void guestLogin() throws Exception {
        assertNull(initialize().error);
        Answer<AuthToken> login = login("guest");
        assertNull(String.valueOf(login.error), login.error);
        assertEquals(login.data.getUserId(), Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void aLoginRefusedAsInProgressDoesNotFreeTheRunningOne() throws Exception {
        assertNull(initialize().error);
        // This first login is stored but not awaited, so it is still running when the refused
        // logins below are made.
        AtomicReference<Answer<AuthToken>> first = new AtomicReference<>();
        Gamebase.login(activity, "guest", (data, error) -> first.set(new Answer<>(data, error)));
        // Each later login is refused while the first one runs, not only the second.
        for (int i = 0; i < 2; i++) {
            Answer<AuthToken> again = login("guest");
            // A missing error maps to 0, so a login that wrongly succeeds fails on the code
            // instead of with a NullPointerException.
            assertEquals(GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR, again.error == null ? 0 : again.error.getCode());
        }
        // The running login must still finish without error after the refusals.
        GamebaseException error = await(first).error;
        assertNull(String.valueOf(error), error);
    }

    @Test
    public void logoutThenGuestLoginIsTheSameMember() throws Exception {
        String userId = guest();
        assertNull(done(cb -> Gamebase.logout(activity, cb)));
        assertNull(Gamebase.getUserID());
        assertEquals(userId, login("guest").data.getUserId());
    }

    @Test
    public void lastLoggedInProviderLogsInWithTheToken() throws Exception {
        String userId = guest();
        // Taken before the second initialize so the token from the stored-token login can be
        // compared with it.
        String token = Gamebase.getAccessToken();
        // The next start of the game: initialized again, it logs in with the stored token.
        assertNull(initialize().error);
        Answer<AuthToken> again = data(cb -> Gamebase.loginForLastLoggedInProvider(activity, cb));
        assertNull(String.valueOf(again.error), again.error);
        assertEquals(userId, again.data.getUserId());
        // Logging in again with the stored token gives the same user but a different access token.
        assertNotEquals(token, Gamebase.getAccessToken());
    }

    @Test
    public void withdrawnGuestComesBackAsANewMember() throws Exception {
        String userId = guest();
        assertNull(done(cb -> Gamebase.withdraw(activity, cb)));
        assertNull(Gamebase.getUserID());
        // After withdraw, a guest login gives a different user id than before, unlike after
        // logout.
        assertNotEquals(userId, login("guest").data.getUserId());
    }

    @Test
    public void temporaryWithdrawalCanBeCancelledOnce() throws Exception {
        guest();
        Answer<TemporaryWithdrawalInfo> withdrawal = data(cb -> Gamebase.TemporaryWithdrawal.requestWithdrawal(activity, cb));
        assertNull(String.valueOf(withdrawal.error), withdrawal.error);
        // The grace period ends later than the current time in milliseconds.
        assertTrue(withdrawal.data.getGracePeriodDate() > System.currentTimeMillis());
        assertNull(done(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, cb)));
        // Once cancelled, the member is no longer temporarily withdrawn, so a second cancel is
        // refused with this code.
        GamebaseException again = done(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, cb));
        assertEquals(GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW, again.getCode());
    }

    @Test
    public void transferAccountLogsInOnce() throws Exception {
        String userId = guest();
        Answer<TransferAccountInfo> issued = data(Gamebase::issueTransferAccount);
        assertNull(String.valueOf(issued.error), issued.error);
        String id = issued.data.getAccount().getId();
        String password = issued.data.getAccount().getPassword();
        assertEquals(id, data(Gamebase::queryTransferAccount).data.getAccount().getId());
        assertNull(done(cb -> Gamebase.logout(activity, cb)));
        Answer<AuthToken> transferred = data(cb -> Gamebase.transferAccountWithIdPLogin(id, password, cb));
        assertNull(String.valueOf(transferred.error), transferred.error);
        assertEquals(userId, transferred.data.getUserId());
        assertNull(done(cb -> Gamebase.logout(activity, cb)));
        // The same id and password fail on their second use, so a transfer account works only
        // once.
        Answer<AuthToken> reused = data(cb -> Gamebase.transferAccountWithIdPLogin(id, password, cb));
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_NOT_EXIST, reused.error.getCode());
    }

    @Test
    public void bannedMemberCannotLogIn() throws Exception {
        String userId = guest();
        assertNull(done(cb -> Gamebase.logout(activity, cb)));
        // The ban is applied on the server after logout, so the next guest login is answered with
        // BANNED_MEMBER.
        server.GatewayServer.ban(userId, 0);
        Answer<AuthToken> login = login("guest");
        assertEquals(GamebaseError.BANNED_MEMBER, login.error.getCode());
        // BanInfo.from reads the ban details out of the login error.
        BanInfo ban = BanInfo.from(login.error);
        assertEquals(userId, ban.getUserId());
        // A ban leaves no logged-in member: either Gamebase is not initialized or it has no user
        // id.
        assertFalse(Gamebase.isInitialized() && Gamebase.getUserID() != null);
    }

    @Test
    public void googleMappingIsAddedAndRemovedButNotTheLastIdP() throws Exception {
        guest();
        Answer<AuthToken> mapped = data(cb -> Gamebase.addMapping(activity, "google", null, cb));
        assertNull(String.valueOf(mapped.error), mapped.error);
        assertTrue(Gamebase.getAuthMappingList().contains("google"));
        assertNull(done(cb -> Gamebase.removeMapping(activity, "google", cb)));
        assertFalse(Gamebase.getAuthMappingList().contains("google"));
        // With google removed, guest is the only mapped IdP, and removing it is refused.
        GamebaseException last = done(cb -> Gamebase.removeMapping(activity, "guest", cb));
        assertEquals(GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP, last.getCode());
    }

    @Test
    public void idPLoginIsTheSameMemberEachTime() throws Exception {
        assertNull(initialize().error);
        for (String idP : new String[] {"facebook", "google"}) {
            Answer<AuthToken> first = login(idP);
            assertNull(String.valueOf(first.error), first.error);
            assertNull(done(cb -> Gamebase.logout(activity, cb)));
            Answer<AuthToken> second = login(idP);
            assertNull(String.valueOf(second.error), second.error);
            assertEquals(first.data.getUserId(), second.data.getUserId());
            assertEquals(idP, Gamebase.getLastLoggedInProvider());
            // Withdrawn, so that the account is free for the other tests' mapping.
            assertNull(done(cb -> Gamebase.withdraw(activity, cb)));
        }
    }

    @Test
    public void banDetailScriptKeepsAReasonWithQuotesAndLinesAString() throws Exception {
        // The reason holds double quotes, a line break and a backslash, the characters that must
        // be escaped inside a JavaScript string.
        BanDetailProtocol protocol = new BanDetailProtocol("Restriction details", "Details", "User ID", "U1",
                "Reason", "Used the \"auto hunt\" tool\nat C:\\games", "Period", "Permanent",
                "Please contact customer service.", "Customer service", "gamebase://opencontact", "support@kingdom.example");
        WebView webView = new WebView(activity);
        // The custom scheme names the page's callback as setBanInfo, and handling it evaluates a
        // call to that function in the web view.
        assertTrue(protocol.shouldHandleCustomScheme(activity, webView, "gamebase://getBanInfo?callback=setBanInfo"));
        // Each field becomes a double-quoted JavaScript argument in order: a quote becomes \", the
        // line break becomes \n and a backslash is doubled, so C:\games turns into C:\\games in
        // the script.
        assertEquals("javascript:setBanInfo(\"Restriction details\", \"Details\", \"User ID\", \"U1\", \"Reason\", "
                        + "\"Used the \\\"auto hunt\\\" tool\\nat C:\\\\games\", \"Period\", \"Permanent\", "
                        + "\"Please contact customer service.\", \"Customer service\", \"gamebase://opencontact\", \"support@kingdom.example\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
