/*
 * Drives the Unity message bridge through Start.run, which takes a command line and returns
 * everything printed while it ran. Plugin classes are registered by name, requests go in as JSON
 * messages through getAsync or getSync, and replies are found in the output as UnitySendMessage
 * lines. Each request carries a scheme and a handle, and reply matches on both, so one output can
 * hold several answers and each is picked out. setUp launches the game before every test. Each
 * test registers only the plugins it uses, initializes, and mostly logs in a new guest before
 * exercising one plugin area.
 */
package com.pridalio.android.gamebase.unity.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.Start;

/**
 * The gamebase jobs as Unity runs them: plugin classes created by name, JSON messages in through
 * getAsync/getSync, replies out through UnitySendMessage, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMessageReceiverTest {
    /**
     * Command prefix that addresses the receiver class; the method name and its argument follow
     * it.
     */
    private static final String RECEIVER = "com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver ";
    /**
     * Prefix of every output line that delivers a reply to Unity; the JSON after it is the reply.
     */
    private static final String TO_UNITY = "UnitySendMessage GamebaseObject OnAsyncEvent ";

    @Before
    public void setUp() throws Exception {
        System.setProperty("start.quiet", "1000");
        Start.launch();
    }

    /**
     * Each name is appended to the plugin package and passed to the receiver's initialize, which
     * creates that plugin.
     */
    private static void plugins(String... names) throws Exception {
        for (String name : names) {
            Start.run(RECEIVER + "initialize com.pridalio.android.gamebase.plugin." + name);
        }
    }

    private static String message(String scheme, int handle, Object jsonData, Object extraData) throws Exception {
        return new JSONObject().put("scheme", "gamebase://" + scheme).put("handle", handle)
                .put("gameObjectName", "GamebaseObject").put("responseMethodName", "OnAsyncEvent")
                .put("jsonData", jsonData == null ? null : jsonData.toString())
                .put("extraData", extraData == null ? null : extraData.toString()).toString();
    }

    /**
     * Returns the whole output of the call, which may already hold the reply along with any log
     * lines the request printed.
     */
    private static String async(String scheme, int handle, Object jsonData, Object extraData) throws Exception {
        return Start.run(RECEIVER + "getAsync " + message(scheme, handle, jsonData, extraData));
    }

    private static String async(String scheme, int handle, Object jsonData) throws Exception {
        return async(scheme, handle, jsonData, null);
    }

    /** What getSync returned. */
    private static String sync(String scheme, Object jsonData) throws Exception {
        // getSync's result is printed on a line starting with "return "; the group takes the rest
        // of that line, so an empty result comes back as an empty string.
        Matcher m = Pattern.compile("(?m)^return (.*)$").matcher(Start.run(RECEIVER + "getSync " + message(scheme, 0, jsonData, null)));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * The reply to the request (scheme, handle), as Unity receives it; a reply still on its way
     * (a first call loads its classes slowly) is waited for while Unity asks for the SDK version.
     */
    private static JSONObject reply(String out, String scheme, int handle) throws Exception {
        // Up to five passes. Each pass scans the current output, then runs a getSDKVersion sync
        // call to let a late reply print, and that call's output replaces the old one.
        for (int round = 0; round < 5; round++) {
            for (String line : out.split("\n")) {
                if (line.startsWith(TO_UNITY)) {
                    JSONObject reply = new JSONObject(line.substring(TO_UNITY.length()));
                    // A reply must match both scheme and handle; other replies in the same output
                    // are passed over.
                    if (reply.getString("scheme").equals("gamebase://" + scheme) && reply.getInt("handle") == handle) {
                        return reply;
                    }
                }
            }
            out = Start.run(RECEIVER + "getSync " + message("getSDKVersion", 0, null, null));
        }
        throw new AssertionError("no reply to " + scheme + " " + handle);
    }

    private static int errorCode(JSONObject reply) throws Exception {
        // A reply without gamebaseError counts as code 0; otherwise the error is itself a JSON
        // string that holds the code.
        return reply.has("gamebaseError") ? new JSONObject(reply.getString("gamebaseError")).getInt("code") : 0;
    }

    private static JSONObject data(JSONObject reply) throws Exception {
        // jsonData is a string inside the reply, so it is parsed a second time; an empty string
        // would make JSONObject throw here.
        return new JSONObject(reply.getString("jsonData"));
    }

    private static void initialize() throws Exception {
        // The same configuration for each test, with pushType FCM for the push plugin; its reply
        // must carry no error.
        JSONObject configuration = new JSONObject().put("appID", "kingdom").put("appVersion", "1.0.0")
                .put("zoneType", "real").put("storeCode", "GG").put("displayLanguageCode", "en").put("pushType", "FCM");
        assertEquals(0, errorCode(reply(async("initialize", 1, configuration), "initialize", 1)));
    }

    /** Logs in as a new guest (after logging out whoever an earlier test left logged in). */
    private static String login() throws Exception {
        // Its reply is neither waited for nor checked, so this works whether or not an earlier
        // test left a member logged in.
        async("logout", 90, null);
        JSONObject token = data(reply(async("login", 2, new JSONObject().put("providerName", "guest")), "login", 2));
        // The new guest's user id sits under member in the login reply's data.
        return token.getJSONObject("member").getString("userId");
    }

    @Test
    public void initializeAndQueries() throws Exception {
        plugins("GamebasePlugin");
        // An empty jsonData string on initialize answers with code 4.
        assertEquals(4, errorCode(reply(async("initialize", 1, ""), "initialize", 1)));
        JSONObject configuration = new JSONObject().put("appID", "kingdom").put("appVersion", "1.0.0")
                .put("zoneType", "real").put("storeCode", "GG").put("displayLanguageCode", "en");
        // This configuration has no pushType; the reply data's launching status code is 200.
        JSONObject launching = data(reply(async("initialize", 2, configuration), "initialize", 2));
        assertEquals(200, launching.getJSONObject("launching").getJSONObject("status").getInt("code"));

        // Sync calls return their value directly: a three-part version, JSON objects for flags,
        // and an empty string when no user is logged in.
        assertTrue(sync("getSDKVersion", null).matches("\\d+\\.\\d+\\.\\d+"));
        assertEquals("{\"isSandbox\":false}", sync("isSandbox", null));
        assertEquals("", sync("getUserID", null));
        // The bare language code goes in as jsonData, and the getter then returns it.
        sync("setDisplayLanguageCode", "ko");
        assertEquals("ko", sync("getDisplayLanguageCode", null));
    }

    @Test
    public void authLoginTransferAndWithdraw() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin");
        initialize();
        // Empty login data fails with code 4, before the real guest login below.
        assertEquals(4, errorCode(reply(async("login", 3, ""), "login", 3)));
        String userId = login();
        assertEquals(userId, sync("getUserID", null));
        assertEquals("[\"guest\"]", sync("getAuthMappingList", null));

        // Issues a transfer account, then renews it manually with a given password; the account id
        // stays the same and only the password changes.
        JSONObject issued = data(reply(async("issueTransferAccount", 4, null), "issueTransferAccount", 4));
        JSONObject renewal = new JSONObject().put("renewalModeType", "MANUAL").put("renewalTargetType", 0).put("accountPassword", "castle-2");
        JSONObject renewed = data(reply(async("renewTransferAccount", 5, renewal), "renewTransferAccount", 5));
        assertEquals(issued.getJSONObject("account").getString("id"), renewed.getJSONObject("account").getString("id"));
        assertEquals("castle-2", renewed.getJSONObject("account").getString("password"));

        // Withdraw answers without error, and the receiver then reports no user id.
        assertEquals(0, errorCode(reply(async("withdraw", 6, null), "withdraw", 6)));
        assertEquals("", sync("getUserID", null));
    }

    @Test
    public void purchaseListsAndAnUnpaidPurchase() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin", "GamebasePurchasePlugin");
        initialize();
        login();
        assertEquals("GG", sync("getStoreCode", null));
        // Only checks that gem_100 appears somewhere in the raw jsonData string.
        String console = reply(async("requestItemListAtIAPConsole", 3, null), "requestItemListAtIAPConsole", 3).getString("jsonData");
        assertTrue(console, console.contains("\"gamebaseProductId\":\"gem_100\""));

        String noSeq = async("requestPurchaseSeq", 4, "");
        assertEquals(4, errorCode(reply(noSeq, "requestPurchaseSeq", 4)));
        assertTrue(noSeq, noSeq.contains("itemSeq < 1") || noSeq.contains("itemSeq \\u003c 1"));
        // Nothing here lets the store pay, so gem_100 ends with some nonzero error code and
        // jsonData as an empty string instead of a receipt.
        JSONObject unpaid = reply(async("requestPurchaseProductId", 5, new JSONObject().put("gamebaseProductId", "gem_100")), "requestPurchaseProductId", 5);
        assertTrue(errorCode(unpaid) != 0);
        assertEquals("", unpaid.getString("jsonData"));
    }

    @Test
    public void pushRegisterAndQuery() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin", "GamebasePushPlugin");
        initialize();
        String userId = login();
        JSONObject configuration = new JSONObject().put("pushEnabled", true).put("adAgreement", false).put("adAgreementNight", false);
        // The raw output is kept because it also holds the push server's log line for the token
        // registered under this user.
        String registered = async("registerPush", 3, configuration);
        assertEquals(0, errorCode(reply(registered, "registerPush", 3)));
        assertTrue(registered, registered.contains("push server: registered FCM token of uid " + userId));

        JSONObject tokenInfo = data(reply(async("queryTokenInfo", 4, null), "queryTokenInfo", 4));
        assertEquals(userId, tokenInfo.getString("userId"));
        assertTrue(tokenInfo.getJSONObject("agreement").getBoolean("pushEnabled"));
        assertTrue(new JSONObject(sync("getNotificationOptions", null)).has("priority"));
        // registerPushWithOption with extraData "[1,2]" answers with code 4.
        assertEquals(4, errorCode(reply(async("registerPushWithOption", 5, configuration, "[1,2]"), "registerPushWithOption", 5)));
    }

    @Test
    public void webViewAlertContactAndTerms() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin", "GamebaseWebviewPlugin", "GamebaseImageNoticePlugin",
                "GamebaseTermsPlugin", "GamebaseContactPlugin", "GamebaseUtilPlugin");
        initialize();
        String userId = login();
        // The navigation color channels are fractions, and the bar is set visible.
        JSONObject webView = new JSONObject().put("url", "https://kingdom.gamebase.example/event")
                .put("configuration", new JSONObject().put("title", "Event").put("isNavigationBarVisible", true)
                        .put("navigationColor", new JSONObject().put("r", 0.2).put("g", 0.4).put("b", 0.8).put("a", 1)));
        async("showWebView", 3, webView, new JSONObject().put("schemeEvent", 30).put("schemeList", new org.json.JSONArray().put("gamebase://close")));
        // Closing the view is what makes the showWebView request with handle 3 answer, and its
        // extraData carries the event id back as the string "30".
        assertEquals("30", reply(async("closeWebView", 4, null), "showWebView", 3).getString("extraData"));

        // The alert is printed as a dialog line with an OK button; its reply arrives only after
        // Start presses OK.
        assertTrue(async("showAlertEvent", 5, new JSONObject().put("title", "Kingdom").put("message", "Welcome")).contains("dialog Kingdom: Welcome [OK]"));
        reply(Start.run("press OK"), "showAlertEvent", 5);

        String contactUrl = reply(async("requestContactURL", 6, null), "requestContactURL", 6).getString("jsonData");
        // The contact URL holds the app's cs path and the member's userId as a query parameter.
        assertTrue(contactUrl, contactUrl.contains("/gamebase/kingdom/cs?") && contactUrl.contains("userId=" + userId));
        assertTrue(data(reply(async("queryTerms", 7, null), "queryTerms", 7)).getJSONArray("contents").length() > 0);
        assertEquals("{\"isShowingTermsView\":false}", sync("isShowingTermsView", null));
        // Empty data for showImageNotices fails with code 4; the next call with a category is
        // answered only after the click.
        assertEquals(4, errorCode(reply(async("showImageNotices", 8, ""), "showImageNotices", 8)));
        async("showImageNotices", 10, new JSONObject().put("categoryNames", new org.json.JSONArray().put("rolling")));
        // Feeds a click link for image notice 102. That output holds the scheme event, with handle
        // 0 and the link target, and also the showImageNotices reply for handle 10.
        String clicked = Start.run("link gamebase://imagenotice?action=click&id=102");
        assertEquals("kingdom://shop?item=gem100", reply(clicked, "schemeEventImageNotices", 0).getString("jsonData"));
        reply(clicked, "showImageNotices", 10);
        // The toast is checked through Robolectric's ShadowToast, not through a reply.
        async("showToastWithType", 9, new JSONObject().put("message", "Saved").put("duration", 1));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void banKicksTheMemberOutThroughServerPush() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin");
        initialize();
        String userId = login();
        // Both registrations are sync calls; their events come later as replies with handle 0.
        sync("addServerPushEvent", null);
        sync("addEventHandler", null);
        // Start runs the gateway command that bans this user, and its output carries both the
        // server push and the event handler replies.
        String out = Start.run("server.GatewayServer ban " + userId);
        JSONObject push = data(reply(out, "addServerPushEvent", 0));
        assertEquals("appKickoutMessageReceived", push.getString("type"));
        assertEquals(userId, new JSONObject(push.getString("data")).getString("userId"));
        assertEquals("serverPushAppKickoutMessageReceived", data(reply(out, "addEventHandler", 0)).getString("category"));
        // After the kickout, the member is logged out.
        assertEquals("", sync("getUserID", null));
    }

    /** What the gateway received as the member's meta data, through the plugin's names. */
    private static JSONObject userMeta(String out, String userId) throws Exception {
        // Finds the gateway's setUserMeta log line for this user and parses the JSON after it.
        Matcher m = Pattern.compile("(?m)^gateway: setUserMeta of " + userId + " (.*)$").matcher(out);
        assertTrue(out, m.find());
        return new JSONObject(m.group(1));
    }

    @Test
    public void analyticsGameUserDataAndLevelUp() throws Exception {
        plugins("GamebasePlugin", "GamebaseAuthPlugin", "GamebaseAnalyticsPlugin");
        initialize();
        String userId = login();
        // Empty data is dropped, so no setUserMeta line reaches the gateway.
        String dropped = async("setGameUserData", 3, "");
        assertFalse(dropped, dropped.contains("gateway: setUserMeta"));
        JSONObject user = userMeta(async("setGameUserData", 4, new JSONObject().put("userLevel", 12)
                .put("channelId", "north").put("characterId", "knight-7").put("characterClassId", "knight")), userId);
        // characterClassId reaches the gateway renamed as classId.
        assertEquals("knight", user.getString("classId"));
        assertEquals(12, user.getInt("userLevel"));
        // traceLevelUp passes the new level and the given time on through the same setUserMeta
        // line.
        JSONObject levelUp = userMeta(async("traceLevelUp", 5, new JSONObject().put("userLevel", 13).put("levelUpTime", 1700000000000L)), userId);
        assertEquals(13, levelUp.getInt("userLevel"));
        assertEquals(1700000000000L, levelUp.getLong("levelUpTime"));
    }

    @Test
    public void loggerLevelsFieldsAndListener() throws Exception {
        plugins("GamebasePlugin", "GamebaseLoggerPlugin");
        initialize();
        // The listener is set before loggerInitialize, and its success events come back under its
        // handle, 2.
        async("loggerSetListener", 2, null);
        async("loggerInitialize", 3, new JSONObject().put("appKey", "kingdom-logs").put("enableCrashReporter", false).put("zoneType", "real"));
        async("loggerSetUserField", 4, new JSONObject().put("key", "guild").put("value", "north"));
        String warned = async("loggerWarn", 5, new JSONObject().put("message", "wall breached").put("userFields", new JSONObject().put("gate", "east")));
        // The collector line shows the app key, the level WARN, NORMAL, and the quoted message.
        assertTrue(warned, warned.contains("log collector: kingdom-logs WARN NORMAL \"wall breached\""));
        // The listener's entry merges the user field set earlier with the one passed alongside
        // this log.
        JSONObject entry = data(reply(warned, "loggerListenerOnSuccess", 2));
        assertEquals("north", entry.getJSONObject("userFields").getString("guild"));
        assertEquals("east", entry.getJSONObject("userFields").getString("gate"));

        // With no message, loggerError sends nothing to the collector and no reply reaches Unity.
        String nothing = async("loggerError", 6, new JSONObject().put("userFields", new JSONObject().put("gate", "east")));
        assertFalse(nothing, nothing.contains("log collector: kingdom-logs") || nothing.contains(TO_UNITY));
    }

    @Test
    public void networkTypeAndConnection() throws Exception {
        plugins("GamebasePlugin", "GamebaseNetworkPlugin");
        initialize();
        // The sync network queries give type "0", connected true, and an empty getNetworkType.
        assertEquals("0", sync("getType", null));
        assertEquals("{\"isConnected\":true}", sync("isConnected", null));
        assertEquals("", sync("getNetworkType", null));
    }

    @Test
    public void launchingInformationAndStatus() throws Exception {
        plugins("GamebasePlugin", "GamebaseLaunchingPlugin");
        initialize();
        assertEquals("200", sync("getLaunchingStatus", null));
        JSONObject launching = new JSONObject(sync("getLaunchingInformations", null)).getJSONObject("launching");
        assertEquals("REAL", launching.getJSONObject("app").getString("typeCode"));
        // Asked through getAsync instead, getLaunchingStatus answers with error 10.
        assertEquals(10, errorCode(reply(async("getLaunchingStatus", 3, null), "getLaunchingStatus", 3)));
    }

    @Test
    public void bridgeDropsWhatItCannotRead() throws Exception {
        // An unknown plugin class, and an empty-string message to getSync or getAsync, are all
        // absorbed: only the return line is printed, and no reply reaches Unity.
        String unknown = Start.run(RECEIVER + "initialize com.pridalio.android.gamebase.plugin.NoSuchPlugin");
        assertEquals("return void\n", unknown);
        assertTrue(Start.run(RECEIVER + "getSync \"\"").startsWith("return \n"));
        assertEquals("return void\n", Start.run(RECEIVER + "getAsync \"\""));
    }
}
