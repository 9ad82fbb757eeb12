// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt): a plain sign-in
// that lets the project's Facebook login run on. Logging in needs no Facebook screen here: the
// device's Facebook user (derived from the device id and the app's Facebook id) is signed in at
// once with the permissions asked for, and the registered callback hears it on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * The callback manager is ignored; the callback is kept here and called directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> current = callback;
        // The login behavior is ignored and no screen is shown; the SDK opens the Facebook login.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current == null) {
                return;
            }
            if (!FacebookSdk.isInitialized()) {
                current.onError(new FacebookException("The SDK has not been initialized."));
                return;
            }
            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String userId = userIdFor(deviceId + "/" + FacebookSdk.getApplicationId());
            AccessToken token = new AccessToken(tokenFor(userId, FacebookSdk.getApplicationId()),
                    FacebookSdk.getApplicationId(), userId, permissions);
            AccessToken.setCurrentAccessToken(token);
            current.onSuccess(new LoginResult(token, new HashSet<>(permissions)));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** A new token of the user, which names its user as a token's claims do (the servers read it). */
    private static String tokenFor(String userId, String applicationId) {
        String claims = "{\"user_id\":\"" + userId + "\",\"app_id\":\"" + applicationId + "\",\"nonce\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}";
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "."
                + UUID.randomUUID().toString().replace("-", "");
    }

    private static String userIdFor(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder("10");
            for (int i = 0; i < 7; i++) {
                id.append((digest[i] & 0xff) % 10);
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
