/*
 * Drives CallatraAndroidUtil, the Gamebase-style plugin receiver and the HSP entry points with
 * Start.run command strings, and checks the text each run returns, chiefly "return ..." lines and
 * UnitySendMessage lines addressed to NativeLayerFunctionListener. Each test starts from launch,
 * which opens the game activity. Device state such as battery, SIM, network, locale, phone number
 * and permissions is set with "device", "grant" and "allow" commands before the call that reads
 * it, so the order of runs inside a test matters. The HSP tests also need hspLogin to run before
 * their HSP calls.
 */
package com.callatra.kingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class CallatraAndroidUtilTest {
    /**
     * The trailing space lets a test append the method name and its arguments to make one command,
     * e.g. UTIL + "GetBatteryLevel".
     */
    private static final String UTIL = "com.callatra.kingdom.CallatraAndroidUtil ";
    /**
     * Prefix of the line a run prints when the code sends to Unity; tests append the expected
     * method and arguments, e.g. "OnHello a b".
     */
    private static final String TO_UNITY = "UnitySendMessage NativeLayerFunctionListener ";

    @Before
    public void launch() throws Exception {
        // Set before Start.launch so the launch already sees it.
        System.setProperty("start.quiet", "200");
        Activity activity = Start.launch();
        // The launch must end in the game's own activity, and Unity's static current activity must
        // be that same object before any test calls in.
        assertTrue(activity instanceof GameActivity);
        assertEquals(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void messageComesBackThroughUnitySendMessage() throws Exception {
        assertTrue(Start.run(UTIL + "SendMessageToUnity OnHello a b").contains(TO_UNITY + "OnHello a b"));
        // An empty method name, passed as the quoted "", yields no UnitySendMessage at all, even
        // though an argument follows.
        assertFalse(Start.run(UTIL + "SendMessageToUnity \"\" ignored").contains("UnitySendMessage"));
    }

    @Test
    public void storagePermissionIsAskedAndAnswered() throws Exception {
        // The same call is made twice with a grant between, so only the permission state differs:
        // 0 before WRITE_EXTERNAL_STORAGE is granted, 1 after.
        assertTrue(Start.run(UTIL + "CheckAndAskExternalStoragePermission").contains(TO_UNITY + "OnCompletePermissionCheckExternalStorage 0"));
        Start.run("grant android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(Start.run(UTIL + "CheckAndAskExternalStoragePermission").contains(TO_UNITY + "OnCompletePermissionCheckExternalStorage 1"));
    }

    @Test
    public void allowedOnThePermissionScreenIsGranted() throws Exception {
        // "allow" sets the answer the permission screen gives, rather than granting outright; the
        // notification request then goes on to set up the local notification channel.
        Start.run("allow android.permission.POST_NOTIFICATIONS");
        assertTrue(Start.run(UTIL + "RequestPermissionPostNotifications").contains("notification channel com.milevo.SK10392.localnoti"));
        Start.run("allow android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(Start.run(UTIL + "CheckAndAskExternalStoragePermission").contains(TO_UNITY + "OnCompletePermissionCheckExternalStorage 1"));
    }

    @Test
    public void eachPermissionRequestIsAnsweredOnce() throws Exception {
        // Both answers are joined; splitting on the 0 answer with limit -1 keeps trailing empty
        // pieces, so pieces minus one counts occurrences, e.g. one occurrence gives two pieces and
        // a count of 1.
        String answers = Start.run(UTIL + "RequestPermissionPostNotifications") + Start.run(UTIL + "CheckAndAskExternalStoragePermission");
        assertEquals(answers, 1, answers.split("OnCompletePermissionCheckExternalStorage 0", -1).length - 1);
    }

    @Test
    public void batteryAnswersTheLevelOverTheScale() throws Exception {
        // Level 45 over scale 100 must come back as 45 / 100 = 0.45.
        Start.run("device battery 45 100");
        assertTrue(Start.run(UTIL + "GetBatteryLevel").contains("return 0.45"));
    }

    @Test
    public void simAndNetworkAnswerWhatWasSet() throws Exception {
        // The quotes keep the operator name with its space as one argument; the country is given
        // in lower case.
        Start.run("device sim 45005 \"SK Telecom\" kr");
        Start.run("device network WIFI");
        // GetSimCountryCode hands the country back exactly as set, still lower case, while the
        // plugin's getCountryCodeOfUSIM below answers it upper case, KR.
        assertTrue(Start.run(UTIL + "GetSimCountryCode").contains("return kr"));
        assertTrue(Start.run(UTIL + "isWifiConnected").contains("return true"));
        String plugin = "com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver ";
        // Both plugins are registered and the initialize scheme is sent before any getSync query;
        // jsonData there is a JSON string nested in JSON, hence the escaped quotes.
        Start.run(plugin + "initialize com.pridalio.android.gamebase.plugin.GamebasePlugin");
        Start.run(plugin + "initialize com.pridalio.android.gamebase.plugin.GamebaseNetworkPlugin");
        Start.run(plugin + "getAsync {\"scheme\":\"gamebase://initialize\",\"handle\":1,\"gameObjectName\":\"GamebaseObject\",\"responseMethodName\":\"OnAsyncEvent\","
                + "\"jsonData\":\"{\\\"appID\\\":\\\"kingdom\\\",\\\"appVersion\\\":\\\"1.0.0\\\",\\\"zoneType\\\":\\\"real\\\",\\\"storeCode\\\":\\\"GG\\\"}\"}");
        String[][] answers = {{"getCarrierCode", "45005"}, {"getCarrierName", "SK Telecom"}, {"getCountryCodeOfUSIM", "KR"}, {"getTypeName", "WIFI"}};
        for (String[] answer : answers) {
            String line = plugin + "getSync {\"scheme\":\"gamebase://" + answer[0] + "\",\"jsonData\":null}";
            // The query name is the assertion message, so a failure names which of the four
            // answers was wrong.
            assertTrue(answer[0], Start.run(line).contains("return " + answer[1]));
        }
    }

    @Test
    public void koreanLocaleReachesHspPushAgreement() throws Exception {
        Start.run("device locale ko-KR");
        // Locale ko-KR gives the country part, KR.
        assertTrue(Start.run(UTIL + "GetLocaleCountryCode").contains("return KR"));
        hspLogin();
        Start.run("com.ixrorio.hsp.push.TCPushFCMRegister requestSubscription");
        // The second number after the call id comes back as the first $-separated field of the
        // answer, here 2; subscription is requested first.
        assertTrue(Start.run(HSP_UTIL + "28 2 ").contains("onAdPushAgreement 2$false$false$4$PUSH$0$"));
        String agreed = Start.run(HSP_UTIL + "27 3 true$false$false$");
        // Call 27 with handle 3 carries three $-terminated values; both the logged agreement and
        // the answer for handle 3 are checked.
        assertTrue(agreed, agreed.contains("(notification true, ad true, night ad false)") && agreed.contains("onAdPushAgreement 3$true$false$4$PUSH$0$"));
    }

    @Test
    public void hspPhoneNumberIsTheLineNumber() throws Exception {
        Start.run("device sim 45005 \"SK Telecom\" kr");
        Start.run("device number 01012345678");
        Start.run("grant android.permission.READ_PHONE_STATE");
        hspLogin();
        // With SIM country kr, 01012345678 loses its leading 0 and gains the +82 calling code,
        // giving +821012345678; READ_PHONE_STATE is granted beforehand.
        assertTrue(Start.run(HSP_UTIL + "12 2 ").contains("onGetMyPhoneNumber 2$13$+821012345678$3$SNS$0$"));
    }

    private static final String HSP_UTIL = "com.milevo.hsp.unity.HspUtil hspUtilCall ";

    /**
     * Sets up the HSP core with $-separated values and logs in; call 19 with handle 1 must answer
     * onLogin with that handle.
     */
    private static void hspLogin() throws Exception {
        Start.run("com.milevo.hsp.unity.HspCore hspCoreGet 0 1001$12$kingdom-game$5$1.0.0$10$HspManager$");
        assertTrue(Start.run("com.milevo.hsp.unity.HspCore hspCoreCall 19 1 ").contains("onLogin 1$"));
    }

    @Test
    public void emulatorIsReported() throws Exception {
        // Sets Build.FINGERPRINT through Robolectric before the check runs, which then reports
        // OnDetectedEmulator with 500.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AP3A/1:user/release-keys");
        assertTrue(Start.run(UTIL + "StartCheckEmulator").contains(TO_UNITY + "OnDetectedEmulator 500"));
    }
}
