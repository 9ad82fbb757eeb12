package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrorio.hsp.push.TCPushFCMReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.List;

import start.Start;

/**
 * The server push and web view job as Unity runs it: a message pushed to the member over the
 * lighthouse, the certification check, and the customer center and notice views opening; a packet,
 * the terms of service, the stability logs, the BIP reports, the GDPR view, a request the server does
 * not know, and the device possession page.
 */
@RunWith(RobolectricTestRunner.class)
public class HspPushAndWebTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void pushedMessageWebViewsPacketsTermsAndLogs() throws Exception {
        long member = login(CORE + "hspCoreCall 1 1 2$", 1, 3);
        String out = Start.run("com.milevo.hsp.deprecated.HspMessage hspMsgCall 3 2 " + member + "$11$hello there$");
        sent(out, "onMessageReceive");
        assertEquals(0, code(sent(out, "onMessageSend"), 1));
        UnityMessage count = sent(Start.run("com.milevo.hsp.deprecated.HspMessage hspMsgCall 1 3 "), "onNewMessageCountLoad");
        assertEquals(3, count.getIntValue());
        assertEquals(1, count.getIntValue());

        UnityMessage check = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 7 4 "), "onToastUserAuthValid");
        assertEquals(4, check.getIntValue());
        assertEquals("", check.getStringValue());
        assertTrue(check.getBoolValue());
        int closeListeners = closeListeners();
        UnityMessage certified = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 36 5 0$"), "onToastUserAuthValidToken");
        assertEquals(5, certified.getIntValue());
        assertTrue(certified.getStringValue().startsWith("CT"));
        assertEquals(0, code(certified, -1));
        // the certified view lets go of its close listener
        assertEquals(closeListeners, closeListeners());
        UnityMessage after = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 7 6 "), "onToastUserAuthValid");
        assertEquals(6, after.getIntValue());
        assertTrue(after.getStringValue().matches("\\d{8}"));
        assertFalse(after.getBoolValue());

        assertWeb(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 20 7 25$HSPUI://supports.cscenter$"), "/hsp/web/cs?", 200);
        // a page asking for the SMS certification number waits for it from the system's SMS broadcast only
        Start.run("link hsp://getPaycoSmsAuthInfo");
        boolean smsReceiver = false;
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED")) {
                assertEquals("android.permission.BROADCAST_SMS", receiver.broadcastPermission);
                smsReceiver = true;
            }
        }
        assertTrue(smsReceiver);
        assertWeb(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 20 8 23$HSPUI://supports.notice$"), "/hsp/web/notice/notice.nhn?gameNo=1001", 200);

        String packets = Start.run("com.milevo.hsp.deprecated.HspMessage hspSendPacket " + member + " 3 [7,8,9] 9");
        assertEquals(0, code(sent(packets, "onPacketSend"), 0));
        // game, type, sender, the bytes in Base64 (whose line break ends the printed line)
        assertTrue(packets, packets.contains("UnitySendMessage HspManager onPacketReceive 1001$3$" + member + "$5$BwgJ\n"));
        // wrong input is refused by the code before any request
        UnityMessage push = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 8 10 0$5$hello$0$"), "onPushNotificationSend");
        assertEquals(0x1003, code(push, 0));

        Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 32 11 2$3$TOS$7$PRIVACY$2$1$Y$1$N$2$0$$0$$2$0$$0$$");
        UnityMessage terms = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 33 12 "), "onGetTermsOfService");
        assertEquals(12, terms.getIntValue());
        assertEquals(2, terms.getIntValue());
        assertEquals("PRIVACY", terms.getStringValue());
        assertFalse(terms.getBoolValue());
        terms.getStringValue();
        terms.getStringValue();
        assertEquals("TOS", terms.getStringValue());
        assertTrue(terms.getBoolValue());
        // terms given while logged out wait in the file beside the member's next ones; both are read back
        Start.run(CORE + "hspCoreCall 2 20 ");
        // logged out, the certification page certifies no one and stays open; closed without a query, it still answers
        Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 36 25 0$");
        UnityMessage uncertified = sent(Start.run("link hsp://closeWithQueryView"), "onToastUserAuthValidToken");
        assertEquals(25, uncertified.getIntValue());
        assertEquals("", uncertified.getStringValue());
        assertEquals(1, code(uncertified, -1));
        assertEquals(closeListeners, closeListeners());
        assertEquals(0x1009, code(sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 32 21 1$3$TOS$1$1$N$1$0$$1$0$$"), "onSetTermsOfService"), 1));
        assertEquals(member, login(CORE + "hspCoreCall 1 22 2$", 22, 3));
        sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 32 23 1$7$PRIVACY$1$1$Y$1$0$$1$0$$"), "onSetTermsOfService");
        UnityMessage agreed = sent(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 33 24 "), "onGetTermsOfService");
        assertEquals(24, agreed.getIntValue());
        assertEquals(2, agreed.getIntValue());
        assertEquals("PRIVACY", agreed.getStringValue());
        assertTrue(agreed.getBoolValue());

        String log = Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 25 13 3$11$BOSS_FAILED$4$wall$");
        assertTrue(log, log.contains("log server: ERROR TLog \"BOSS_FAILED\" of kingdom-hsp-logs"));
        // each BIP report reaches its collector with what it carried
        String meta = Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 21 17 5$login$1$5$level$2$12$");
        assertEquals(0, code(sent(meta, "onGameMetaInfoReport"), 0));
        String report = line(meta, "bip server: indicator report ");
        assertTrue(report, report.contains(" sub=s_meta") && report.contains(" type=login") && report.contains(" level=12"));
        String step = Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 22 18 7$");
        assertEquals(0, code(sent(step, "onInflowStepReport"), 0));
        assertTrue(step, line(step, "bip server: stability report ").contains(" step=7"));
        String connected = Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 23 19 ");
        assertEquals(0, code(sent(connected, "onConnectedInfoReport"), 0));
        assertTrue(connected, line(connected, "bip server: rta report ").contains(" sub=s_stct"));
        assertWeb(Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 39 14 "), "/hsp/web/gdpr?appId=1001", 200);
        assertEquals(0, code(sent(Start.run("link hsp://closeManually"), "onShowGDPRWebView"), 0));
        // the game mail count is not answered by the stand-in: its answer carries the error header
        assertEquals(0x100A, code(sent(Start.run("com.milevo.hsp.deprecated.HspGameMail hspMailCall 1 15 1$"), "onGameMailCountLoad"), 1));
        // the device possession page hands its answer to the view's script bridge: no mobile number yet
        String possession = Start.run("com.milevo.hsp.unity.HspUtil hspUtilCall 14 16 ");
        assertWeb(possession, "/hsp/web/device?", 200);
        assertEquals(135168, code(sent(possession, "onCompleted"), 0));

        // a push that comes while the screen is off, to a package with no launcher activity, posts nothing
        Start.run("com.ixrorio.hsp.push.TCPushFCMRegister requestSubscription");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, "com.callatra.kingdom.GameActivity"));
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        int posted = shadowOf(app.getSystemService(NotificationManager.class)).size();
        Bundle data = new Bundle();
        data.putString("body", "hello there");
        Robolectric.setupService(TCPushFCMReceiver.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(posted, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** The close listeners that views have registered and not yet removed. */
    private static int closeListeners() throws Exception {
        Field list = com.ixrorio.hsp.ui.ViewEventManager.class.getDeclaredField("sCloseViewEventList");
        list.setAccessible(true);
        return ((List<?>) list.get(null)).size();
    }
}
