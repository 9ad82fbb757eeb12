package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.buildinfo.AgeSignalStaticWrapper;
import com.pridalio.android.gamebase.buildinfo.LanguageStaticWrapper;
import com.pridalio.android.gamebase.buildinfo.LoggerStaticWrapper;
import com.pridalio.android.gamebase.buildinfo.ObserverManager;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.util.List;
import java.util.Map;

/**
 * Public entry point made only of static methods. It holds no fields: every call forwards to a
 * singleton, a manager or a static wrapper, so all state lives there and is shared by every caller
 * in the process. Features are grouped into nested static classes reached as
 * Gamebase.Purchase.requestPurchase(...), Gamebase.Logger.warn(...) and so on.
 */
public final class Gamebase {

    /**
     * Initializes the Gamebase. If successful, returns the result of the launching server.
     *
     * @param activity          Base {@link Activity} for the game
     * @param configuration     Gamebase configuration values
     * @param callback          {@link GamebaseDataCallback} when returning the result of initialize
     * @see GamebaseException
     * @see LaunchingInfo
     */
    public static void initialize(Activity activity, GamebaseConfiguration configuration,
                                  GamebaseDataCallback<LaunchingInfo> callback) {
        // The result comes back through the callback, not a return value. The same GamebaseCore
        // singleton answers isInitialized and receives onActivityResult.
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    /**
     * Returns whether Gamebase SDK is initialized.
     *
     * @return Whether Gamebase is initialized
     */
    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
    }

    /**
     * Returns whether the launching server's status is sandbox mode.
     *
     * @return Returns whether it is sandbox mode or not.
     */
    public static boolean isSandbox() {
        // Reads LaunchingManager, the same singleton that Launching.getLaunchingInformations and
        // getLaunchingStatus read.
        return LaunchingManager.getInstance().isSandbox();
    }

    /**
     * Returns whether the {@link GamebaseException} is success.
     *
     * @param exception Returning {@link GamebaseException} that a Gamebase callback has
     * @return Whether the {@link GamebaseException} is success
     * @see GamebaseException#getCode()
     */
    public static boolean isSuccess(GamebaseException exception) {
        return GamebaseError.isSuccess(exception);
    }

    /**
     * Sets whether Gamebase and NHN Cloud SDK logs will be visible to debug.
     *
     * @param debugMode Whether log will be visible to debug
     * @see #isDebugMode()
     */
    public static void setDebugMode(boolean debugMode) {
        // Both flags get the same value, Gamebase's own wrapper first and then CynoVioSdk.
        // isDebugMode reads only DebugModeWrapper, so a change made straight through
        // CynoVioSdk.setDebugMode is not reflected there.
        DebugModeWrapper.setDebugMode(debugMode);
        // CynoVioSdk receives the same flag right after Gamebase's own wrapper, so both log
        // outputs switch together.
        CynoVioSdk.setDebugMode(debugMode);
    }

    /**
     * Returns whether Gamebase SDK logs will be visible to debug.
     *
     * @return Whether log will be visible to debug
     * @see #setDebugMode(boolean)
     */
    public static boolean isDebugMode() {
        return DebugModeWrapper.isDebugMode();
    }

    /**
     * Sets an event handler.
     *
     * @param eventHandler {@link GamebaseEventHandler} that serves as a callback
     * @see GamebaseEventHandler
     */
    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        // Handlers are kept by GamebaseEventHandlerManager, not by this class. removeEventHandler
        // and removeAllEventHandler act on the same store.
        GamebaseEventHandlerManager.addHandler(eventHandler);
    }

    /**
     * Remove a {@link GamebaseEventHandler}.
     *
     * @param eventHandler {@link GamebaseEventHandler} that you want to remove
     * @see #addEventHandler(GamebaseEventHandler)
     */
    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.removeHandler(eventHandler);
    }

    /**
     * Remove all {@link GamebaseEventHandler}.
     *
     * @see #addEventHandler(GamebaseEventHandler)
     */
    public static void removeAllEventHandler() {
        // Clears every handler at once, including ones registered by other parts of the game.
        GamebaseEventHandlerManager.clearHandlers();
    }

    /**
     * Registers an {@link Observer}.
     *
     * @param observer {@link Observer} that serves as a callback
     */
    public static void addObserver(Observer observer) {
        // Observers live in ObserverManager.INSTANCE, shared by all callers. removeAllObserver
        // clears them for everyone.
        ObserverManager.INSTANCE.addObserver(observer);
    }

    /**
     * Unregisters an {@link Observer}.
     *
     * @param observer {@link Observer} that you want to remove
     */
    public static void removeObserver(Observer observer) {
        ObserverManager.INSTANCE.removeObserver(observer);
    }

    /**
     * Unregisters all {@link Observer}.
     */
    public static void removeAllObserver() {
        ObserverManager.INSTANCE.removeAllObservers();
    }

    /**
     * Registers a {@link ServerPushEvent}.
     *
     * @param serverPushEvent {@link ServerPushEvent} that serves as a callback
     */
    public static void addServerPushEvent(ServerPushEvent serverPushEvent) {
        // Server push events are held by the ServerPushEventManager singleton.
        // removeAllServerPushEvent clears all of them.
        ServerPushEventManager.getInstance().addEvent(serverPushEvent);
    }

    /**
     * Unregisters a {@link ServerPushEvent}.
     *
     * @param serverPushEvent {@link ServerPushEvent} that you want to remove
     */
    public static void removeServerPushEvent(ServerPushEvent serverPushEvent) {
        ServerPushEventManager.getInstance().removeEvent(serverPushEvent);
    }

    /**
     * Unregisters all {@link ServerPushEvent}.
     */
    public static void removeAllServerPushEvent() {
        ServerPushEventManager.getInstance().clearEvents();
    }

    /**
     * This method is not available.
     * Don't need to call {@link #activeApp(Context)} method.
     *
     * @param context The context value
     */
    @Deprecated
    public static void activeApp(final Context context) {
    }

    /**
     * Sets the display language code.
     *
     * @param languageCode Two letter of language code based on ISO 639-1
     * @see #getDisplayLanguageCode()
     */
    public static void setDisplayLanguageCode(final String languageCode) {
        // The display language goes through LanguageStaticWrapper. getDeviceLanguageCode reads
        // GamebaseSystemInfo instead, so the two getters are separate sources.
        LanguageStaticWrapper.setLanguageCode(languageCode);
    }

    /**
     * Returns the display language code.
     *
     * @return Two letter of language code based on ISO 639-1
     * @see #setDisplayLanguageCode(String)
     */
    public static String getDisplayLanguageCode() {
        return LanguageStaticWrapper.getLanguageCode();
    }

    /**
     * Returns the current SDK version.
     *
     * @return SDK version
     */
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * Returns the device selected language code.
     *
     * @return Two letter of language code based on ISO 639-1
     */
    public static String getDeviceLanguageCode() {
        // Reads GamebaseSystemInfo, not the LanguageStaticWrapper value set by
        // setDisplayLanguageCode.
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    /**
     * Returns a country code of the device.
     *
     * @return Two letter of country code based on ISO 3166-1
     */
    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    /**
     * Returns a country code of USIM.
     *
     * @return Two letter of country code based on ISO 3166-1
     */
    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    /**
     * Returns a country code.
     *
     * @return Two letter of country code based on ISO 3166-1
     */
    public static String getCountryCode() {
        // A separate getter from getCountryCodeOfDevice and getCountryCodeOfUSIM. Each of the
        // three is forwarded to its own GamebaseSystemInfo method.
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    /**
     * Returns a user's carrier information.
     *
     * @return Carrier name of the device
     */
    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    /**
     * Returns a user's carrier code information.
     *
     * @return Carrier code of the device
     */
    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    /**
     * Passes an activity result to Gamebase.
     *
     * @param requestCode The request code
     * @param resultCode  The result code
     * @param data        The result data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on unchanged to the GamebaseCore singleton that initialize
        // configured. Nothing is filtered by request code here.
        GamebaseCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Login.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param authProvider The auth provider type
     * @param callback The Callback for login
     */
    public static void login(Activity activity,
                             String authProvider,
                             GamebaseDataCallback<AuthToken> callback) {
        // Forwards to the four-argument overload with null additional info, so both login shapes
        // share one path into AuthStaticWrapper.
        login(activity, authProvider, null, callback);
    }

    /**
     * Login.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param authProvider The auth provider type
     * @param authAdditionalInfo Additional information for the auth provider
     * @param callback The Callback for login
     */
    public static void login(final Activity activity,
                             final String authProvider,
                             final Map<String, Object> authAdditionalInfo,
                             final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.login(activity, authProvider, authAdditionalInfo, callback);
    }

    /**
     * Login with credentials.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param credentials Authentication parameters of Key / value type
     * @param callback The Callback for login
     */
    public static void login(Activity activity,
                             Map<String, Object> credentials,
                             GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.login(activity, credentials, callback);
    }

    /**
     * Tries to login with the last logged in provider.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param callback The callback for login
     */
    public static void loginForLastLoggedInProvider(final Activity activity,
                                                    final GamebaseDataCallback<AuthToken> callback) {
        // Calls AuthStaticWrapper directly with null additional info rather than going through the
        // overload below. Both still end in the same wrapper method.
        AuthStaticWrapper.loginForLastLoggedInProvider(activity, null, callback);
    }

    /**
     * Tries to login with the last logged in provider.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param additionalInfo Additional information for the auth provider
     * @param callback {@link GamebaseDataCallback} when returning the result of login
     * @see AuthToken
     * @see GamebaseException
     */
    public static void loginForLastLoggedInProvider(final Activity activity,
                                                    final Map<String, Object> additionalInfo,
                                                    final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.loginForLastLoggedInProvider(activity, additionalInfo, callback);
    }

    /**
     * Logout.
     *
     * @param activity The activity value to use Gamebase's resource
     * @param callback {@link GamebaseCallback} when returning the result of logout
     * @see GamebaseException
     */
    public static void logout(Activity activity, final GamebaseCallback callback) {
        AuthStaticWrapper.logout(activity, callback);
    }

    /**
     * Withdraw.
     *
     * <p>
     * Deregister the game user. It is not reversible operation so need to be careful.
     * </p>
     *
     * @param activity The activity value to use Gamebase's resource
     * @param callback {@link GamebaseCallback} when returning the result of withdraw
     * @see GamebaseException
     */
    public static void withdraw(Activity activity, final GamebaseCallback callback) {
        AuthStaticWrapper.withdraw(activity, callback);
    }

    /**
     * Returns the ban information of the player.
     *
     * @return BanInfo
     */
    public static BanInfo getBanInfo() {
        return AuthStaticWrapper.getBanInfo();
    }

    /**
     * Requests the last logged in IDP information.
     *
     * @param callback {@link GamebaseDataCallback} when returning the result of requesting last login provider
     */
    public static void requestLastLoggedInProvider(
            GamebaseDataCallback<String> callback) {
        AuthStaticWrapper.requestLastLoggedInProvider(callback);
    }

    /**
     * Takes the last logged in IDP information.
     *
     * @return AuthProvider
     */
    public static String getLastLoggedInProvider() {
        return AuthStaticWrapper.getLastLoggedInProvider();
    }

    /**
     * Returns the player's User ID of the logged in user.
     *
     * @return The logged in user's user id
     */
    public static String getUserID() {
        return AuthStaticWrapper.getUserID();
    }

    /**
     * Returns the player's Access Token of the logged in user.
     *
     * @return Access Token
     */
    public static String getAccessToken() {
        return AuthStaticWrapper.getAccessToken();
    }

    /**
     * Requests the AuthProviderProfile that the user is logged in.
     *
     * @param authProvider The auth provider type
     * @return AuthProviderProfile
     */
    public static AuthProviderProfile getAuthProviderProfile(String authProvider) {
        return AuthStaticWrapper.getAuthProviderProfile(authProvider);
    }

    /**
     * Returns the User ID of the auth provider that the user is logged in.
     *
     * @param authProvider The auth provider type
     * @return User ID of auth provider
     */
    public static String getAuthProviderUserID(String authProvider) {
        return AuthStaticWrapper.getAuthProviderUserID(authProvider);
    }

    /**
     * Returns the Access Token of the auth provider that the user is logged in.
     *
     * @param authProvider The auth provider type
     * @return Access Token of auth provider
     */
    public static String getAuthProviderAccessToken(String authProvider) {
        return AuthStaticWrapper.getAuthProviderAccessToken(authProvider);
    }

    /**
     * Add mapping IDPs with credentials.
     *
     * @param activity                   The activity value to use Gamebase's resource
     * @param mappingTargetLoginInfo     The mapping target providers credentials
     * @param callback                   The addMapping callback
     */
    public static void addMapping(
            final Activity activity,
            final Map<String, Object> mappingTargetLoginInfo,
            final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.addMapping(activity, mappingTargetLoginInfo, callback);
    }

    /**
     * Add mapping IDPs.
     *
     * @param activity                   The base activity for the game
     * @param mappingTargetProvider      The target auth provider for mapping
     * @param mappingTargetCredentials   Additional information for the target auth provider
     * @param callback                   The addMapping callback
     * @see AuthToken
     * @see GamebaseException
     */
    public static void addMapping(
            final Activity activity,
            final String mappingTargetProvider,
            final Map<String, Object> mappingTargetCredentials,
            final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.addMapping(activity, mappingTargetProvider, mappingTargetCredentials, callback);
    }

    /**
     * Add mapping IDPs.
     *
     * @param activity                  The base activity for the game
     * @param mappingTargetProvider     The target auth provider for mapping
     * @param callback                  The addMapping callback
     */
    public static void addMapping(
            final Activity activity,
            final String mappingTargetProvider,
            final GamebaseDataCallback<AuthToken> callback) {
        // Null credentials mean the target provider gets no extra information. The call still goes
        // through the credentials overload so both end in the same wrapper call.
        addMapping(activity, mappingTargetProvider, null, callback);
    }

    /**
     * Removes mapping IDPs.
     *
     * @param activity          The activity value to use Gamebase's resource
     * @param authProvider      The auth provider type
     * @param removeCallback    The Callback for removeMapping {@link GamebaseCallback}
     */
    public static void removeMapping(Activity activity, String authProvider, GamebaseCallback removeCallback) {
        AuthStaticWrapper.removeMapping(activity, authProvider, removeCallback);
    }

    /**
     * Returning a list of mapped AuthProviders.
     * @return {@link List List<String>} you can call {@link #getAuthProviderUserID(String)}
     * or {@link #getAuthProviderAccessToken(String)} with the providers returned
     */
    public static List<String> getAuthMappingList() {
        return AuthStaticWrapper.getAuthMappingList();
    }

    /**
     * Renew the TransferAccount.
     *
     * @param configuration {@link TransferAccountRenewConfiguration}
     * @param callback      {@link GamebaseDataCallback} when returning the result of requesting transfer account
     */
    public static void renewTransferAccount(
            TransferAccountRenewConfiguration configuration,
            GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthStaticWrapper.renewTransferAccount(configuration, callback);
    }

    /**
     * Requests the TransferAccount.
     *
     * @param callback {@link GamebaseDataCallback} when returning the result of requesting transfer account
     */
    public static void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthStaticWrapper.queryTransferAccount(callback);
    }

    /**
     * Issues the TransferAccount.
     *
     * @param callback {@link GamebaseDataCallback} when returning the result of requesting transfer account
     */
    public static void issueTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthStaticWrapper.issueTransferAccount(callback);
    }

    /**
     * Transfers the account with the TransferAccount information.
     *
     * @param accountId       The transfer account id
     * @param accountPassword The transfer account password
     * @param callback        {@link GamebaseDataCallback} when returning the result of login
     */
    public static void transferAccountWithIdPLogin(String accountId,
                                                   String accountPassword,
                                                   GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.transferAccountWithIdPLogin(accountId, accountPassword, callback);
    }

    /**
     * Attempts forced authentication for account linking.
     *
     * @param activity   The base activity for the game.
     * @param ticket     The forcing mapping ticket
     * @param callback   The addMapping callback
     * @see ForcingMappingTicket
     */
    public static void addMappingForcibly(final Activity activity,
                                          final ForcingMappingTicket ticket,
                                          final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.addMappingForcibly(activity, ticket, callback);
    }

    /**
     * Attempts forced authentication for account linking.
     *
     * @param activity          The base activity for the game.
     * @param authProvider      The target auth provider for mapping
     * @param forcingMappingKey The forcing mapping key
     * @param callback          The addMapping callback
     */
    public static void addMappingForcibly(final Activity activity,
                                          final String authProvider,
                                          final String forcingMappingKey,
                                          final GamebaseDataCallback<AuthToken> callback) {
        // Null additional info, routed through the five-argument overload so only one call site
        // reaches AuthStaticWrapper for this shape.
        addMappingForcibly(activity, authProvider, forcingMappingKey, null, callback);
    }

    /**
     * Attempts forced authentication for account linking.
     *
     * @param activity          The base activity for the game.
     * @param authProvider      The target auth provider for mapping
     * @param forcingMappingKey The forcing mapping key
     * @param additionalInfo    Additional information for the auth provider
     * @param callback          The addMapping callback
     */
    public static void addMappingForcibly(final Activity activity,
                                          final String authProvider,
                                          final String forcingMappingKey,
                                          final Map<String, Object> additionalInfo,
                                          final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.addMappingForcibly(activity, authProvider, forcingMappingKey, additionalInfo, callback);
    }

    /**
     * Attempts forced authentication for account linking.
     *
     * @param activity           The base activity for the game.
     * @param providerCredential Authentication parameters required for each auth provider.
     * @param forcingMappingKey  The forcing mapping key
     * @param callback           The addMapping callback
     */
    public static void addMappingForcibly(final Activity activity,
                                          final Map<String, Object> providerCredential,
                                          final String forcingMappingKey,
                                          final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.addMappingForcibly(activity, providerCredential, forcingMappingKey, callback);
    }

    /**
     * Changes the logged in player to the account of the ticket.
     *
     * @param activity           The base activity for the game.
     * @param ticket             The changing login ticket.
     * @param callback           The change callback.
     * @see ForcingMappingTicket
     */
    public static void changeLogin(final Activity activity,
                                   final ForcingMappingTicket ticket,
                                   final GamebaseDataCallback<AuthToken> callback) {
        AuthStaticWrapper.changeLogin(activity, ticket, callback);
    }

    public static final class GameNotice {
        /**
         * This method is used to request game notice information.
         *
         * @param configuration configuration of getting game notice
         * @param callback      callback for result
         */
        public static void requestGameNoticeInfo(
                GameNoticeConfiguration configuration,
                GamebaseDataCallback<GameNoticeInfo> callback
        ) {
            GameNoticeApi.requestGameNoticeInfo(configuration, callback);
        }

        /**
         * This method is used to open WebView of game notice.
         *
         * @param activity Activity object
         * @param callback callback for result
         */
        public static void openGameNotice(Activity activity, GamebaseCallback callback) {
            // Passes a null configuration. The two-argument overload reaches the same
            // GameNoticeApi call as the configured one.
            GameNoticeApi.openGameNotice(activity, null, callback);
        }

        /**
         * This method is used to open WebView of game notice with game notice configuration.
         *
         * @param activity      Activity object
         * @param configuration configuration of getting game notice
         * @param callback      callback for result
         */
        public static void openGameNotice(Activity activity,
                                          GameNoticeConfiguration configuration,
                                          GamebaseCallback callback) {
            GameNoticeApi.openGameNotice(activity, configuration, callback);
        }
    }

    public static final class ImageNotice {
        /**
         * 이미지 공지사항을 엽니다.
         *
         * @param activity 사용할 부모 액티비티.
         * @param callback 이미지 공지사항이 닫힐 때 호출되는 {@link GamebaseCallback}
         */
        public static void showImageNotices(final Activity activity,
                                            final GamebaseCallback callback) {
            // Passes null for both the configuration and the event callback. Image notice events
            // have no receiver through this overload, and only closing is reported through
            // callback.
            showImageNotices(activity, null, callback, null);
        }

        /**
         * 이미지 공지사항을 엽니다.
         *
         * @param activity      사용할 부모 액티비티.
         * @param configuration {@link ImageNoticeConfiguration} for open
         * @param callback      이미지 공지사항이 닫힐 때 호출되는 {@link GamebaseCallback}
         * @param eventCallback 이미지 공지사항 이벤트 전달을 위한 {@link GamebaseDataCallback}
         */
        public static void showImageNotices(final Activity activity,
                                            final ImageNoticeConfiguration configuration,
                                            final GamebaseCallback callback,
                                            final GamebaseDataCallback<String> eventCallback) {
            // eventCallback may be null. In that case only the close callback reports back, as the
            // two-argument overload relies on.
            ImageNoticeApi.openImageNotice(activity, configuration, callback, eventCallback);
        }

        /**
         * 현재 띄워져있는 이미지 공지사항을 닫습니다.
         *
         * @param activity 사용할 부모 액티비티.
         */
        public static void closeImageNotices(Activity activity) {
            ImageNoticeApi.closeImageNotice(activity);
        }
    }

    public static final class WebView {
        /**
         * Closes the Gamebase's WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         */
        public static void closeWebView(Activity activity) {
            GamebaseCoreWebViewStaticWrapper.closeWebView(activity);
        }

        /**
         * Open the web browser with URL.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param url External URL link
         */
        public static void openWebBrowser(Activity activity, String url) {
            GamebaseCoreWebViewStaticWrapper.openWebBrowser(activity, url);
        }

        /**
         * Shows the Gamebase's WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param url      The url value that you want to show up
         */
        public static void showWebView(Activity activity, final String url) {
            // Nulls go in for configuration, close callback, callback schemes and scheme callback.
            // This overload gives the caller no close notification and intercepts no scheme.
            showWebView(activity, url, null, null, null, null);
        }

        /**
         * Shows the Gamebase's WebView.
         *
         * @param activity      The activity value to use Gamebase's resource
         * @param url           The url value that you want to show up
         * @param configuration {@link GamebaseWebViewConfiguration}
         */
        public static void showWebView(Activity activity, final String url, GamebaseWebViewConfiguration configuration) {
            // Only the configuration is kept. The close callback, schemes and scheme callback are
            // still null, so closing and scheme hits are not reported back.
            showWebView(activity, url, configuration, null, null, null);
        }

        /**
         * Shows the Gamebase's WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param url The url value that you want to show up
         * @param gamebaseWebViewConfiguration {@link GamebaseWebViewConfiguration}
         * @param callback {@link GamebaseCallback} for closing case
         * @param callbackSchemes List of the schemes that you want to return to app
         * @param schemeCallback The callback when callbackScheme is called {@link GamebaseDataCallback}
         */
        public static void showWebView(Activity activity,
                                       final String url,
                                       GamebaseWebViewConfiguration gamebaseWebViewConfiguration,
                                       GamebaseCallback callback,
                                       List<String> callbackSchemes,
                                       GamebaseDataCallback<String> schemeCallback) {
            // Every showWebView overload ends here. Any of the last four arguments may arrive as
            // null from the shorter overloads.
            GamebaseCoreWebViewStaticWrapper.showWebView(activity, url, gamebaseWebViewConfiguration, callback, callbackSchemes, schemeCallback);
        }
    }

    public static final class Community {
        /**
         * Shows the Gamebase Community WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param gamebaseCommunityConfiguration {@link CommunityConfiguration}
         * @param closeCallback {@link GamebaseCallback} for closing case
         */
        public static void openCommunity(Activity activity,
                                         CommunityConfiguration gamebaseCommunityConfiguration,
                                         GamebaseCallback closeCallback) {
            CommunityStaticWrapper.openCommunity(activity, gamebaseCommunityConfiguration, closeCallback);
        }
    }

    public static final class Contact {
        /**
         * Requests the contact web url.
         * @param callback the callback of the contact url result value
         */
        public static void requestContactURL(GamebaseDataCallback<String> callback) {
            // A null configuration is passed to the same ContactStaticWrapper call used by the
            // configured overload.
            ContactStaticWrapper.requestContactUrl(null, callback);
        }

        /**
         * Requests the contact web url.
         * @param contactConfiguration {@link ContactConfiguration}
         * @param callback the callback of the contact url result value
         */
        public static void requestContactURL(ContactConfiguration contactConfiguration, GamebaseDataCallback<String> callback) {
            ContactStaticWrapper.requestContactUrl(contactConfiguration, callback);
        }

        /**
         * Shows the Contact WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param callback {@link GamebaseCallback} for closing case
         */
        public static void openContact(Activity activity, GamebaseCallback callback) {
            // A null configuration goes to the same wrapper call as the configured openContact.
            ContactStaticWrapper.openContact(activity, null, callback);
        }

        /**
         * Shows the Contact WebView.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param gamebaseContactConfiguration {@link ContactConfiguration}
         * @param closeCallback              {@link GamebaseCallback} for closing case
         */
        public static void openContact(Activity activity,
                                       ContactConfiguration gamebaseContactConfiguration,
                                       GamebaseCallback closeCallback) {
            ContactStaticWrapper.openContact(activity, gamebaseContactConfiguration, closeCallback);
        }
    }

    public static final class Push {
        /**
         * Register user push.
         *
         * @param activity           The activity value to use Gamebase's resource
         * @param pushConfiguration  Push configuration
         * @param callback           The callback when push registration is finished
         */
        public static void registerPush(Activity activity,
                                        PushConfiguration pushConfiguration,
                                        GamebaseCallback callback) {
            PushApi.registerPush(activity, pushConfiguration, callback);
        }

        /**
         * Register user push.
         *
         * @param activity           The activity value to use Gamebase's resource
         * @param pushConfiguration  Push configuration
         * @param notificationOptions Notification options
         * @param callback           The callback when push registration is finished
         */
        public static void registerPush(Activity activity,
                                        PushConfiguration pushConfiguration,
                                        GamebaseNotificationOptions notificationOptions,
                                        GamebaseCallback callback) {
            PushApi.registerPush(activity, pushConfiguration, notificationOptions, callback);
        }

        /**
         * Requests the push configuration.
         *
         * @param activity  The activity value to use Gamebase's resource
         * @param callback  The callback when getting the push configuration
         */
        public static void queryPush(Activity activity,
                                     GamebaseDataCallback<PushConfiguration> callback) {
            PushApi.requestPushConfiguration(activity, callback);
        }

        /**
         * Requests the push token information.
         *
         * @param activity   The activity value to use Gamebase's resource
         * @param callback   The callback when getting push token result
         */
        public static void queryTokenInfo(Activity activity,
                                          GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            PushApi.requestPushToken(activity, callback);
        }

        /**
         * Returns the notification options.
         *
         * @param context The context
         * @return Notification options
         */
        public static GamebaseNotificationOptions getNotificationOptions(Context context) {
            return PushApi.getNotificationOptions(context);
        }

        /**
         * Requests if notification is allowed.
         *
         * @param context The context
         * @param callback The callback when getting whether notification is allowed
         */
        public static void queryNotificationAllowed(Context context,
                                                    GamebaseDataCallback<Boolean> callback) {
            PushApi.requestPushEnabled(context, callback);
        }
    }

    public static final class AgeSignals {
        /**
         * 연령 신호를 확인하고 결과를 콜백으로 전달합니다.
         *
         * @param context Context
         * @param request {@link GamebaseAgeSignalsRequest}
         * @param callback 콜백
         */
        public static void checkAgeSignals(Context context, GamebaseAgeSignalsRequest request, GamebaseDataCallback<GamebaseAgeSignalsResult> callback) {
            // Forwarded to AgeSignalStaticWrapper.checkAgeSignals3, with the result delivered only
            // through the callback.
            AgeSignalStaticWrapper.checkAgeSignals3(context, request, callback);
        }
    }

    public static final class Launching {
        /**
         * Takes the Launching Informations.
         *
         * @return launching informations
         */
        public static LaunchingInfo getLaunchingInformations() {
            return LaunchingManager.getInstance().getLaunchingInfo();
        }

        /**
         * Returns current launching status code.
         *
         * @return Current launching status code
         */
        public static int getLaunchingStatus() {
            // Returns a raw int status code from LaunchingManager.
            return LaunchingManager.getInstance().getLaunchingStatusCode();
        }
    }

    public static final class Analytics {
        /**
         * 레벨 업 데이터 정보를 전송합니다.
         *
         * @param levelUpData The level up data
         */
        public static void traceLevelUp(LevelUpData levelUpData) {
            AnalyticsStaticWrapper.traceLevelUp(levelUpData);
        }

        /**
         * 유저 데이터 정보를 전송합니다.
         *
         * @param gameUserData The game user data information
         */
        public static void setGameUserData(GameUserData gameUserData) {
            AnalyticsStaticWrapper.setGameUserData(gameUserData);
        }
    }

    public static final class TemporaryWithdrawal {
        /**
         * Cancels the temporary withdrawal.
         *
         * @param activity The activity value (not used)
         * @param callback {@link GamebaseCallback} when returning the result of TemporaryWithdrawal cancel
         */
        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            // Only the callback is forwarded. The activity is never read in this method, so its
            // value has no effect here.
            AuthStaticWrapper.cancelTemporaryWithdrawal(callback);
        }

        /**
         * Withdraw.
         *
         * <p>
         * Deregister the game user. It is not reversible operation so need to be careful.
         * </p>
         *
         * @param activity The activity value to use Gamebase's resource
         * @param callback {@link GamebaseCallback} when returning the result of withdraw
         * @see GamebaseException
         */
        public static void withdrawImmediately(final Activity activity,
                                               final GamebaseCallback callback) {
            // Takes the same path as the top-level Gamebase.withdraw, not the temporary-withdrawal
            // request. Changing either entry changes both, and the result cannot be undone through
            // cancelWithdrawal from this class.
            Gamebase.withdraw(activity, callback);
        }

        /**
         * Requests the temporary withdrawal.
         *
         * @param activity The activity value (not used)
         * @param callback {@link GamebaseDataCallback} when returning the result of requesting TemporaryWithdrawalInfo
         */
        public static void requestWithdrawal(final Activity activity,
                                             final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            // As with cancelWithdrawal, the activity is not forwarded; only the callback reaches
            // AuthStaticWrapper.
            AuthStaticWrapper.requestTemporaryWithdrawal(callback);
        }
    }

    public static final class Purchase {
        /**
         * Requests Item List on IAP Console
         *
         * @param activity   The activity value to use Gamebase's resource
         * @param callback   The callback when finish request item List on IAP Console
         */
        @Deprecated
        public static void requestItemListAtIAPConsole(Activity activity,
                                                       GamebaseDataCallback<List<PurchasableItem>> callback) {
            // Deprecated. It calls PurchaseApi.requestItemList, a different call from
            // requestPurchasableItemList used by requestItemListPurchasable.
            PurchaseApi.requestItemList(activity, callback);
        }

        /**
         * Requests Item List Purchasable.
         *
         * @param activity           The activity value to use Gamebase's resource
         * @param callback           The callback when getting Item List Purchasable result
         */
        public static void requestItemListPurchasable(Activity activity,
                                                      GamebaseDataCallback<List<PurchasableItem>> callback) {
            // Calls requestPurchasableItemList, which is not the call the deprecated
            // requestItemListAtIAPConsole uses.
            PurchaseApi.requestPurchasableItemList(activity, callback);
        }

        /**
         * Requests Activated Purchases of all stores.
         * @param activity   The activity value to use Gamebase's resource
         * @param callback   The callback when getting Activated receipt list result
         * @deprecated Use {@link #requestActivatedPurchases(Activity, PurchasableConfiguration, GamebaseDataCallback)} method.
         */
        @Deprecated
        public static void requestActivatedPurchases(Activity activity,
                                                     GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // This shortcut supplies a configuration built with setAllStores(true). It therefore
            // asks for receipts across all stores, while the overload it forwards to uses whatever
            // scope the caller's configuration carries.
            requestActivatedPurchases(activity,
                    PurchasableConfiguration.newBuilder().setAllStores(true).build(),
                    callback);
        }

        /**
         * Requests the purchase of a product.
         *
         * @param activity       The activity value to use Gamebase's resource
         * @param productId      Product ID
         * @param callback       The callback when getting purchase receipt result
         */
        public static void requestPurchase(Activity activity,
                                           String productId,
                                           GamebaseDataCallback<PurchasableReceipt> callback) {
            // Overload rule: a String product ID selects this method. A null literal also lands
            // here, because the long overload cannot take null.
            PurchaseApi.requestPurchase(activity, productId, callback);
        }

        /**
         * Requests the purchase of an item.
         *
         * @param activity       The activity value to use Gamebase's resource
         * @param itemSeq        아이템 시퀀스
         * @param callback       The callback when getting purchase receipt result
         */
        public static void requestPurchase(final Activity activity,
                                           final long itemSeq,
                                           final GamebaseDataCallback<PurchasableReceipt> callback) {
            // Selected for any int or long argument, since an int widens to long. A numeric
            // product ID written as a number, not a string, comes here.
            PurchaseApi.requestPurchase(activity, itemSeq, callback);
        }

        /**
         * Activates unfinished transactions.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param callback Activates an unfinished transactions callback
         */
        @Deprecated
        public static void requestRetryTransaction(Activity activity,
                                                   GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            // Deprecated. It forwards to retryUnfinishedTransactions with no configuration.
            PurchaseApi.retryUnfinishedTransactions(activity, callback);
        }

        /**
         * Requests Item List of Not Consumed.
         * @param activity The activity value to use Gamebase's resource
         * @param configuration PurchasableConfiguration
         * @param callback The callback when finish request item List of Not Consumed
         */
        public static void requestItemListOfNotConsumed(Activity activity,
                                                        PurchasableConfiguration configuration,
                                                        GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Both requestItemListOfNotConsumed overloads end here. The deprecated one supplies a
            // builder-default configuration.
            PurchaseApi.requestItemListOfNotConsumed(activity, configuration, callback);
        }

        /**
         * Requests Activated Purchases.
         * @param activity The activity value to use Gamebase's resource
         * @param configuration PurchasableConfiguration
         * @param callback Activated receipt list callback
         */
        public static void requestActivatedPurchases(Activity activity,
                                                     PurchasableConfiguration configuration,
                                                     GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Both requestActivatedPurchases overloads end here. The deprecated one always
            // supplies an all-stores configuration.
            PurchaseApi.requestReceiptList(activity, configuration, callback);
        }

        /**
         * Requests Subscriptions Status.
         * @param activity The activity value to use Gamebase's resource
         * @param configuration PurchasableConfiguration
         * @param callback The callback when finish request subscriptions
         */
        public static void requestSubscriptionsStatus(Activity activity,
                                                      PurchasableConfiguration configuration,
                                                      GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
            PurchaseApi.requestSubscriptionStatus(activity, configuration, callback);
        }

        /**
         * Requests Item List of Not Consumed with the default configuration.
         * @param activity   The activity value to use Gamebase's resource
         * @param callback   The callback when finish request item List of Not Consumed
         */
        @Deprecated
        public static void requestItemListOfNotConsumed(Activity activity,
                                                        GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Only the builder defaults are used here. Unlike the deprecated
            // requestActivatedPurchases shortcut, no setAllStores(true) call is made, so the store
            // scope is whatever PurchasableConfiguration's builder defaults to.
            requestItemListOfNotConsumed(activity,
                    PurchasableConfiguration.newBuilder().build(),
                    callback);
        }

        /**
         * Requests the purchase of a product.
         *
         * @param activity       The activity value to use Gamebase's resource
         * @param productId      Product ID
         * @param payload        Payload
         * @param callback       The callback when getting purchase receipt result
         */
        public static void requestPurchase(Activity activity,
                                           String productId,
                                           String payload,
                                           GamebaseDataCallback<PurchasableReceipt> callback) {
            // The payload goes along with the product ID. The three-argument String overload sends
            // no payload.
            PurchaseApi.requestPurchase(activity, productId, payload, callback);
        }

        /**
         * StoreCode 를 반환합니다.
         *
         * @return 스토어 코드 값.
         */
        @Deprecated
        public static String getStoreCode() {
            // The store code is read from the GamebaseSystemInfo singleton, the same object
            // setStoreCode writes to.
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        /**
         * StoreCode 를 설정합니다.
         *
         * @param storeCode 설정할 StoreCode
         */
        @Deprecated
        public static void setStoreCode(String storeCode) {
            // Writes to the process-wide GamebaseSystemInfo singleton, so the value is seen by
            // every later caller, not just this one.
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }
    }

    public static final class Terms {
        /**
         * Returns whether the terms view is showing.
         *
         * @return Whether the terms view is showing
         */
        public static boolean isShowingTermsView() {
            return TermsStaticWrapper.isShowingTermsView();
        }

        /**
         * Queries the terms.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param callback The callback with the query result
         */
        public static void queryTerms(Activity activity, GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            TermsStaticWrapper.queryTerms(activity, callback);
        }

        /**
         * Shows the terms view.
         *
         * @param activity The activity value to use Gamebase's resource
         * @param callback The callback when the terms view is closed
         */
        public static void showTermsView(Activity activity, GamebaseDataCallback<GamebaseDataContainer> callback) {
            // A null configuration goes to the same TermsStaticWrapper call as the configured
            // showTermsView below.
            TermsStaticWrapper.showTermsView(activity, null, callback);
        }

        /**
         * Updates the terms agreement.
         *
         * @param activity      The activity value to use Gamebase's resource
         * @param configuration {@link GamebaseUpdateTermsConfiguration}
         * @param callback      The callback with the update result
         */
        public static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration configuration,
                                       GamebaseCallback callback) {
            TermsStaticWrapper.updateTerms(activity, configuration, callback);
        }

        /**
         * Shows the terms view.
         *
         * @param activity      The activity value to use Gamebase's resource
         * @param configuration {@link GamebaseTermsConfiguration}
         * @param callback      The callback when the terms view is closed
         */
        public static void showTermsView(Activity activity, GamebaseTermsConfiguration configuration,
                                         GamebaseDataCallback<GamebaseDataContainer> callback) {
            TermsStaticWrapper.showTermsView(activity, configuration, callback);
        }
    }

    /**
     * Each level has three shapes: plain message, format plus varargs, and message plus a
     * Map<String, String> of user fields. Overload choice decides whether String.format runs. A
     * lone message picks the plain overload, so a literal "%" in it is safe there. A bare null as
     * the second argument matches both Map and Object[], so the compiler rejects it as ambiguous
     * and the caller has to cast it.
     */
    public static final class Logger {
        /**
         * Picked whenever only a message is passed, so text such as "50% done" is logged unchanged
         * and never goes through String.format.
         */
        public static void debug(String message) {
            LoggerStaticWrapper.log(LogLevel.DEBUG, message);
        }

        public static void error(String message) {
            LoggerStaticWrapper.log(LogLevel.ERROR, message);
        }

        public static void fatal(String message) {
            LoggerStaticWrapper.log(LogLevel.FATAL, message);
        }

        public static void info(String message) {
            LoggerStaticWrapper.log(LogLevel.INFO, message);
        }

        public static void report(String message, Throwable throwable) {
            // No user fields are attached. Null is passed where the three-argument overload passes
            // the caller's map.
            LoggerStaticWrapper.report(message, throwable, null);
        }

        public static void setLoggerListener(LoggerListener listener) {
            LoggerStaticWrapper.setLoggerListener(listener);
        }

        public static void setUserField(String key, Object value) {
            // The field is handed to LoggerStaticWrapper. Per-call user fields go through the
            // message-and-map overloads instead.
            LoggerStaticWrapper.setUserField(key, value);
        }

        public static void warn(String message) {
            LoggerStaticWrapper.log(LogLevel.WARN, message);
        }

        /**
         * String.format runs here, in the caller's thread, before anything reaches
         * LoggerStaticWrapper. A bad pattern or too few arguments throws an unchecked
         * IllegalFormatException out of this call, and nothing is logged. A null format throws
         * NullPointerException. Formatting uses the default locale: "%.2f" with 1.5 gives "1.50"
         * under an English default and "1,50" under a German one.
         */
        public static void debug(String format, Object... args) {
            LoggerStaticWrapper.log(LogLevel.DEBUG, String.format(format, args));
        }

        public static void error(String format, Object... args) {
            LoggerStaticWrapper.log(LogLevel.ERROR, String.format(format, args));
        }

        public static void fatal(String format, Object... args) {
            LoggerStaticWrapper.log(LogLevel.FATAL, String.format(format, args));
        }

        public static void info(String format, Object... args) {
            LoggerStaticWrapper.log(LogLevel.INFO, String.format(format, args));
        }

        public static void initialize(Context context, LoggerConfiguration configuration) {
            // This is the initialize that reaches LoggerStaticWrapper. The deprecated callback
            // overload below does nothing.
            LoggerStaticWrapper.initialize(context, configuration);
        }

        public static void report(String message, Throwable throwable, Map<String, String> userFields) {
            LoggerStaticWrapper.report(message, throwable, userFields);
        }

        public static void warn(String format, Object... args) {
            LoggerStaticWrapper.log(LogLevel.WARN, String.format(format, args));
        }

        /**
         * The message is passed on exactly as given and is never formatted. Java prefers a
         * non-varargs overload, so warn("load %d", fields) with a Map<String, String> lands here
         * and logs the literal text "load %d" with the map as user fields.
         */
        public static void debug(String message, Map<String, String> userFields) {
            LoggerStaticWrapper.log(LogLevel.DEBUG, message, userFields);
        }

        public static void error(String message, Map<String, String> userFields) {
            LoggerStaticWrapper.log(LogLevel.ERROR, message, userFields);
        }

        public static void fatal(String message, Map<String, String> userFields) {
            LoggerStaticWrapper.log(LogLevel.FATAL, message, userFields);
        }

        public static void info(String message, Map<String, String> userFields) {
            LoggerStaticWrapper.log(LogLevel.INFO, message, userFields);
        }

        public static void warn(String message, Map<String, String> userFields) {
            LoggerStaticWrapper.log(LogLevel.WARN, message, userFields);
        }

        /**
         * The body is empty. The context is not stored, nothing reaches LoggerStaticWrapper, and
         * the callback is never invoked, so a caller that waits on it never resumes from here. The
         * LoggerConfiguration overload above is the one that calls LoggerStaticWrapper.initialize.
         */
        @Deprecated
        public static void initialize(Context context, GamebaseCallback callback) {
        }
    }

    public static final class Util {
        public static boolean checkPermissions(Context context, List<String> permissions) {
            // Only checks; requestPermissions is the call that asks the user.
            return PermissionsUtil.checkPermissions(context, permissions);
        }

        public static void requestPermissions(Context context, List<String> permissions,
                                              PermissionsUtil.PermissionsCallback callback) {
            PermissionsUtil.requestPermissions(context, permissions, callback);
        }

        public static void showAlert(Context context, String title, String message) {
            // A null listener is passed, so the dialog has no click handler from the caller. The
            // false flag is the same one the listener overload passes.
            SimpleAlertDialog.show(context, title, message, null, false);
        }

        public static void showToast(Context context, String message, int duration) {
            SimpleToast.showToast(context, message, duration);
        }

        public static void showAlert(Context context, String title, String message,
                                     DialogInterface.OnClickListener listener) {
            // Same call as the two-text overload, with the caller's listener and the same false
            // flag.
            SimpleAlertDialog.show(context, title, message, listener, false);
        }
    }

    public static final class Network {
        public static int getType() {
            // Returns the int type from NetworkStatusManager. getTypeName and isConnected read the
            // same singleton.
            return NetworkStatusManager.getInstance().getNetworkType();
        }

        public static String getTypeName() {
            return NetworkStatusManager.getInstance().getNetworkName();
        }

        public static boolean isConnected() {
            return NetworkStatusManager.getInstance().isNetworkConnected();
        }
    }
}
