/*
 * Exercises Gamebase.Push under Robolectric after GamebaseSession.start. Each call is made
 * synchronous through await, or through awaitError, which keeps only the error of a
 * GamebaseCallback. The first test registers the agreements and reads them back through queryPush
 * and queryTokenInfo, then registers again with notification options. The second test turns the
 * system notification switch off through Robolectric's NotificationManager shadow and checks which
 * registrations still succeed.
 */
package com.pridalio.android.gamebase.push;

import static com.pridalio.android.gamebase.purchase.GamebaseSession.await;
import static com.pridalio.android.gamebase.purchase.GamebaseSession.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.purchase.GamebaseSession;
import com.pridalio.android.gamebase.purchase.GamebaseSession.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gamebase.Push after initialize and a guest login: the token is registered with the user's
 * agreements at the push stand-in and read back, with the notification options kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GamebaseSession.start();
    }

    @Test
    public void registeredAgreementsAreReadBack() throws Exception {
        PushConfiguration configuration = PushConfiguration.newBuilder(true, true, false).setDisplayLanguageCode("ko").build();
        // Registering before login fails with code 2; the same configuration is used again after
        // login.
        assertEquals(2, awaitError(callback -> Gamebase.Push.registerPush(activity, configuration, callback)).getCode());
        String userId = GamebaseSession.login(activity);

        // Once logged in, the same configuration registers without error.
        assertNull(awaitError(callback -> Gamebase.Push.registerPush(activity, configuration, callback)));
        // queryPush returns the three flags in the order given to newBuilder (push, ad, ad at
        // night), along with the display language.
        Answer<PushConfiguration> registered = await(callback -> Gamebase.Push.queryPush(activity, callback));
        assertTrue(registered.data.pushEnabled);
        assertTrue(registered.data.adAgreement);
        assertFalse(registered.data.adAgreementNight);
        assertEquals("ko", registered.data.displayLanguageCode);

        // The token is bound to the logged-in user id, has push type FCM, and carries the ad
        // agreement registered above.
        Answer<GamebasePushTokenInfo> token = await(callback -> Gamebase.Push.queryTokenInfo(activity, callback));
        assertEquals(userId, token.data.getUserId());
        assertEquals("FCM", token.data.getPushType());
        assertTrue(token.data.getAgreement().getAdAgreement());

        // The options go with a second registration of the same configuration;
        // getNotificationOptions then reads them back with no callback.
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder().enableForeground(true).setPriority(1).build();
        assertNull(awaitError(callback -> Gamebase.Push.registerPush(activity, configuration, options, callback)));
        assertTrue(Gamebase.Push.getNotificationOptions(activity).isForegroundEnabled());
        assertEquals(1, Gamebase.Push.getNotificationOptions(activity).getPriority());
        // The system switch is still on, so notifications count as allowed.
        assertEquals(Boolean.TRUE, GamebaseSession.<Boolean>await(callback -> Gamebase.Push.queryNotificationAllowed(activity, callback)).data);
    }

    @Test
    public void notificationsTurnedOffFailTheRegistration() throws Exception {
        GamebaseSession.login(activity);
        // Turning the switch off through the shadow is what queryNotificationAllowed reports next.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        assertEquals(Boolean.FALSE, GamebaseSession.<Boolean>await(callback -> Gamebase.Push.queryNotificationAllowed(activity, callback)).data);
        // With push on and the permission request turned off, registration fails with code 5.
        PushConfiguration withoutAsking = PushConfiguration.newBuilder(true, false, false).enableRequestNotificationPermission(false).build();
        assertEquals(5, awaitError(callback -> Gamebase.Push.registerPush(activity, withoutAsking, callback)).getCode());
        // Without push, the notification switch does not matter.
        assertNull(awaitError(callback -> Gamebase.Push.registerPush(activity, PushConfiguration.newBuilder(false, false, false).build(), callback)));
    }
}
