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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * The web login against the login stand-in: login (with the third-party terms), member profile,
 * logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {
    /** The service's screen, which hands login results to the manager as the HSP screen does. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private Activity host;

    @Before
    public void setUp() throws Exception {
        server.StandInServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PaycoLoginManager.getInstance().init(host, new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode("IXRORIO").setClientId("client-7").setClientSecret("secret-7")
                .setAppName("Kingdom").setEnvType(EnvType.DEMO).build());
    }

    @Test
    public void loginThenProfileThenLogout() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        PaycoLoginManager.getInstance().login(host, new OnLoginListener() {
            @Override
            public void onLogin(PaycoLoginExtraResult result) {
                outcome.set("login " + result.getExtraInfo());
            }

            @Override
            public void onFail(PaycoLoginError error) {
                outcome.set("fail " + error);
            }

            @Override
            public void onCancel() {
                outcome.set("cancel");
            }
        });
        ShadowActivity.IntentForResult loginRequest = next(host);
        Activity login = open(loginRequest);
        browse(login);
        ShadowActivity.IntentForResult termsRequest = next(login);
        Activity terms = open(termsRequest);
        browse(terms);
        close(terms, login, termsRequest);
        waitFor(login::isFinishing);
        close(login, host, loginRequest);
        assertEquals("login {servicePromotionReceiveYn=N}", outcome.get());
        String token = PaycoLoginManager.getInstance().getAccessToken();
        assertTrue(token.length() > 0);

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
        waitFor(() -> profile.get() != null);
        PaycoMemberProfile member = (PaycoMemberProfile) profile.get();
        assertTrue(member.getEmail().endsWith("@payco.example"));

        AtomicReference<String> logout = new AtomicReference<>();
        PaycoLoginManager.getInstance().logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                logout.set("logout");
            }

            @Override
            public void onFail(PaycoLoginError error) {
                logout.set("fail " + error);
            }
        });
        waitFor(() -> logout.get() != null);
        assertEquals("logout", logout.get());
        assertEquals("", PaycoLoginManager.getInstance().getAccessToken());

        profile.set(null);
        PaycoLoginManager.getInstance().getMemberProfile(token, profileListener);
        waitFor(() -> profile.get() != null);
        assertEquals(401, ((PaycoLoginError) profile.get()).getErrorCode());
    }

    @Test
    public void refusedCodeFailsTheLoginAndBackCancelsIt() throws Exception {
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
        PaycoLoginManager.getInstance().login(host, listener);
        ShadowActivity.IntentForResult request = next(host);
        Activity login = open(request);
        WebView view = login.findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "paycologinsdk://auth/login?code=stale");
        waitFor(login::isFinishing);
        close(login, host, request);
        assertEquals("fail Login failed. Please try again.", outcome.get());

        PaycoLoginManager.getInstance().login(host, listener);
        request = next(host);
        login = open(request);
        login.onBackPressed();
        close(login, host, request);
        assertEquals("cancel", outcome.get());
    }

    /** The next screen that the activity starts for a result. */
    private static ShadowActivity.IntentForResult next(Activity caller) throws InterruptedException {
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    private static Activity open(ShadowActivity.IntentForResult started) {
        assertEquals(PaycoLoginAuthWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, started.intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void close(Activity screen, Activity caller, ShadowActivity.IntentForResult started) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The browser's part: the page that the screen's view loads answers with a redirect for it. */
    private static void browse(Activity screen) throws Exception {
        WebView view = screen.findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, connection.getHeaderField("Location"));
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.get());
    }
}
