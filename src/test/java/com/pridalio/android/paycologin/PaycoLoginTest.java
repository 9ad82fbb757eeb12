/*
 * Drives the login manager in two ways. In the first, Start commands play the game's login and
 * logout, and the profile calls go to the local server. In the second, a host activity calls login
 * directly. Robolectric does not run the screens an activity starts, so next, open and close carry
 * out that step by hand: they take the intent started for a result, build the web login activity
 * from it, and return its result code and intent to the host. The listeners store their outcome in
 * AtomicReferences, which waitFor polls while idling the main looper.
 */
package com.pridalio.android.paycologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import start.Start;

/**
 * The web login against the login stand-in: login (with the third-party terms) as HSP opens it,
 * member profile, logout; a refused code and a cancelled login.
 */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {
    /** The service's screen, which hands login results to the manager as the HSP screen does. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forward the manager never sees the web screen's result; close reaches
            // it through callOnActivityResult.
            PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Set only by openHost, so only the test that calls openHost uses it.
     */
    private Activity host;

    /** The service's own screen, with the manager set up for it. */
    private void openHost() throws Exception {
        // The port that start() returns is not used, since the manager is configured with the DEMO
        // environment rather than an address.
        server.StandInServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // login below needs this setup for the host activity.
        PaycoLoginManager.getInstance().init(host, new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode("IXRORIO").setClientId("client-7").setClientSecret("secret-7")
                .setAppName("Kingdom").setEnvType(EnvType.DEMO).build());
    }

    /** The game's path: HSP's PAYCO login opens the web login (the terms agreed once), then the profile and HSP's logout. */
    @Test
    public void hspLoginThroughTheWebThenProfileThenLogout() throws Exception {
        System.setProperty("start.quiet", "1000");
        Start.launch();
        Start.run("com.milevo.hsp.unity.HspCore hspCoreGet 0 1001$12$kingdom-game$5$1.0.0$10$HspManager$");
        // The output must show the terms being agreed and the login, followed by an onLogin
        // callback. In that callback the \d+ field is any run of digits and the part after it is
        // free text up to LOGINSERVICE.
        String login = Start.run("com.milevo.hsp.unity.HspCore hspCoreCall 1 3 21$");
        assertTrue(login, login.contains("agreed to the terms of ") && login.contains("logged in to ")
                && Pattern.compile("onLogin 3\\$false\\$0\\$\\d+\\$.*\\$LOGINSERVICE\\$0\\$").matcher(login).find());
        String token = PaycoLoginManager.getInstance().getAccessToken();
        assertTrue(token.length() > 0);

        // Holds either the profile or the error; the assertions cast it to the type they expect,
        // so a wrong outcome fails with a ClassCastException.
        AtomicReference<Object> profile = new AtomicReference<>();
        OnMemberProfileListener profileListener = new OnMemberProfileListener() {
            @Override
            public void onMemberProfile(PaycoMemberProfile memberProfile) {
                profile.set(memberProfile);
            }

            @Override
            public void onFail(PaycoLoginError error) {
                profile.set(error);
            }
        };
        PaycoLoginManager.getInstance().getMemberProfile(token, profileListener);
        // The listener runs later, so the test waits until it has stored something.
        waitFor(() -> profile.get() != null);
        assertTrue(((PaycoMemberProfile) profile.get()).getEmail().endsWith("@payco.example"));

        String logout = Start.run("com.milevo.hsp.unity.HspCore hspCoreCall 2 4 ");
        assertTrue(logout, logout.contains("logged out of ") && logout.contains("onLogout 4$"));
        // After logout the manager's token is the empty string.
        assertEquals("", PaycoLoginManager.getInstance().getAccessToken());
        profile.set(null);
        // The token from before the logout is sent again; error code 401 shows that the server no
        // longer accepts it.
        PaycoLoginManager.getInstance().getMemberProfile(token, profileListener);
        waitFor(() -> profile.get() != null);
        assertEquals(401, ((PaycoLoginError) profile.get()).getErrorCode());
    }

    @Test
    public void refusedCodeFailsTheLoginAndBackCancelsIt() throws Exception {
        openHost();
        AtomicReference<String> outcome = new AtomicReference<>();
        OnLoginListener listener = new OnLoginListener() {
            @Override
            public void onLogin(PaycoLoginExtraResult result) {
                outcome.set("login");
            }

            @Override
            public void onFail(PaycoLoginError error) {
                outcome.set("fail " + error.getDisplayMessage());
            }

            @Override
            public void onCancel() {
                outcome.set("cancel");
            }
        };
        // login starts the web login screen for a result on the host, and next waits for that
        // request.
        PaycoLoginManager.getInstance().login(host, listener);
        ShadowActivity.IntentForResult request = next(host);
        Activity login = open(request);
        // the SMS certification number is taken from the system's SMS broadcast only
        boolean smsReceiver = false;
        // Every registered receiver is checked: any that listens for SMS_RECEIVED must require
        // BROADCAST_SMS, and at least one such receiver must exist.
        for (ShadowApplication.Wrapper receiver : shadowOf(host.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("android.provider.Telephony.SMS_RECEIVED")) {
                assertEquals("android.permission.BROADCAST_SMS", receiver.broadcastPermission);
                smsReceiver = true;
            }
        }
        assertTrue(smsReceiver);
        WebView view = login.findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        // The test waits for the first page load so the web view's client is in place before a
        // redirect is fed to it.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // A redirect to the SDK's own scheme carrying code "stale" ends the login; the test
        // expects the code to be refused, the screen to finish, and onFail to receive the display
        // message checked below.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "paycologinsdk://auth/login?code=stale");
        waitFor(login::isFinishing);
        close(login, host, request);
        assertEquals("fail Login failed. Please try again.", outcome.get());

        PaycoLoginManager.getInstance().login(host, listener);
        request = next(host);
        login = open(request);
        // Back on the login screen finishes it, and after close the listener has received
        // onCancel.
        login.onBackPressed();
        close(login, host, request);
        assertEquals("cancel", outcome.get());
    }

    /** The next screen that the activity starts for a result. */
    private static ShadowActivity.IntentForResult next(Activity caller) throws InterruptedException {
        // peek waits without removing the request; get then removes it, so each call of next
        // consumes one started screen.
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    private static Activity open(ShadowActivity.IntentForResult started) {
        // The started screen must be the web login activity before it is built from the same
        // intent.
        assertEquals(PaycoLoginAuthWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, started.intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void close(Activity screen, Activity caller, ShadowActivity.IntentForResult started) {
        assertTrue(screen.isFinishing());
        // Passes the finished screen's result code and intent to the host with the original
        // request code; idling then runs whatever the manager posted to the main looper.
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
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
}
