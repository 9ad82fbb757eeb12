/*
 * Exercises the push SDK. One test plays the game's path: launch, login, and a subscription
 * through Start commands. It then queries the member back and reports a received push, expecting
 * the analytics line on System.out. Another test checks the parameter checks and the rule that
 * only one registration runs at a time, and a last test turns a push broadcast into a shown
 * notification. Callbacks store results in AtomicReferences, which waitFor polls while idling the
 * main looper.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.Start;

/**
 * Push registration (as HSP subscribes its member), query and the analytics event of a received
 * push against the push stand-in, and the Tencent push shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    /**
     * A fresh activity is built for each test and passed to the SDK under the "activity" option.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the options map that register and query take; only the ad agreement varies between
     * callers, and each call gets a new map so a test can change it.
     */
    private Map<String, Object> options(boolean adAgreement) {
        Map<String, Object> options = new HashMap<>();
        options.put("activity", activity);
        options.put("senderId", "1234567890");
        options.put("pushType", "GCM");
        options.put("channel", "default-channel");
        options.put("isNotificationAgreement", true);
        options.put("isAdAgreement", adAgreement);
        options.put("isNightAdAgreement", false);
        options.put("country", "KR");
        options.put("language", "ko");
        return options;
    }

    /** The game's path: HSP, launched and logged in, subscribes its member through pushsdk; the query reads it back. */
    @Test
    public void hspSubscribesTheMemberThenQueryReadsIt() throws Exception {
        System.setProperty("start.quiet", "1000");
        Start.launch();
        Start.run("com.milevo.hsp.unity.HspCore hspCoreGet 0 1001$12$kingdom-game$5$1.0.0$10$HspManager$");
        // Group 1 captures the member's uid from the onLogin callback, and the subscription and
        // query below are checked against it.
        Matcher login = Pattern.compile("onLogin 1\\$false\\$1\\$(\\d+)\\$").matcher(Start.run("com.milevo.hsp.unity.HspCore hspCoreCall 19 1 "));
        assertTrue(login.find());
        // The subscription must succeed and register the GCM token of that uid for the key
        // kingdom-push.
        String subscribed = Start.run("com.ixrorio.hsp.push.TCPushFCMRegister requestSubscription");
        assertTrue(subscribed, subscribed.contains("return true")
                && subscribed.contains("push server: GCM token of uid " + login.group(1) + " registered for kingdom-push"));

        AtomicReference<Map<String, Object>> status = new AtomicReference<>();
        AtomicReference<Integer> queried = new AtomicReference<>();
        // query returns its code at once and delivers the result later. The callback sets status
        // before queried because waitFor watches only queried, so status is set when the wait
        // ends.
        assertEquals(PushSdk.ERROR_NONE, PushSdk.query("kingdom-push", login.group(1), (error, result) -> {
            status.set(result);
            queried.set(error);
        }, options(true)));
        waitFor(() -> queried.get() != null);
        assertEquals(PushSdk.ERROR_NONE, (int) queried.get());
        // The test expects false even though options(true) is passed, so the value read back is
        // the one the subscription stored.
        assertEquals(Boolean.FALSE, status.get().get("isAdAgreement"));
        assertEquals(login.group(1), status.get().get("uid"));

        // The subscription set push analytics up with the game's key: a received push is reported.
        Bundle message = new Bundle();
        message.putString("messageDeliveryReceipt", "true");
        message.putString("messageDeliveryReceiptData", "{\"messageId\":77}");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // stdout is captured only around the received push, and finally restores it even if the
        // wait fails.
        System.setOut(new PrintStream(out, true));
        try {
            PushAnalytics.onReceived(activity, message);
            waitFor(() -> out.toString().contains("push analytics: RECEIVED of {\"messageId\":77} for kingdom-push"));
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void invalidParametersEndTheCallAndTheNextOneRuns() throws Exception {
        Map<String, Object> noActivity = options(false);
        noActivity.remove("activity");
        // Each of the three calls fails on a single bad parameter: a missing activity, a channel
        // containing spaces, and an empty app key. All three return ERROR_INVALID_PARAMETERS at
        // once, and the valid call below still returns ERROR_NONE, so none of them left a call in
        // progress.
        assertEquals(PushSdk.ERROR_INVALID_PARAMETERS, PushSdk.register("push-app", "10002", error -> { }, noActivity));
        Map<String, Object> badChannel = options(false);
        badChannel.put("channel", "no spaces allowed");
        assertEquals(PushSdk.ERROR_INVALID_PARAMETERS, PushSdk.register("push-app", "10002", error -> { }, badChannel));
        assertEquals(PushSdk.ERROR_INVALID_PARAMETERS, PushSdk.register("", "10002", error -> { }, options(false)));

        AtomicReference<Integer> registered = new AtomicReference<>();
        // While this registration is still pending, a second call returns
        // ERROR_ALREADY_IN_PROGRESS; the callback later reports ERROR_NONE.
        assertEquals(PushSdk.ERROR_NONE, PushSdk.register("push-app", "10002", registered::set, options(false)));
        assertEquals(PushSdk.ERROR_ALREADY_IN_PROGRESS, PushSdk.register("push-app", "10002", error -> { }, options(false)));
        waitFor(() -> registered.get() != null);
        assertEquals(PushSdk.ERROR_NONE, (int) registered.get());
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, idling the main looper on each round, then
     * asserts the condition.
     */
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.get());
    }

    @Test
    public void tencentPushIsShownAsNotification() throws Exception {
        // The broadcast is limited to the app's own package. Its title and content extras are
        // expected to become the notification's title and text.
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(activity.getPackageName())
                .putExtra("title", "Harvest")
                .putExtra("content", "Your crops are ready")
                .putExtra("custom_content", "{\"cid\":\"42\",\"ta_title_color\":\"#2E7D32\"}");
        activity.sendBroadcast(push);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Harvest", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your crops are ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
