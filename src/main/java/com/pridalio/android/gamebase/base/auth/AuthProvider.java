package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.config.AuthProviderConfiguration;
import com.pridalio.android.gamebase.config.Credential2;

/**
 * Implemented once per identity provider; providerName should match one of the name constants
 * below.
 */
public interface AuthProvider {
    /**
     * The provider name strings are lowercase keys, so comparisons against them are case
     * sensitive.
     */
    String APPLEID = "appleid";

    /**
     * Guest name
     */
    String GUEST = "guest";

    /**
     * Facebook name
     */
    String FACEBOOK = "facebook";

    /**
     * Google name
     */
    String GOOGLE = "google";

    /**
     * Naver name
     */
    String NAVER = "naver";

    /**
     * Kakao name
     */
    String KAKAOGAME = "kakaogame";

    /**
     * Twitter name
     */
    String TWITTER = "twitter";

    /**
     * Steam name
     */
    String STEAM = "steam";

    /**
     * Ixrorio name
     */
    String IXRORIO = "ixrorio";

    /**
     * LINE name
     */
    String LINE = "line";

    /**
     * GooglePlayGames name
     */
    String GPGS_V2 = "gpgs_v2";

    /**
     * Weibo name
     */
    String WEIBO = "weibo";

    /**
     * Provider name of the authentication.
     */
    String getProviderName();

    /**
     * Prepares the provider with its settings; called once when Gamebase initializes. Providers
     * that set up in {@link #login(Activity, AuthProviderConfiguration)} do so here.
     */
    default void initialize(Activity activity, AuthProviderConfiguration authProviderConfiguration) {
        // By default, setup reuses the two-argument login, which does nothing unless a provider
        // overrides it.
        login(activity, authProviderConfiguration);
    }

    /**
     * Logs in to the authentication provider.
     *
     * @param activity                   the activity
     * @param authProviderConfiguration  the authentication provider configuration
     */
    default void login(Activity activity, AuthProviderConfiguration authProviderConfiguration) {
    }

    /**
     * Logs in to the authentication provider and receives the login result by {@link Intent}.
     *
     * @param activity                   the activity
     * @param authProviderConfiguration  the authentication provider configuration
     * @param callback                   the callback to listen for the login result
     */
    void loginWithCallback(Activity activity, AuthProviderConfiguration authProviderConfiguration,
                           AuthCallback callback);

    /**
     * The login that the provider manager calls:
     * {@link #loginWithCallback(Activity, AuthProviderConfiguration, AuthCallback)}.
     */
    default void login(Activity activity, AuthProviderConfiguration authProviderConfiguration,
                       AuthCallback callback) {
        loginWithCallback(activity, authProviderConfiguration, callback);
    }

    /**
     * Activities hosting a login must forward their results here so that providers driven by
     * startActivityForResult can complete.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Whether it has been logged in to the authentication provider.
     *
     * @return true if already logged in, or false if not
     */
    boolean isLoggedIn();

    /**
     * Logs out from the authentication provider.
     *
     * @param activity     the activity
     * @param callback     the callback to listen for the logout result
     */
    void logout(Activity activity, LogoutCallback callback);

    /**
     * Unlinks the authentication provider and account.
     *
     * @param activity     the activity
     * @param callback     the callback to listen for the unlinkage result
     */
    default void unlink(Activity activity, UnlinkCallback callback) {
        // This calls withdraw only when the implementing class overrides it. Without the check,
        // the default unlink and withdraw would call each other forever. With neither overridden,
        // the callback gets onCancel.
        try {
            if (getClass().getMethod("withdraw", Activity.class, UnlinkCallback.class)
                    .getDeclaringClass() != AuthProvider.class) {
                withdraw(activity, callback);
                return;
            }
        } catch (NoSuchMethodException ignored) {
        }
        callback.onCancel();
    }

    /**
     * Withdraws the account from the authentication provider: the same as unlinking it.
     */
    default void withdraw(Activity activity, UnlinkCallback callback) {
        // When neither method is overridden, this ends in unlink's onCancel rather than looping.
        unlink(activity, callback);
    }

    /**
     * The withdrawal with a callback of its own type.
     */
    default void withdraw(Activity activity, WithdrawCallback callback) {
        // The cast picks the UnlinkCallback overload. Without it, the call would resolve to this
        // method and recurse.
        withdraw(activity, (UnlinkCallback) callback);
    }

    /**
     * Gets the authentication provider version.
     *
     * @return authentication provider version string
     */
    String getAdapterVersion();

    /**
     * Gets the unique account identifier used by the authentication provider.
     *
     * @return account identifier
     */
    String getUserId();

    /**
     * Gets the access token used by the authentication provider.
     *
     * @return access token
     */
    String getAccessToken();

    /**
     * Gets the account user information used by the authentication provider.
     *
     * @return account user information
     */
    AuthProviderProfile getProfile();

    /**
     * Returns null when no error has been recorded.
     */
    GamebaseException getLastError();

    /**
     * The callback to listen for logout events.
     */
    interface LogoutCallback {
        /**
         * Called if logout is successful.
         */
        void onSuccess();

        /**
         * Called if logout has been canceled.
         *
         * For example, the user logging out may be canceled.
         */
        void onCancel();

        /**
         * Called if an error occurs during logout.
         *
         * @param error the error
         */
        void onError(GamebaseException error);

        /**
         * Providers that report failure through onFail reach the same handler as onError.
         */
        default void onFail(GamebaseException error) {
            onError(error);
        }
    }

    /**
     * The callback to listen for unlinking events.
     */
    interface UnlinkCallback {
        /**
         * Called if the unlinking is successful.
         */
        void onSuccess();

        /**
         * Called if the unlinking is canceled.
         *
         * For example, the unlinking of [user and authentication provider linkage] and [authentication provider logout] may be canceled due to failed authentication.
         */
        void onCancel();

        /**
         * Called if an error occurs during unlinking.
         *
         * @param error the error
         */
        void onError(GamebaseException error);

        /**
         * Providers that report failure through onFail reach the same handler as onError.
         */
        default void onFail(GamebaseException error) {
            onError(error);
        }
    }

    /**
     * The callback to listen for withdrawal events: an unlinking.
     */
    interface WithdrawCallback extends UnlinkCallback {
    }

    /**
     * The callback interface to inform the application of events during authentication process.
     */
    interface AuthCallback {
        /**
         * Called if login is successful.
         *
         * @param credential      the authentication credentials
         * @param profile         the account user data
         */
        void onSuccess(Credential2 credential, AuthProviderProfile profile);

        /**
         * Called with the result data of the login.
         *
         * @param data the result data
         */
        void onResult(Intent data);

        /**
         * Called if an error occurs during login.
         *
         * @param error an error
         */
        void onError(GamebaseException error);

        /** A failed login, as some providers tell it. */
        default void onFail(GamebaseException error) {
            // A failure reported through onFail is handled as onError.
            onError(error);
        }

        /** A canceled login, as some providers tell it: a result without credentials. */
        default void onCancel(Intent data) {
            // A cancel arrives as an ordinary result, so the receiver must tell it apart by the
            // missing credentials in the data.
            onResult(data);
        }
    }
}
