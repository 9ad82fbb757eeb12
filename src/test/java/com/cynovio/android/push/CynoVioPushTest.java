/*
 * Tests the push module: registering, querying and removing a token against CynoVioCoreServer,
 * showing an arriving message with its buttons and sending a typed reply back to the app's
 * listener, and a FileQueue whose new entry pushes out the old. Callbacks add strings to results,
 * and await polls while running main-looper work until the expected count arrives, so each call
 * waits for the previous answer. initialize sets push type FCM with country KR and language ko for
 * the app key each test uses.
 */
package com.cynovio.android.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.push.analytics.util.FileQueue;
import com.cynovio.android.push.listener.OnActionListener;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.notification.CynoVioNotification;
import com.cynovio.android.push.notification.CynoVioNotificationOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.CynoVioCoreServer;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class CynoVioPushTest {
    /**
     * Wrapped so callback adds and the test's reads share one lock.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Must run before any token or notification call for that app key.
     */
    private void initialize(Context context, String appKey) {
        CynoVioPush.initialize("FCM", CynoVioPushConfiguration.newBuilder(context, appKey)
                .setCountry("KR").setLanguage("ko").build());
    }

    @Test
    public void tokenIsRegisteredWithTheAgreementQueriedAndUnregistered() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The user id is set before initialize and registration, so the token is registered for
        // knight-7.
        CynoVioSdk.setUserId("knight-7");
        initialize(context, "push-token");
        // Advertisements are allowed and night advertisements left unset, which the checks below
        // see as true and false.
        CynoVioPushAgreement agreement = CynoVioPushAgreement.newBuilder(true).setAllowAdvertisements(true).build();
        // A one-element array lets the anonymous callback hand back the token info, since a
        // captured local cannot be reassigned.
        final TokenInfo[] registered = new TokenInfo[1];
        CynoVioPush.registerToken(context, agreement, new RegisterTokenCallback() {
            @Override
            public void onRegister(PushResult result, TokenInfo tokenInfo) {
                registered[0] = tokenInfo;
                results.add("register " + result.getCode());
            }
        });
        await(() -> results.size() == 1);
        assertEquals("register 0", results.get(0));
        // The registered token is the one Firebase hands out, and the server keeps it under the
        // app key with uid and ad agreement.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, registered[0].getToken());
        assertEquals("knight-7", registered[0].getUserId());
        assertEquals("FCM", registered[0].getPushType());
        assertTrue(registered[0].getAgreement().allowAdvertisements());
        assertFalse(registered[0].getAgreement().allowNightAdvertisements());
        JSONObject onServer = CynoVioCoreServer.token("push-token", token);
        assertEquals("knight-7", onServer.getString("uid"));
        assertTrue(onServer.getBoolean("isAdAgreement"));

        CynoVioPush.queryTokenInfo(context, new QueryTokenInfoCallback() {
            @Override
            public void onQuery(PushResult result, TokenInfo tokenInfo) {
                results.add("query " + result.getCode() + " " + (tokenInfo == null ? null : tokenInfo.getUserId()));
            }
        });
        await(() -> results.size() == 2);
        assertEquals("query 0 knight-7", results.get(1));

        // Unregistering hands back the removed token, after which the server no longer has it.
        CynoVioPush.unregisterToken(context, new UnregisterTokenCallback() {
            @Override
            public void onUnregister(PushResult result, String unregistered) {
                results.add("unregister " + result.getCode() + " " + unregistered);
            }
        });
        await(() -> results.size() == 3);
        assertEquals("unregister 0 " + token, results.get(2));
        assertNull(CynoVioCoreServer.token("push-token", token));

        CynoVioPush.queryTokenInfo(context, new QueryTokenInfoCallback() {
            @Override
            public void onQuery(PushResult result, TokenInfo tokenInfo) {
                results.add("query " + result.getCode());
            }
        });
        await(() -> results.size() == 4);
        // Querying after unregistering answers 105 instead of 0.
        assertEquals("query 105", results.get(3));
    }

    @Test
    public void arrivingMessageIsShownWithItsActionsAndTheReplyReachesTheListener() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        initialize(application, "push-message");
        // Set before the message arrives, so the reply tapped later reaches it.
        CynoVioNotification.setOnActionListener(new OnActionListener() {
            @Override
            public void onAction(PushAction action) {
                results.add(action.getActionType() + " " + action.getUserText() + " " + action.getMessage().getTitle());
            }
        });

        // The game stays in the foreground, where the options let messages show.
        CynoVioNotification.setDefaultOptions(application, new CynoVioNotificationOptions.Builder().enableForeground(true).build());
        // The broadcast carries title, body, a delivery receipt flag with its data, and two
        // buttons in richMessage; the output lists the button names in that order.
        String shown = Start.run("broadcast com.google.android.c2dm.intent.RECEIVE from=1234 title=Harvest body=Ready"
                + " messageDeliveryReceipt=true messageDeliveryReceiptData={\"messageId\":\"m-17\"}"
                + " richMessage={\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"Say\"},"
                + "{\"buttonType\":\"OPEN_URL\",\"name\":\"Visit\",\"link\":\"https://example.com\"}]}");
        assertTrue(shown, shown.contains("notification Harvest: Ready [Reply, Visit]"));

        // Taps the Reply button on the Harvest notification, typing the quoted text.
        Start.run("tap Harvest Reply \"on my way\"");
        await(() -> !results.isEmpty());
        // The listener gets the action type, the typed text and the title of the message it came
        // from.
        assertEquals("REPLY on my way Harvest", results.get(0));
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Answering with a reply removes the notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Arrival files a RECEIVED receipt and the tap an OPENED one, each with the message's
        // receipt data; OPENED is waited for since it comes after the tap.
        await(() -> CynoVioCoreServer.receipts().contains("OPENED {\"messageId\":\"m-17\"}"));
        assertTrue(CynoVioCoreServer.receipts().contains("RECEIVED {\"messageId\":\"m-17\"}"));
    }

    @Test
    public void eventThatEvictsTheWholeQueueIsKept() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "overwrite-queue");
        // Limit of 64 with the third argument true; adding the 15-byte event pushes out the
        // 40-byte entry, leaving size 1 and the newer bytes at the head.
        FileQueue queue = new FileQueue(file, 64, true);
        queue.open();
        queue.add(new byte[40]);
        byte[] newer = "the newer event".getBytes(StandardCharsets.UTF_8);
        queue.add(newer);
        assertEquals(1, queue.size());
        assertArrayEquals(newer, queue.peek());
        queue.close();

        // Reopening the same file finds the newer event at the head, so the eviction was written
        // to the file and not only held in memory.
        FileQueue reopened = new FileQueue(file, 64, true);
        reopened.open();
        assertArrayEquals(newer, reopened.peek());
    }
}
