/*
 * Runs Gamebase's UI jobs through Start text lines. Each line names a class, a static method and
 * its arguments, and a public static method of this class makes the matching API call. Each
 * callback prints its answer through answer, and run keeps the device running until the awaited
 * text shows up in the collected output. expect then asserts that every listed text is there.
 * setUp starts the local HTTP server whose pages the views load and initializes Gamebase, so every
 * test begins initialized.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import start.Start;

/**
 * Gamebase's web views, notices, terms, contact, community and util jobs, called as the game calls
 * Gamebase's API (on Unity's thread, through the start), against the gateway stand-in; each
 * callback prints its answer as "<name> <error code> [<data>]".
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseUiTest {
    /**
     * Prefixed to each line so that Start calls this class's static methods.
     */
    private static final String SELF = GamebaseUiTest.class.getName();
    /**
     * Built anew in each setUp, because starting the server returns the port the pages are served
     * on.
     */
    private static String pages;

    @Before
    public void setUp() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
        pages = "http://127.0.0.1:" + server.StandInServer.start() + "/gamebase/kingdom";
        // 0 is the error code answer prints when the callback's error is null.
        assertTrue(run(SELF + " initialize activity", "initialized 0").contains("initialized 0"));
    }

    /** Runs the line, and lets the device run on until the output holds what is awaited (or 10 s). */
    private static String run(String line, String awaited) throws Exception {
        StringBuilder out = new StringBuilder(Start.run(line));
        long end = System.currentTimeMillis() + 10_000;
        while (!out.toString().contains(awaited) && System.currentTimeMillis() < end) {
            // Each extra run is a cheap call that lets the device run on and appends whatever was
            // printed meanwhile. After 10 seconds it returns whatever it has, found or not, and
            // leaves the check to the caller.
            out.append(Start.run("com.pridalio.android.gamebase.Gamebase isInitialized"));
        }
        return out.toString();
    }

    private static void answer(String name, GamebaseException error, Object data) {
        System.out.println(name + " " + (error == null ? 0 : error.getCode()) + (data == null ? "" : " " + data));
    }

    // ---- the game's calls ---------------------------------------------------------------------

    public static void initialize(Activity activity) {
        Gamebase.initialize(activity, new GamebaseConfiguration.Builder("kingdom", "1.0.0").setStoreCode("GG").build(),
                (info, error) -> answer("initialized", error, null));
    }

    public static void login(Activity activity) {
        Gamebase.login(activity, "guest", (token, error) -> answer("login", error, null));
    }

    public static void showWebView(Activity activity, String url, int style) {
        Gamebase.WebView.showWebView(activity, url,
                GamebaseWebViewConfiguration.newBuilder().setTitleText("Event").setStyle(style).build(),
                error -> answer("webview closed", error, null), Collections.singletonList("kingdom://"),
                (scheme, error) -> answer("scheme", error, scheme));
    }

    /** A full-screen web view opened from the game's own activity, whatever screen is on top. */
    public static void showWebViewFromGame(String url) {
        // Uses UnityPlayer.currentActivity instead of a passed activity, so the call is not tied
        // to whichever screen is on top.
        showWebView(UnityPlayer.currentActivity, url, 0);
    }

    public static void showImageNotices(Activity activity, String category) {
        Gamebase.ImageNotice.showImageNotices(activity, ImageNoticeConfiguration.newBuilder()
                        .setCategoryNames(category.isEmpty() ? null : Collections.singletonList(category)).build(),
                error -> answer("notices closed", error, null), (scheme, error) -> answer("notice event", error, scheme));
    }

    public static void requestGameNoticeInfo() {
        Gamebase.GameNotice.requestGameNoticeInfo(GameNoticeConfiguration.newBuilder()
                .setCategoryNames(Collections.singletonList("event")).build(), (info, error) -> answer("notice info", error, info == null ? null : info.getUrl()));
    }

    public static void openGameNotice(Activity activity) {
        Gamebase.GameNotice.openGameNotice(activity, error -> answer("notice closed", error, null));
    }

    public static void showTermsView(Activity activity, boolean force) {
        Gamebase.Terms.showTermsView(activity, GamebaseTermsConfiguration.newBuilder().setForceShow(force).build(),
                (result, error) -> answer("terms", error, result == null ? null : result.getData()));
    }

    public static void queryTerms(Activity activity) {
        Gamebase.Terms.queryTerms(activity, (result, error) -> answer("query terms", error, result));
    }

    public static void updateTerms(Activity activity, int termsSeq) {
        // The contents 11 and 12 are always sent as agreed. Only termsSeq varies, and the test
        // tries 2 and then 1.
        Gamebase.Terms.updateTerms(activity, GamebaseUpdateTermsConfiguration.newBuilder(termsSeq, "1.0.0",
                        Arrays.asList(new GamebaseTermsContent(11, true), new GamebaseTermsContent(12, true))).build(),
                error -> answer("update terms", error, null));
    }

    public static void requestContactURL(String userName) {
        Gamebase.Contact.requestContactURL(ContactConfiguration.newBuilder().setUserName(userName).build(),
                (url, error) -> answer("contact url", error, url));
    }

    public static void openContact(Activity activity) {
        Gamebase.Contact.openContact(activity, error -> answer("contact closed", error, null));
    }

    public static void openCommunity(Activity activity, String url) {
        Gamebase.Community.openCommunity(activity, CommunityConfiguration.newBuilder().setForcedURL(url).build(),
                error -> answer("community closed", error, null));
    }

    public static void showAlert(Activity activity) {
        Gamebase.Util.showAlert(activity, "Hello", "World", (dialog, which) -> System.out.println("alert answered"));
    }

    // ---- the jobs ------------------------------------------------------------------------------

    /** Runs the line until the output holds each text, and asserts that it does. */
    private static String expect(String line, String... texts) throws Exception {
        // Waits only for the last text, so the texts should be listed so the last one appears
        // last. All of them are asserted afterwards.
        String out = run(line, texts[texts.length - 1]);
        for (String text : texts) {
            assertTrue(out, out.contains(text));
        }
        return out;
    }

    @Test
    public void webViewOpensHandsBackTheGamesSchemesAndCloses() throws Exception {
        // An empty URL is answered with 7001 and no page is loaded.
        expect(SELF + " showWebView activity \"\" 0", "webview closed 7001");
        expect(SELF + " showWebView activity " + pages + "/event 0", "GamebaseWebViewActivity;", "S.title_text=Event;",
                "web " + pages + "/event -> 200");
        // Style 1 opens the popup as a dialog, and the full-screen view still open from the
        // previous line answers 7004.
        expect(SELF + " showWebView activity " + pages + "/popup 1", "webview closed 7004", "dialog", "/popup -> 200");
        expect("link kingdom://reward?id=7", "scheme 0 kingdom://reward?id=7", "webview closed 0");
        expect("com.pridalio.android.gamebase.Gamebase$WebView openWebBrowser activity https://kingdom.example/news",
                "activity https://kingdom.example/news");
    }

    @Test
    public void aFullScreenViewOpenedOverAnotherIsNotClosedByTheOldOnesResult() throws Exception {
        expect(SELF + " showWebViewFromGame " + pages + "/event", "web " + pages + "/event -> 200");
        // The second open makes the first view answer 7004 and its activity close, while the new
        // view loads the page.
        String out = expect(SELF + " showWebViewFromGame " + pages + "/event", "webview closed 7004",
                "closed com.pridalio.android.gamebase.GamebaseWebViewActivity", "/event -> 200");
        // One more run collects any late output. A "webview closed 0" there would mean the old
        // view's result had closed the new one.
        out += run("com.pridalio.android.gamebase.Gamebase isInitialized", "return");
        assertFalse(out, out.contains("webview closed 0"));
    }

    @Test
    public void imageNoticesShowPageByPageHideForADayAndSendTheirEvents() throws Exception {
        expect(SELF + " showImageNotices activity event", "/imagenotice/popup?imageNoticeId=101&lang=en&orientation=portrait -> 200");
        // nevershowtoday moves on to the next notice, 102.
        expect("link gamebase://imagenotice?action=nevershowtoday", "imageNoticeId=102");
        // A click sends the notice's scheme and closes the notices, so 103 is never loaded.
        String out = expect("link gamebase://imagenotice?action=click", "notice event 0 kingdom://shop?item=gem100", "notices closed 0");
        assertFalse(out, out.contains("imageNoticeId=103"));

        // With no category, 101 is hidden for the day and 102 is the first shown.
        out = expect(SELF + " showImageNotices activity ", "imageNoticeId=102");
        assertFalse(out, out.contains("imageNoticeId=101"));
        expect("com.pridalio.android.gamebase.Gamebase$ImageNotice closeImageNotices activity", "notices closed 0");

        expect(SELF + " showImageNotices activity rolling", "/imagenotice/rolling?rollingImageNoticeId=7&lang=en&orientation=portrait -> 200");
        expect("link gamebase://imagenotice?action=click&id=102", "notice event 0 kingdom://shop?item=gem100", "notices closed 0");
    }

    @Test
    public void gameNoticeGivesItsPageAndOpensOneAtATime() throws Exception {
        expect(SELF + " requestGameNoticeInfo", "notice info 0 " + pages + "/notice?lang=en&categories=event");
        expect(SELF + " openGameNotice activity", "dialog", "web " + pages + "/notice?lang=en -> 200");
        // A second open while one notice is still showing is refused with 6942.
        expect(SELF + " openGameNotice activity", "notice closed 6942");
        expect("back", "notice closed 0");
    }

    @Test
    public void termsShowUntilAgreedAndTheAgreementIsKept() throws Exception {
        // A member is logged in before the terms jobs run.
        expect(SELF + " login activity", "login 0");
        expect(SELF + " showTermsView activity false", "web " + pages + "/terms -> 200");
        expect("com.pridalio.android.gamebase.Gamebase$Terms isShowingTermsView", "return true");
        Start.run("back");
        // The forced show made right after leaving the view with back is answered with 6925.
        expect(SELF + " showTermsView activity true", "terms 6925");

        // The termsclose link carries the agreement. Its URL-encoded queryterms holds contents 11
        // and 12 as agreed, and agreepush NIGHT comes back as adAgreement false with
        // adAgreementNight true.
        expect("link gamebase://termsclose?termsseq=1&termsversion=1.0.0&agreepush=NIGHT&showtermsflag=false"
                + "&queryterms=%7B%22contents%22%3A%5B%7B%22termsContentSeq%22%3A11%2C%22agreed%22%3Atrue%7D%2C"
                + "%7B%22termsContentSeq%22%3A12%2C%22agreed%22%3Atrue%7D%5D%7D",
                "terms 0 {\"isTermsUIOpened\":true,\"agreePush\":\"NIGHT\",\"pushConfiguration\":"
                        + "{\"pushEnabled\":true,\"adAgreement\":false,\"adAgreementNight\":true}}");
        expect("com.pridalio.android.gamebase.Gamebase$Terms isShowingTermsView", "return false");
        // Once agreed, a non-forced show answers isTermsUIOpened false without opening the view.
        expect(SELF + " showTermsView activity false", "terms 0 {\"isTermsUIOpened\":false}");

        // The query shows the required content 11 as agreed and the optional content 13 as not
        // agreed.
        expect(SELF + " queryTerms activity",
                "\"termsContentSeq\":11,\"name\":\"Terms of Service\",\"required\":true,\"agreed\":true",
                "\"termsContentSeq\":13,\"name\":\"Game news and event notifications\",\"required\":false,"
                        + "\"agreePush\":\"ALL\",\"agreed\":false");
        // Sequence 2 is refused with 6923. Sequence 1, the one agreed to above, is accepted.
        expect(SELF + " updateTerms activity 2", "update terms 6923");
        expect(SELF + " updateTerms activity 1", "update terms 0");
    }

    @Test
    public void contactCarriesTheMembersTicket() throws Exception {
        // Before login the URL carries the userName but no ticket.
        String out = expect(SELF + " requestContactURL Guest", "userName=Guest", "contact url 0 ");
        assertTrue(out, out.contains("/cs?"));
        assertFalse(out, out.contains("ticket="));
        // The name is form-encoded, so % becomes %25 and the space becomes +.
        expect(SELF + " requestContactURL 50% off", "contact url 0 ", "userName=50%25+off");
        expect(SELF + " login activity", "login 0");
        // After login, a null user name gives a URL with purpose=openContact and a ticket.
        expect(SELF + " requestContactURL null", "purpose=openContact", "ticket=");

        expect(SELF + " openContact activity", "GamebaseWebViewActivity;", "web " + pages + "/cs?", " -> 200");
        expect("back", "closed com.pridalio.android.gamebase.GamebaseWebViewActivity", "contact closed 0");
    }

    @Test
    public void communityOpensItsPage() throws Exception {
        // A null forced URL is answered with 3 and no page is loaded.
        expect(SELF + " openCommunity activity null", "community closed 3");
        expect(SELF + " openCommunity activity " + pages + "/community", "dialog", "web " + pages + "/community -> 200");
        // closeWebView closes the community view, which then answers 0.
        expect("com.pridalio.android.gamebase.Gamebase$WebView closeWebView activity", "community closed 0");
    }

    @Test
    public void alertAndToastShow() throws Exception {
        // The alert prints its title and message as "Hello: World", and pressing OK runs the click
        // listener.
        expect(SELF + " showAlert activity", "dialog Hello: World");
        expect("press OK", "alert answered");
        Start.run("com.pridalio.android.gamebase.Gamebase$Util showToast activity Saved 1");
        // ShadowToast returns the text of the latest toast shown.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
