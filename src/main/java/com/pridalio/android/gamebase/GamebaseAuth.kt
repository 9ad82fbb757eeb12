/*
 * Runs the SDK's account operations from one process-wide object: IdP and Gamebase login, login
 * with the last provider's stored token, logout, withdrawal and temporary withdrawal, adding,
 * forcing and removing account mappings, and transfer accounts. initialize must run first because
 * it builds the provider manager, the token strategy and the socket-backed requesters; until then
 * the requesters are null and calls that reach them answer NOT_INITIALIZED. A typical public call
 * wraps the caller's callback, checks login state, claims the single in-progress slot in
 * loginOwner, gets IdP credentials and settings from authProviderManager, and sends the request
 * through a requester. On success it saves the token, last provider and preferences and notifies
 * registered IdPAuthCallback listeners. Every wrapped result frees the slot that call holds and
 * becomes lastAuthException, which getBanInfo reads, and the internal members at the end expose
 * these private steps to auth callbacks outside this object.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.auth.AuthProviderManager
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.auth.logout.LogoutRequester
import com.pridalio.android.gamebase.auth.logout.Logoutable
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.strategy.DefaultAuthStrategy
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawable
import com.pridalio.android.gamebase.auth.withdrawal.Withdrawable
import com.pridalio.android.gamebase.auth.withdrawal.WithdrawalRequester
import com.pridalio.android.gamebase.auth2.TokenManager
import com.pridalio.android.gamebase.auth2.TokenManagerProvider
import com.pridalio.android.gamebase.auth2.LoginFlowStrategyFactory
import com.pridalio.android.gamebase.authcallback.AuthCallback
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.authlogin.AuthLoginListener
import com.pridalio.android.gamebase.authlogin.AuthLoginRequester
import com.pridalio.android.gamebase.authmapping.AuthMappingRequester
import com.pridalio.android.gamebase.authmapping.Mappable
import com.pridalio.android.gamebase.ban.BanPopup
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.AuthProviderCredential
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.transferaccount.AccountTransferable
import com.pridalio.android.gamebase.transferaccount.TransferAccountRequester
import com.pridalio.android.gamebase.ui.GamebaseProgress
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.StringUtils
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.errorcheck.ErrorFactory
import com.pridalio.android.gamebase.errorcheck.isFailure
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException

/**
 * TAG labels every log line written here. DOMAIN is the domain of each GamebaseError built in this
 * object, so bare codes such as 2, 3, 9, 3010 or 3201 are read against it.
 */
private const val TAG = "GamebaseAuth"
private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseAuth"

/**
 * A single instance holds all auth state. Extending BaseService lets launching updates arrive
 * through onLaunchingInfoUpdate.
 */
object GamebaseAuth : BaseService() {
    /**
     * addMapping and addMappingForcibly read this flag. When it is true they switch it off and may
     * log out of the target IdP before mapping, so it stays false after the first such call.
     */
    private var autoLoginEnabled: Boolean = false

    /**
     * The token of the current session. It is null only until initialize or the first read through
     * currentAuthToken, and updateAuthToken replaces it on every save or clear.
     */
    private var generalToken: AuthToken? = null

    /**
     * A null generalToken is replaced by a blank AuthToken that is also stored. Repeated reads
     * therefore return one instance, so writes such as authMappingList in setLoginInfoWithSubCode
     * stay on the cached token instead of landing on a temporary object.
     */
    private val currentAuthToken: AuthToken
        get() {
            val token = generalToken ?: AuthToken()
            generalToken = token
            return token
        }

    /**
     * Written by every wrapped result (null on success) and read by getLastAuthException and
     * getBanInfo, so it reflects only the latest wrapped auth call.
     */
    private var lastAuthException: GamebaseException? = null
    /**
     * Set from initialize and checked only in showBanPopupOrCallback; while it is false a ban
     * error goes straight to the callback.
     */
    private var banPopupEnabled: Boolean = false

    /**
     * Created in initialize. Before that, show and dismiss through ?. do nothing, so calls made
     * early show no loading UI.
     */
    private var progress: GamebaseProgress? = null
    /**
     * authProviderManager and the requesters below stay null until initialize. The ?. calls on
     * them then yield null, and the elvis branches that follow report NOT_INITIALIZED or fall back
     * to a default.
     */
    private var authProviderManager: AuthProviderManager? = null
    private var loginHandler: AuthLoginListener? = null
    private var mappingHandler: Mappable? = null
    private var logoutHandler: Logoutable? = null
    /**
     * After initialize this field and temporaryWithdrawalHandler hold the same WithdrawalRequester
     * instance.
     */
    private var withdrawalHandler: Withdrawable? = null
    private var temporaryWithdrawalHandler: TemporaryWithdrawable? = null
    private var transferAccountHandler: AccountTransferable? = null

    /**
     * Set only once initialize gets past provider initialization. Its tokenManager also becomes
     * authStrategy, and ensureInitialized treats a null value as not initialized.
     */
    private var authComponent: TokenManagerProvider? = null

    /**
     * Shows the ban popup in showBanPopupOrCallback and also receives onActivityResult, so results
     * from screens it opens reach it.
     */
    private val banPopupManager = BanPopup()

    /**
     * Starts as DefaultAuthStrategy so token-store reads work before initialize. initialize
     * replaces it with the factory's tokenManager.
     */
    private var authStrategy: TokenManager = DefaultAuthStrategy()

    /**
     * Read afresh from the token store on each access. updateAuthToken resets it to a blank
     * AuthGamebaseToken on every save or clear.
     */
    private val currentGamebaseToken: AuthGamebaseToken
        get() = authStrategy.getTokenStore().getGamebaseToken()

    /**
     * A missing user id becomes an empty string, so the requesters always receive a non-null
     * String. currentAccessToken below does the same for the access token.
     */
    private val currentUserId: String
        get() = getUserId().orEmpty()

    private val currentAccessToken: String
        get() = getAccessToken().orEmpty()

    // The wrapped callback of the login or mapping that runs now; null while none runs.
    private val loginOwner = AtomicReference<Any?>(null)

    /**
     * Each access logs an error and builds a new 3010 exception, so it is read only at the point
     * where a caller is turned away.
     */
    private val previousLoginInProgressError: GamebaseException
        get() {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.")
            return GamebaseError.newError(DOMAIN, 3010)
        }

    /**
     * Each access logs a warning and builds a new code 3 error with the appended message.
     */
    private val emptyProviderNameError: GamebaseException
        get() {
            Logger.w(TAG, "Failed. 'providerName' is not exist'")
            return GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                3,
                "'providerName' is empty'"
            )
        }

    /**
     * Builds error 3202 and logs a warning. It is used when authProviderManager has no settings
     * for the provider, which also happens when the manager itself is null because the ?. call
     * yields null.
     */
    private fun createIdpInfoError(providerName: String): GamebaseException {
        val errorMessage = "IdP info($providerName) is not exist! Check build module or Gamebase console."
        Logger.w(TAG, "Invalid provider initSettings: $errorMessage")
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, errorMessage)
    }

    /**
     * Gives the same code and message as createIdpInfoError. Login with a credential and
     * transferAccountWithIdPLogin report missing settings through this one.
     */
    private fun createIdpNotExistError(providerName: String): GamebaseException {
        val errorMessage = "IdP info($providerName) is not exist! Check build module or Gamebase console."
        Logger.w(TAG, "Invalid provider initSettings: $errorMessage")
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, errorMessage)
    }

    /**
     * CopyOnWriteArraySet ignores duplicates, and notifyAuthTokenReceived iterates a snapshot, so
     * a listener may add or remove listeners while being notified without a
     * ConcurrentModificationException.
     */
    private val listeners: MutableSet<AuthCallback> = CopyOnWriteArraySet()

    /**
     * Only a Boolean true counts. A null map, a missing key or the String "true" gives false, so
     * the already-logged-in check still applies.
     */
    private fun isIgnoreAlreadyLoggedIn(options: Map<String, Any>?): Boolean {
        return (options?.get("ignore_already_logged_in") as? Boolean) == true
    }

    /**
     * Same test as isIgnoreAlreadyLoggedIn, applied to the credential's own values.
     */
    private fun isIgnoreAlreadyLoggedInCredential(credential: AuthProviderCredential?): Boolean {
        return (credential?.getValue("ignore_already_logged_in") as? Boolean) == true
    }

    /**
     * True only when Gamebase.getUserID() is non-empty and the credential carries the ignore flag.
     * onLastLoggedInLoginFailed uses it to keep the existing session when a deliberate re-login
     * fails.
     */
    private fun isLoggedInWithIgnoreOption(credential: AuthProviderCredential?): Boolean {
        return !StringUtils.isEmpty(Gamebase.getUserID()) && isIgnoreAlreadyLoggedInCredential(credential)
    }

    /**
     * 데이터 콜백을 감쌉니다.
     * 참고: GamebaseAuth의 공개 메서드의 콜백은 로그인 진행 상태를 해제하고 마지막 인증 오류를 기록한 다음 반환됩니다.
     * @param originalCallback 각 메서드에 수신된 원본 콜백
     */
    private fun <T> wrapDataCallback(originalCallback: GamebaseDataCallback<T>?): GamebaseDataCallback<T> {
        // Every public auth callback goes through this wrapper, so any result, including an early
        // validation error, releases the login-in-progress flag if this call holds it.
        lateinit var wrapper: GamebaseDataCallback<T>
        // lateinit lets the lambda refer to its own instance. That instance is exactly the object
        // the public method passes to tryStartLogin, so releaseLogin(wrapper) matches the owner by
        // identity and frees only the slot this call took.
        wrapper = GamebaseDataCallback { dataResult, error ->
            releaseLogin(wrapper)
            onDataResult(
                originalCallback,
                dataResult,
                error
            )
        }
        return wrapper
    }

    /**
     * 콜백을 감쌉니다.
     * 참고: GamebaseAuth의 공개 메서드의 콜백은 로그인 진행 상태를 해제하고 마지막 인증 오류를 기록한 다음 반환됩니다.
     * @param originalCallback 각 메서드에 수신된 원본 콜백
     */
    private fun wrapCallback(originalCallback: GamebaseCallback?): GamebaseCallback {
        // Same contract as wrapDataCallback: it clears the in-progress flag this call holds and stores the error,
        // which is null on success, before forwarding.
        lateinit var wrapper: GamebaseCallback
        wrapper = GamebaseCallback { error ->
            releaseLogin(wrapper)
            onResult(originalCallback, error)
        }
        return wrapper
    }

    private fun <T> onDataResult(nextCallback: GamebaseDataCallback<T>?, dataResult: T?, error: GamebaseException?) {
        // A held in-progress flag is cleared and the error is recorded before the caller's callback
        // runs. A new login started from inside the callback is therefore accepted, and
        // getLastAuthException() and getBanInfo() already reflect this result.
        setLastAuthException(error)

        if (error != null) {
            Logger.w(TAG, error.toString())
        }
        nextCallback?.onCallback(dataResult, error)
    }

    /**
     * GamebaseCallback counterpart of onDataResult, with the same order: record the error, log it,
     * then forward.
     */
    private fun onResult(nextCallback: GamebaseCallback?, error: GamebaseException?) {
        setLastAuthException(error)

        if (error != null) {
            Logger.w(TAG, error.toString())
        }
        nextCallback?.onCallback(error)
    }

    /**
     * Returns null on success, or the error that stopped setup. The applicationContext check and
     * the provider initialization are the two failing steps, and either one returns before the ban
     * flag, login slot, token, strategy and requesters are set.
     */
    fun initialize(
        activity: Activity, launchingInfo: LaunchingInfo,
        isSandbox: Boolean, enableBanPopup: Boolean,
        shouldGPGSSignInCheck: Boolean
    ): GamebaseException? {
        // IdP 정보를 가져옵니다.
        val idpInfo = launchingInfo.idpInfo
        // 각 IdP SDK 초기화에 필요한 정보가 포함된 필드를 가져옵니다.
        val forceRemoteSettings: Map<String, Any>? = try {
            val tcgbForceRemoteSettings: ValueObject? = launchingInfo.tcgbForceRemoteSettings
            if (tcgbForceRemoteSettings != null) {
                // The forced remote settings are serialized to JSON and read back as a map because
                // initializeProviders takes a Map rather than a ValueObject.
                JsonUtil.toMap(tcgbForceRemoteSettings.toJsonString())
            } else {
                Logger.w(TAG, "Launching does not have forceRemoteSettings information.")
                null
            }
        } catch (exception: Exception) {
            // Any failure while reading or converting the settings is logged and treated as
            // absent, so provider initialization still runs with null settings.
            Logger.w(TAG, "Launching does not have forceRemoteSettings information.")
            Logger.i(TAG, exception.toString())
            null
        }

        val manager = AuthProviderManager()

        // The check runs before authProviderManager is assigned, so this failure leaves any
        // previously stored manager in place.
        if (activity.applicationContext == null) {
            return ErrorFactory.requiredParamError("applicationContext")
        }

        authProviderManager = manager

        val initializeError = manager.initializeProviders(
            activity,
            idpInfo,
            forceRemoteSettings,
            isSandbox
        )
        // On this path the new manager is already stored, but authComponent, authStrategy and the
        // requesters keep their earlier values.
        if (initializeError.isFailure()) {
            return initializeError
        }

        banPopupEnabled = enableBanPopup

        // Clearing the slot here means a login that was still marked in progress when initialize
        // ran again no longer blocks new logins.
        loginOwner.set(null)

        progress = GamebaseProgress(TAG)

        // A fresh blank token makes isLoggedIn false until a login saves a token.
        generalToken = AuthToken()

        val socket = GamebaseWebSocket.getInstance()
        val serverApiVersion = GamebaseSystemInfo.getInstance().serverApiVersion
        val appId = GamebaseSystemInfo.getInstance().appId

        val component = LoginFlowStrategyFactory.createLoginFlowStrategy(
            activity,
            socket,
            serverApiVersion,
            appId,
            shouldGPGSSignInCheck
        )
        authComponent = component
        // From here on every getTokenStore() call goes to the strategy the factory built, not to
        // the default one.
        authStrategy = component.tokenManager
        // The refresh result is only logged; nothing here acts on a failed refresh.
        authStrategy.initialize(idpInfo) { token, message ->
            Logger.v(TAG, "Finished try to refresh access token: $token, $message")
        }

        loginHandler = AuthLoginRequester(socket, serverApiVersion, appId)
        mappingHandler = AuthMappingRequester(socket, serverApiVersion, appId)
        logoutHandler = LogoutRequester(socket, serverApiVersion, appId)
        // The same requester instance serves both withdrawal handlers, so withdraw and the
        // temporary withdrawal calls share it.
        withdrawalHandler = WithdrawalRequester(socket, serverApiVersion, appId).also {
            temporaryWithdrawalHandler = it
        }
        transferAccountHandler = TransferAccountRequester(socket, serverApiVersion, appId)

        return null
    }

    /**
     * Only forwards the update to the provider manager; it does nothing before initialize because
     * the manager is still null.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        authProviderManager?.onLaunchingInfoUpdate(launchingInfo)
    }

    fun setLastAuthException(lastAuthException: GamebaseException?) {
        Logger.d(TAG, "setLastAuthException($lastAuthException)")
        this.lastAuthException = lastAuthException
    }

    fun getLastAuthException(): GamebaseException? = lastAuthException

    /**
     * Reads through currentAuthToken, so even before any login this returns the field of a blank
     * token instead of failing.
     */
    fun getAccessToken(): String? {
        return currentAuthToken.accessToken
    }

    fun getUserId(): String? {
        return currentAuthToken.userId
    }

    fun getAuthMappingInfoKeyList(): List<String> {
        return currentAuthToken.authMappingInfoKeyList
    }

    fun isAutoLoginEnabled(): Boolean = autoLoginEnabled

    fun setAutoLoginEnabled(enabled: Boolean) {
        this.autoLoginEnabled = enabled
    }

    /**
     * Logged in means the cached token has a non-empty user id. clearAuthToken swaps in a blank
     * token, which turns this false.
     */
    fun isLoggedIn(): Boolean {
        return !StringUtils.isEmpty(getUserId())
    }

    /**
     * Compares with Boolean true, so a value of "true" as a String or 1 counts as off.
     */
    private fun isTrueOption(options: Map<String, Any>, optionName: String): Boolean {
        return options[optionName] == true
    }

    /**
     * [GamebaseAuth]에 [AuthCallback]을 등록합니다.
     *
     * @param authCallback 등록할 [AuthCallback]
     */
    fun addListener(authCallback: AuthCallback?) {
        // A null callback is ignored, and adding the same instance twice keeps one entry.
        authCallback?.let { listeners.add(it) }
    }

    /**
     * [GamebaseAuth]에 등록된 [AuthCallback]을 해제합니다.
     *
     * @param authCallback 해제할 [AuthCallback]
     */
    fun removeListener(authCallback: AuthCallback?) {
        authCallback?.let { listeners.remove(it) }
    }

    /**
     * 등록된 [AuthCallback]을 모두 제거합니다.
     */
    fun clearAuthMappingListeners() {
        // Removes every registered AuthCallback, whether it is an IdPAuthCallback or not.
        listeners.clear()
    }

    /**
     * 등록된 [IdPAuthCallback]에 AuthToken을 전달합니다.
     *
     * @param authToken 서버로부터 수신받은 토큰
     * @param providerId 로그인 공급자 코드(Login provider code). 예) "guest", "line", "twitter" 등
     */
    private fun notifyAuthTokenReceived(
        authToken: AuthToken,
        providerId: String?,
        subProviderId: String? = null
    ) {
        // Only IdPAuthCallback instances are told about tokens; other AuthCallback entries are
        // skipped here.
        listeners.forEach { listener ->
            if (listener is IdPAuthCallback) {
                listener.onAuthTokenReceived(authToken, providerId, subProviderId)
            }
        }
    }

    /**
     * Clears the stored token and provider, then notifies listeners with the new blank
     * generalToken and a null provider so they see the session end.
     */
    private fun resetAuthTokenForUser(userId: String?) {
        clearAuthToken(userId)
        notifyAuthTokenReceived(generalToken ?: AuthToken(), null)
    }

    /**
     * Same steps as resetAuthTokenForUser; withdraw calls it after a successful server withdrawal.
     */
    private fun resetAuthTokenAfterWithdraw(userId: String?) {
        clearAuthToken(userId)
        notifyAuthTokenReceived(generalToken ?: AuthToken(), null)
    }

    /**
     * The provider name is always written, so null clears it. The third IdP code is written only
     * when non-empty: saveLoggedInToken("guest", token) passes null and leaves any earlier code in
     * place.
     */
    private fun setLastLoggedInProviderInfo(providerName: String?, thirdIdPCode: String?) {
        Logger.d(TAG, "setLastLoggedInProvider($providerName, ${thirdIdPCode ?: "null"})")

        authComponent?.tokenManager?.setLastLoggedInProvider(providerName)

        if (!StringUtils.isEmpty(thirdIdPCode)) {
            authComponent?.tokenManager?.setThirdIdPCode(thirdIdPCode!!)
            setThirdIdPCode(thirdIdPCode)
        }

        setLastLoggedInProvider(providerName)
    }

    /**
     * Drops the last provider and third IdP code first, then replaces the token with a blank one
     * and removes the stored token for userId.
     */
    private fun clearAuthToken(userId: String?) {
        Logger.d(TAG, "clearAuthToken()")

        clearAuthTokenAndLastProvider()

        updateAuthToken(null, userId)
    }

    /**
     * Leaves the session token untouched. loginWithConfiguration calls it alone when the IdP has
     * no third code.
     */
    private fun clearAuthTokenAndLastProvider() {
        authComponent?.tokenManager?.clearLastLoggedInProvider()

        setThirdIdPCode(null)
    }

    /**
     * These provider lookups return null when initialize has not stored a manager.
     */
    fun getProfile(providerName: String): AuthProviderProfile? {
        return authProviderManager?.getProfile(providerName)
    }

    fun getAccessTokenForProvider(providerName: String): String? = authProviderManager?.getAccessToken(providerName)

    fun getUserIdForProvider(providerName: String): String? {
        return authProviderManager?.getUserId(providerName)
    }

    fun getThirdIdPCode(): String? {
        return authStrategy.getTokenStore().getThirdIdPCode()
    }

    fun setThirdIdPCode(thirdIdPCode: String?) {
        authStrategy.getTokenStore().setThirdIdPCode(thirdIdPCode)
    }

    /**
     * Returns the settings' toString() form, or null when the provider has no settings.
     */
    fun getIdpSettings(providerName: String): String? =
        authProviderManager?.getIdpSettings(providerName)?.toString()

    fun setLastLoggedInProvider(lastProvider: String?) {
        authStrategy.getTokenStore().setLastLoggedInProvider(lastProvider)
    }

    fun getLastLoggedInProvider(): String? =
        authStrategy.getTokenStore().getLastLoggedInProvider()

    /**
     * This callback is not wrapped, so it neither touches lastAuthException nor the login slot. It
     * always reports no error, with the provider read on a background job.
     */
    fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>?) {
        if (callback == null) {
            Logger.w(TAG, "requestLastLoggedInProvider() failed : callback is null")
            return
        }
        BackgroundJobs.launch("requestLastLoggedInProvider") {
            callback.onCallback(getLastLoggedInProvider(), null)
        }
    }

    /**
     * Validates the user id and access token through ArgumentValidator, then logs them masked;
     * nothing is stored here.
     */
    private fun saveGuestCredentials(userId: String?, accessToken: String?) {
        ArgumentValidator.validateNotEmpty(userId, "userId")
        ArgumentValidator.validateNotEmpty(accessToken, "accessToken")

        putLoggingValue("userId", userId)
        putLoggingValue("accessToken", accessToken)
    }

    /**
     * Checks run in this order: the provider name, the already-logged-in rule, the token shortcut,
     * the login slot, then the IdP settings. Each failure goes through cb, so it is recorded as
     * lastAuthException.
     */
    fun login(activity: Activity, providerCredential: AuthProviderCredential, callback: GamebaseDataCallback<AuthToken>?) {
        val cb = wrapDataCallback(callback)

        val providerName = providerCredential.getProviderName()
        if (StringUtils.isEmpty(providerName)) {
            cb.onCallback(null, emptyProviderNameError)
            return
        }

        Logger.d(TAG, "login($providerName)")

        // Error 3201 unless the credential sets ignore_already_logged_in to Boolean true.
        if (isLoggedIn() && !isIgnoreAlreadyLoggedInCredential(providerCredential)) {
            cb.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 3201, "You are already logged in."
                )
            )
            return
        }

        // The delegate wraps the raw callback again and claims the slot itself. The slot is not
        // taken here, because a slot already held by this call would make the delegate's
        // tryStartLogin fail with 3010.
        if (providerCredential.hasKey("gamebase_access_token")) {
            loginForLastLoggedIn(activity, providerCredential, false, callback)
            return
        }

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        // A null manager also lands here as a missing-settings error rather than NOT_INITIALIZED.
        val idpConfiguration: AuthProviderConfiguration? = authProviderManager?.getIdpSettings(providerName)
        if (idpConfiguration == null) {
            cb.onCallback(null, createIdpNotExistError(providerName))
            return
        }

        loginWithConfiguration(activity, providerName, idpConfiguration, providerCredential, cb)
    }

    /**
     * Unlike the credential overload, this one signs in to the IdP through authProviderManager
     * first and checks settings only after the IdP answers.
     */
    fun login(
        activity: Activity, providerName: String,
        additionalProviderInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>
    ) {
        Logger.d(TAG, "login($providerName)")

        val cb = wrapDataCallback(callback)

        if (isLoggedIn() && !isIgnoreAlreadyLoggedIn(additionalProviderInfo)) {
            cb.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 3201, "You are already logged in."
                )
            )
            return
        }

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        // When authProviderManager is null the ?. call yields null and the elvis branch reports
        // NOT_INITIALIZED while this call still holds the slot, which the wrapper then frees.
        authProviderManager?.login(activity, providerName, additionalProviderInfo) procedure@{ providerCredential, error ->
            if (error != null) {
                Logger.d(TAG, "Login to provider $providerName failed.")
                cb.onCallback(null, error)
                return@procedure
            }

            val idpConfiguration = authProviderManager?.getIdpSettings(providerName)
            if (idpConfiguration == null) {
                cb.onCallback(null, createIdpInfoError(providerName))
                return@procedure
            }

            // 추가 정보가 있으면 IdP 로그인 결과 크리덴셜과 합칩니다.
            val credential = if (additionalProviderInfo != null && !additionalProviderInfo.isEmpty()) {
                val mergedInfo = LinkedHashMap<String, Any>()
                mergedInfo.putAll(additionalProviderInfo)
                val credentialMap: Map<String, Any> = providerCredential!!.toMap()
                mergedInfo.putAll(credentialMap)
                AuthProviderCredential(mergedInfo)
            } else {
                providerCredential!!
            }
            loginWithConfiguration(activity, providerName, idpConfiguration, credential, cb)
        } ?: cb.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    /**
     * 마지막으로 로그인한 IdP로 로그인합니다.
     * @param activity 현재 액티비티
     * @param callback 로그인 결과 콜백
     */
    fun loginForLastLoggedIn(
        activity: Activity,
        additionalInfo: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>,
    ) {
        // Reading the stored provider and Gamebase token is moved to a background job; the rest of
        // the login continues from there.
        BackgroundJobs.launch("loginForLastLoggedIn") {
            val credentialInfo = HashMap<String, Any>()
            additionalInfo?.let { credentialInfo.putAll(it) }
            // The stored provider and token are put after additionalInfo, so they override the
            // same keys in it. When nothing is stored, any provider_name or gamebase_access_token
            // passed in additionalInfo is used.
            getLastLoggedInProvider()?.let { credentialInfo["provider_name"] = it }
            currentGamebaseToken.accessToken?.let { credentialInfo["gamebase_access_token"] = it }
            loginForLastLoggedIn(activity, AuthProviderCredential(credentialInfo), true, callback)
        }
    }

    /**
     * Gamebase access token이 담긴 credential 정보로 로그인 절차를 진행합니다.
     */
    private fun loginForLastLoggedIn(
        activity: Activity,
        providerCredential: AuthProviderCredential,
        isLoginForLastLoggedIn: Boolean,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        // Shared by the public overload (isLoginForLastLoggedIn true) and login(credential) when
        // the credential carries gamebase_access_token (false).
        Logger.d(TAG, "loginForLastLoggedIn()")

        val cb = wrapDataCallback(callback)
        // The slot is taken before the credential is checked, and the wrapper frees it again on
        // every early error below.
        if (!tryStartLogin(cb)) {
            cb.onCallback(
                null, previousLoginInProgressError
            )
            return
        }

        val lastProvider = providerCredential.getValue("provider_name") as String?
        val payloadAccessToken = providerCredential.getValue("gamebase_access_token") as String?

        if (lastProvider != null && !StringUtils.isEmpty(lastProvider)) {
            if (payloadAccessToken != null && !StringUtils.isEmpty(payloadAccessToken)) {
                Logger.v(TAG, "providerName: $lastProvider")
                putLoggingValue("payloadAccessToken", payloadAccessToken)

                // Only an explicit false rejects. With a null manager the comparison is null !=
                // false, so the request still goes to loginHandler.
                if (authProviderManager?.supportsLoginForLastLoggedIn(lastProvider) == false) {
                    cb.onCallback(
                        null, GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            3002,
                            "This provider($lastProvider) does not support the loginForLastLoggedIn. Please call Gamebase.login(\"$lastProvider\").".trimIndent()
                        )
                    )
                    return
                }

                val subCode = providerCredential.getSubCode()
                val extras: Map<String, Any> = providerCredential.getExtraParams() ?: HashMap()

                showProgressIfNeeded(progress, activity, providerCredential.toMap())

                // The request carries both the current session's access token (possibly null) and
                // the stored payload token from the credential.
                loginHandler?.loginWithGamebaseAccessToken(
                    lastProvider,
                    getAccessToken(),
                    payloadAccessToken,
                    subCode,
                    extras
                ) { authToken, exception ->
                    dismissProgress(progress)
                    if (exception != null) {
                        // Both flags are true, so a non-retryable failure clears the stored token
                        // and the last provider before the IdP logout.
                        onLastLoggedInLoginFailed(
                            activity, lastProvider, authToken, exception, providerCredential,
                            isLoginForLastLoggedIn, true, true, cb
                        )
                    } else {
                        if (authToken != null) {
                            // The third IdP code is null here, so setLastLoggedInProviderInfo
                            // keeps any code stored before.
                            saveLoginResult(lastProvider, authToken, null, subCode, extras)
                        }
                        cb.onCallback(authToken, null)
                    }
                } ?: run {
                    dismissProgress(progress)
                    cb.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
                }
                return
            }
            cb.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN, 3, "'accessToken' is empty"
                )
            )
            return
        }
        cb.onCallback(null, emptyProviderNameError)
    }

    /**
     * IdP 설정과 credential 정보로 Gamebase 로그인을 진행합니다.
     */
    private fun loginWithConfiguration(
        activity: Activity,
        providerName: String,
        idpConfiguration: AuthProviderConfiguration,
        providerCredential: AuthProviderCredential,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        val thirdIdPCode = idpConfiguration.getThirdIdPCode()

        // setLastLoggedInProviderInfo only writes non-empty codes, so without this step a code
        // left by an earlier provider would survive a login whose settings have none. This runs
        // before the request, so it applies even when the login then fails.
        if (StringUtils.isEmpty(thirdIdPCode)) {
            clearAuthTokenAndLastProvider()
        }

        showProgressIfNeeded(progress, activity, providerCredential.toMap())
        loginHandler?.loginWithCredential(
            idpConfiguration, providerCredential
        ) { authToken, exception ->
            dismissProgress(progress)
            if (exception != null) {
                // Both clearing flags are false. A failed fresh login never removes the stored
                // token or provider and only triggers the IdP logout, when that step runs at all.
                onLastLoggedInLoginFailed(
                    activity, providerName, authToken, exception, providerCredential,
                    false, false, false, callback
                )
            } else {
                if (authToken != null) {
                    saveLoginResult(
                        providerName,
                        authToken,
                        thirdIdPCode,
                        providerCredential.getSubCode(),
                        providerCredential.getExtraParams()
                    )
                }
                callback.onCallback(authToken, null)
            }
        } ?: run {
            dismissProgress(progress)
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
        }
    }

    /**
     * Logout does not use the login slot, so it can run while a login or mapping is in progress.
     */
    fun logout(activity: Activity?, additionalInfo: Map<String, Any>?, callback: GamebaseCallback) {
        Logger.d(TAG, "logout()")
        val cb = wrapCallback(callback)

        if (!isLoggedIn()) {
            cb.onCallback(GamebaseError.newError(DOMAIN, 2))
            return
        }

        saveGuestCredentials(getUserId(), getAccessToken())
        // With skip_expire_gamebase_token set to Boolean true, only local state is reset and
        // listeners notified. Neither the IdP nor the server is called.
        if (additionalInfo != null && isTrueOption(additionalInfo, "skip_expire_gamebase_token")) {
            resetAuthTokenForUser(getUserId())
            cb.onCallback(null)
            return
        }

        if (activity != null) {
            showProgressIfNeeded(progress, activity, additionalInfo)
        }
        // The IdP logout runs first, reading the last provider before anything is cleared; the
        // server logout starts only from its callback.
        logoutIdp(activity, additionalInfo) {
            logoutHandler?.logout(
                currentUserId, currentAccessToken
            ) { logoutError ->
                if (!Gamebase.isSuccess(logoutError)) {
                    Logger.w(TAG, logoutError.toString())
                }
                resetAuthTokenForUser(getUserId())

                if (activity != null) {
                    dismissProgress(progress)
                }
                cb.onCallback(null)
            } ?: run {
                if (activity != null) {
                    dismissProgress(progress)
                }
                cb.onCallback(
                    GamebaseError.newError(
                        DOMAIN, GamebaseError.NOT_INITIALIZED
                    )
                )
            }
        }
    }

    /**
     * skip_idp_logout 옵션이 켜져 있으면 IdP 로그아웃을 건너뜁니다.
     */
    private fun logoutIdp(
        activity: Activity?, logoutOptions: Map<String, Any>?,
        callback: GamebaseCallback
    ) {
        // Only Boolean true skips the IdP step. When no manager exists the step also reports
        // success at once.
        if (logoutOptions != null && isTrueOption(logoutOptions, "skip_idp_logout")) {
            callback.onCallback(null)
        } else {
            authProviderManager?.let { manager ->
                manager.logout(activity, getLastLoggedInProvider(), callback)
            } ?: callback.onCallback(null)
        }
    }

    /** A withdrawal that the server refused because the token is no longer valid logs the user out. */
    private fun onWithdrawFailure(error: GamebaseException?) {
        // Runs for every non-success withdrawal result, after the caller's callback has already
        // received the error.
        GamebaseLogoutManager.reportLoggedOut(error)
    }

    /**
     * A missing manager is treated as a finished IdP withdrawal so the caller still gets a result.
     */
    private fun withdrawIdp(activity: Activity, callback: GamebaseCallback?) {
        val manager = authProviderManager
        if (manager != null) {
            manager.withdraw(activity, getLastLoggedInProvider(), callback)
        } else {
            callback?.onCallback(null)
        }
    }

    private fun showProgressIfNeeded(
        progress: GamebaseProgress?,
        activity: Activity?,
        loginOptions: Map<String, Any>? = null
    ) {
        // The progress shows by default and is suppressed only when show_loading_animation is
        // present and not Boolean true. For example, null options or {"k": 1} show it, while
        // {"show_loading_animation": false} or the String "true" do not.
        if (loginOptions != null && !loginOptions.isEmpty()) {
            if (loginOptions.containsKey("show_loading_animation")) {
                if (loginOptions["show_loading_animation"] != true) {
                    return
                }
            }
        }
        activity?.let { progress?.show(it) }
    }

    private fun dismissProgress(progress: GamebaseProgress?) {
        progress?.dismiss()
    }

    /**
     * Withdrawal does not take the login slot. The server call uses the session's id and token,
     * which are read before any reset.
     */
    fun withdraw(activity: Activity, callback: GamebaseCallback?) {
        Logger.d(TAG, "withdraw()")
        val cb = wrapCallback(callback)

        if (!isLoggedIn()) {
            cb.onCallback(GamebaseError.newError(DOMAIN, 2))
            return
        }

        saveGuestCredentials(getUserId(), getAccessToken())
        showProgressIfNeeded(progress, activity)

        withdrawalHandler?.withdraw(
            currentUserId, currentAccessToken
        ) { withdrawError ->
            dismissProgress(progress)
            if (Gamebase.isSuccess(withdrawError)) {
                // The local token is reset before the IdP withdrawal, and the caller gets success
                // once the IdP step answers; the error that step reports is ignored.
                resetAuthTokenAfterWithdraw(getUserId())
                withdrawIdp(activity) { cb.onCallback(null) }
            } else {
                cb.onCallback(withdrawError)
                onWithdrawFailure(withdrawError)
            }
        } ?: run {
            dismissProgress(progress)
            cb.onCallback(
                GamebaseError.newError(
                    DOMAIN, GamebaseError.NOT_INITIALIZED
                )
            )
        }
    }

    /**
     * 마지막 로그인 IdP가 guest인 경우에만 매핑 결과로 로그인 정보를 갱신하고, 매핑 목록은 항상 갱신합니다.
     */
    private fun setLoginInfoWithSubCode(
        providerName: String, authToken: AuthToken, thirdIdPCode: String?,
        subCode: String?, extraParams: Map<String, Any>?
    ) {
        val lastLoggedInProvider = getLastLoggedInProvider()
        // Only a guest session takes over the mapped provider as its login. For example, a guest
        // mapping "google" makes google the last provider, while a "facebook" session mapping
        // google keeps facebook. The mapping list is copied in both cases.
        if (!StringUtils.isEmpty(lastLoggedInProvider) && lastLoggedInProvider.equals(
                "guest",
                ignoreCase = true
            )
        ) {
            saveLoginResult(providerName, authToken, thirdIdPCode, subCode, extraParams)
        }

        currentAuthToken.authMappingList = authToken.authMappingList
    }

    /**
     * Order matters: provider info and token are stored before listeners are told, so a listener
     * reading state sees the new login. The preferences are updated last.
     */
    private fun saveLoginResult(
        providerName: String?,
        authToken: AuthToken,
        thirdIdPCode: String?,
        subCode: String?,
        extraParams: Map<String, Any>?
    ) {
        setLastLoggedInProviderInfo(providerName, thirdIdPCode)
        saveAuthToken(authToken)
        notifyAuthTokenReceived(authToken, providerName, thirdIdPCode)

        try {
            // A null map removes the stored extras instead of keeping the previous login's values.
            // A JSON failure is only logged, and the sub code is still written.
            extraParams?.let {
                PreferencesUtil.putMap("authExtraParams", it)
            } ?: PreferencesUtil.remove("authExtraParams")
        } catch (exception: JSONException) {
            Logger.e(TAG, exception.toString())
        }
        // A null sub code removes the saved one, so it always matches the latest login.
        subCode?.let {
            PreferencesUtil.putString("gamebase_sub_code", it)
        } ?: PreferencesUtil.remove("gamebase_sub_code")
    }

    /**
     * Like saveLoginResult but with no third code, sub code or extras. Earlier preference values
     * and any stored third code stay as they were.
     */
    private fun saveLoggedInToken(providerName: String, authToken: AuthToken) {
        setLastLoggedInProviderInfo(providerName, null)
        saveAuthToken(authToken)
        notifyAuthTokenReceived(authToken, providerName)
    }

    /**
     * Only the mapping list is copied; the session token is not replaced. The IdP logout for the
     * removed provider runs with no callback.
     */
    private fun onRemoveMappingSucceeded(activity: Activity, providerName: String, authToken: AuthToken) {
        currentAuthToken.authMappingList = authToken.authMappingList
        authProviderManager?.logout(activity, providerName, null)
    }

    /**
     * 로그인 처리 실패에 대한 예외 처리를 합니다.
     * 필요에 따라 auth 토큰과 마지막 로그인 IdP 정보를 삭제하고 IdP 로그아웃을 시도합니다.
     */
    private fun onLastLoggedInLoginFailed(
        activity: Activity,
        lastProviderName: String,
        authToken: AuthToken?,
        error: GamebaseException,
        providerCredential: AuthProviderCredential?,
        isLoginForLastLoggedIn: Boolean,
        shouldClearAuthToken: Boolean,
        shouldResetLastLoggedInProvider: Boolean,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        val errorCode = error.code
        Logger.d(TAG, "onLastLoggedInLoginFailed, exception.code=$errorCode")

        // Codes 101 and 110 return the error with the token as received and leave every stored
        // value untouched.
        if (isRetryableCode(errorCode)) {
            callback.onCallback(authToken, error)
            return
        }

        // Cleanup is skipped only for a fresh login that a logged-in user made on purpose with the
        // ignore flag, so that session survives the failure.
        if (isLoginForLastLoggedIn || !isLoggedInWithIgnoreOption(providerCredential)) {
            Logger.d(TAG, "shouldClearAuthToken: $shouldClearAuthToken")
            if (shouldClearAuthToken) {
                Logger.d(TAG, "Reset AuthToken to null.")
                clearAuthToken(getUserId())
            }
            Logger.d(TAG, "shouldResetLastLoggedInProvider: $shouldResetLastLoggedInProvider")
            if (shouldResetLastLoggedInProvider) {
                Logger.d(TAG, "Reset last logged in provider to null.")
                setLastLoggedInProviderInfo(null, null)
            }

            Logger.d(TAG, "Try to logout ($lastProviderName)")

            // The IdP logout has no callback, so the result below goes out without waiting for it.
            authProviderManager?.logout(activity, lastProviderName, null)
                ?: callback.onCallback(
                    null, GamebaseError.newError(
                        DOMAIN, GamebaseError.NOT_INITIALIZED
                    )
                )
        }

        // Code 7 goes through the ban path, which reports a null token; every other error keeps
        // whatever token the request returned.
        if (errorCode == 7) {
            showBanPopupOrCallback(activity, error, callback)
            return
        }

        callback.onCallback(authToken, error)
    }

    private fun showBanPopupOrCallback(
        activity: Activity,
        error: GamebaseException,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        // When the error cannot be read as BanInfo, or the popup is disabled, the error goes
        // straight to the callback.
        val banInfo = BanInfo.from(error)
        if (banPopupEnabled && banInfo != null) {
            // 계정 제재 팝업을 닫으면 로그인 콜백을 호출한다.
            banPopupManager.show(activity, banInfo) { callback.onCallback(null, error) }
            return
        }
        callback.onCallback(null, error)
    }

    /**
     * 현재 Gamebase 계정에 IdP 로그인을 거쳐 매핑을 추가합니다.
     * @param activity 현재 액티비티
     * @param providerName 사용할 provider
     * @param additionalProviderInfo 추가 연결 옵션값
     */
    fun addMapping(
        activity: Activity, providerName: String,
        additionalProviderInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>
    ) {
        // Requires a session and takes the login slot. The IdP login and the mapping request then
        // run inside loginAndMappingJob.
        Logger.d(TAG, "addMapping($providerName)")
        val cb = wrapDataCallback(callback)

        if (!isLoggedIn()) {
            cb.onCallback(
                null, GamebaseError.newError(
                    DOMAIN, 2
                )
            )
            return
        }

        saveGuestCredentials(getUserId(), getAccessToken())
        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        val loginAndMappingJob = Runnable { mapProviderWithCallback(activity, providerName, additionalProviderInfo, cb) }

        // Auto login is switched off for good here. A provider other than the last one is logged
        // out of before its login, and the null-safe logout runs nothing when there is no manager.
        if (autoLoginEnabled) {
            setAutoLoginEnabled(false)

            // 마지막 로그인 IdP와 다르면 해당 IdP에서 로그아웃한 뒤 매핑을 진행합니다.
            if (!providerName.equals(Gamebase.getLastLoggedInProvider(), ignoreCase = true)) {
                authProviderManager?.logout(activity, providerName) { loginAndMappingJob.run() }
            } else {
                loginAndMappingJob.run()
            }
        } else {
            loginAndMappingJob.run()
        }
    }

    /**
     * authProviderManager를 통해 IdP 로그인 후 매핑을 요청합니다.
     */
    private fun mapProviderWithCallback(
        activity: Activity,
        providerName: String,
        additionalProviderInfo: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        // A missing manager reports NOT_INITIALIZED through the wrapped callback, which also frees
        // the slot.
        authProviderManager?.login(activity, providerName, additionalProviderInfo) { authProviderCredential, error ->
            mapProviderAfterLogin(
                providerName,
                callback,
                activity,
                authProviderCredential,
                error
            )
        } ?: callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    /**
     * IdP 로그인 결과에 따른 addMapping 요청
     */
    private fun mapProviderAfterLogin(
        providerName: String, callback: GamebaseDataCallback<AuthToken>,
        activity: Activity,
        providerCredential: AuthProviderCredential?, loginError: GamebaseException?
    ) {
        if (loginError != null) {
            Logger.d(TAG, "Login to provider $providerName failed.")
            callback.onCallback(null, loginError)
            return
        }

        val idpConfiguration = authProviderManager?.getIdpSettings(providerName)
        if (idpConfiguration == null) {
            callback.onCallback(null, createIdpInfoError(providerName))
            return
        }

        // The user id and token are read when the IdP login finishes, not when addMapping was
        // called.
        addMappingWithConfiguration(
            activity, providerName, currentUserId, currentAccessToken,
            idpConfiguration, providerCredential!!, callback
        )
    }

    /**
     * IdP 로그인을 거쳐 현재 로그인된 Gamebase 계정에 강제 매핑을 요청합니다.
     */
    private fun mapProviderForcibly(
        activity: Activity,
        providerName: String,
        additionalProviderInfo: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>,
        forcingMappingKey: String
    ) {
        // Same flow as mapProviderWithCallback, but the credential is then sent with
        // forcingMappingKey to the forced mapping request.
        authProviderManager?.login(activity, providerName, additionalProviderInfo) { authProviderCredential, error ->
            mapProviderForcedAfterLogin(
                providerName,
                callback,
                activity,
                forcingMappingKey,
                authProviderCredential,
                error
            )
        } ?: callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    private fun mapProviderForcedAfterLogin(
        providerName: String, callback: GamebaseDataCallback<AuthToken>,
        activity: Activity, forcingMappingKey: String,
        providerCredential: AuthProviderCredential?, loginError: GamebaseException?
    ) {
        if (loginError != null) {
            Logger.d(TAG, "Login to provider $providerName failed.")
            callback.onCallback(null, loginError)
            return
        }

        val idpConfiguration = authProviderManager?.getIdpSettings(providerName)
        if (idpConfiguration == null) {
            callback.onCallback(null, createIdpInfoError(providerName))
            return
        }

        Logger.v(TAG, "authProviderConfiguration: $idpConfiguration")
        addMappingForciblyWithConfiguration(
            activity, providerName, currentUserId, currentAccessToken, forcingMappingKey,
            idpConfiguration, providerCredential!!, callback
        )
    }

    /**
     * Checks login before the provider name, so a logged-out caller gets code 2 even with an empty
     * name.
     */
    fun addMapping(
        activity: Activity, authProviderCredential: AuthProviderCredential,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        val providerName = authProviderCredential.getProviderName()
        Logger.d(TAG, "addMapping with IdP Credential($providerName)")

        val cb = wrapDataCallback(callback)
        if (!isLoggedIn()) {
            cb.onCallback(
                null, GamebaseError.newError(
                    DOMAIN, 2
                )
            )
            return
        }

        if (StringUtils.isEmpty(providerName)) {
            cb.onCallback(null, emptyProviderNameError)
            return
        }

        saveGuestCredentials(getUserId(), getAccessToken())

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        val idpConfiguration: AuthProviderConfiguration? = authProviderManager?.getIdpSettings(providerName)
        if (idpConfiguration == null) {
            cb.onCallback(null, createIdpInfoError(providerName))
            return
        }

        addMappingWithConfiguration(
            activity, providerName, currentUserId, currentAccessToken,
            idpConfiguration, authProviderCredential, cb
        )
    }

    /**
     * The key, user id and token are logged masked before any check, so the log shows them even
     * for calls that fail right after.
     */
    fun addMappingForcibly(
        activity: Activity, authProviderCredential: AuthProviderCredential,
        forcingMappingKey: String, callback: GamebaseDataCallback<AuthToken>?
    ) {
        val cb = wrapDataCallback(callback)
        val providerName = authProviderCredential.getProviderName()
        Logger.d(TAG, "addMappingForcibly with IdP Credential($providerName)")
        putLoggingValue("forcingMappingKey", forcingMappingKey)
        putLoggingValue("userId", getUserId())
        putLoggingValue("accessToken", getAccessToken())

        if (!isLoggedIn()) {
            cb.onCallback(
                null, GamebaseError.newError(
                    DOMAIN, 2
                )
            )
            return
        }

        if (StringUtils.isEmpty(providerName)) {
            cb.onCallback(null, emptyProviderNameError)
            return
        }

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        val idpConfiguration: AuthProviderConfiguration? = authProviderManager?.getIdpSettings(providerName)
        if (idpConfiguration == null) {
            cb.onCallback(null, createIdpInfoError(providerName))
            return
        }

        Logger.v(TAG, "authProviderConfiguration: $idpConfiguration")
        addMappingForciblyWithConfiguration(
            activity, providerName, currentUserId, currentAccessToken, forcingMappingKey,
            idpConfiguration, authProviderCredential, cb
        )
    }

    /**
     * Same flow as the string addMapping, with forcingMappingKey carried to mapProviderForcibly.
     */
    fun addMappingForcibly(
        activity: Activity, providerName: String, forcingMappingKey: String,
        additionalProviderInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?
    ) {
        val cb = wrapDataCallback(callback)
        Logger.d(TAG, "addMappingForcibly with IdP Login($providerName)")
        putLoggingValue("forcingMappingKey", forcingMappingKey)
        Logger.d(TAG, "additionalProviderInfo: $additionalProviderInfo")
        putLoggingValue("userId", getUserId())
        putLoggingValue("accessToken", getAccessToken())

        if (!isLoggedIn()) {
            cb.onCallback(
                null, GamebaseError.newError(
                    DOMAIN, 2
                )
            )
            return
        }

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        val loginAndMappingJob = Runnable {
            mapProviderForcibly(activity, providerName, additionalProviderInfo, cb, forcingMappingKey)
        }

        if (autoLoginEnabled) {
            setAutoLoginEnabled(false)

            // 마지막 로그인 IdP와 다르면 해당 IdP에서 로그아웃한 뒤 매핑을 진행합니다.
            if (!providerName.equals(Gamebase.getLastLoggedInProvider(), ignoreCase = true)) {
                authProviderManager?.logout(activity, providerName) { loginAndMappingJob.run() }
            } else {
                loginAndMappingJob.run()
            }
        } else {
            loginAndMappingJob.run()
        }
    }

    /**
     * The mapping callback is built before the request, with the third code, sub code and extras
     * from this credential. A successful result is therefore saved with them.
     */
    private fun addMappingForciblyWithConfiguration(
        activity: Activity,
        providerName: String,
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        idpConfiguration: AuthProviderConfiguration,
        providerCredential: AuthProviderCredential,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        val thirdIdPCode = idpConfiguration.getThirdIdPCode()
        showProgressIfNeeded(progress, activity, providerCredential.toMap())
        val mappingCallback = createMappingCallback(
            providerName,
            thirdIdPCode,
            providerCredential.getSubCode(),
            providerCredential.getExtraParams(),
            callback
        )
        mappingHandler?.addMappingForcibly(
            userId,
            accessToken,
            forcingMappingKey,
            idpConfiguration,
            providerCredential
        ) { authToken, exception ->
            dismissProgress(progress)
            mappingCallback.onMappingResult(authToken, exception)
        } ?: run {
            dismissProgress(progress)
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
        }
    }

    /**
     * Same as addMappingForciblyWithConfiguration without the forcing key.
     */
    private fun addMappingWithConfiguration(
        activity: Activity,
        providerName: String,
        userId: String,
        accessToken: String,
        idpConfiguration: AuthProviderConfiguration,
        providerCredential: AuthProviderCredential,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        val thirdIdPCode = idpConfiguration.getThirdIdPCode()
        showProgressIfNeeded(progress, activity, providerCredential.toMap())
        val mappingCallback = createMappingCallback(
            providerName,
            thirdIdPCode,
            providerCredential.getSubCode(),
            providerCredential.getExtraParams(),
            callback
        )
        mappingHandler?.addMapping(
            userId,
            accessToken,
            idpConfiguration,
            providerCredential
        ) { authToken, exception ->
            dismissProgress(progress)
            mappingCallback.onMappingResult(authToken, exception)
        } ?: run {
            dismissProgress(progress)
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
        }
    }

    /**
     * Holds the login slot for the whole request. The progress shows without options, so there is
     * no way to suppress it here.
     */
    fun removeMapping(activity: Activity, providerName: String, callback: GamebaseCallback?) {
        Logger.d(TAG, "removeMapping($providerName)")
        val cb = wrapCallback(callback)

        if (!isLoggedIn()) {
            cb.onCallback(GamebaseError.newError(DOMAIN, 2))
            return
        }

        Logger.i(TAG, "lastLoggedInProvider: ${getLastLoggedInProvider()}")
        saveGuestCredentials(getUserId(), getAccessToken())

        if (!tryStartLogin(cb)) {
            cb.onCallback(previousLoginInProgressError)
            return
        }

        showProgressIfNeeded(progress, activity)

        mappingHandler?.removeMapping(providerName, currentUserId, currentAccessToken) { authToken, exception ->
            dismissProgress(progress)
            // Local state changes only when there is no exception and a token came back. The
            // caller still gets the bare exception, which is null when the call succeeded.
            if (exception == null && authToken != null) {
                onRemoveMappingSucceeded(activity, providerName, authToken)
            }
            cb.onCallback(exception)
        } ?: run {
            dismissProgress(progress)
            cb.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
        }
    }

    private fun putLoggingValue(dataName: String, data: String?) {
        // Only presence is logged: a non-null value prints "####" and null prints "null", so no
        // id, token or key reaches the log.
        val dataString = if (data != null) "####" else "null"
        Logger.d(TAG, "$dataName: $dataString")
    }

    fun addMappingForcibly(
        activity: Activity, forcingMappingTicket: ForcingMappingTicket,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        val cb = wrapDataCallback(callback)
        Logger.d(TAG, "addMappingForcibly with ForcingMappingTicket")

        if (!isLoggedIn()) {
            cb.onCallback(
                null, GamebaseError.newError(
                    DOMAIN, 2
                )
            )
            return
        }

        val originUserId = currentUserId
        val originUserAccessToken = currentAccessToken

        putLoggingValue("currentUserId", originUserId)
        putLoggingValue("currentUserAccessToken", originUserAccessToken)

        val providerName = forcingMappingTicket.idPCode
        Logger.v(TAG, "providerName: $providerName")
        Logger.v(TAG, "forcingMappingTicket: $forcingMappingTicket")

        if (!tryStartLogin(cb)) {
            cb.onCallback(null, previousLoginInProgressError)
            return
        }

        // Settings are looked up but not required. A missing configuration only means a null third
        // code is passed to the mapping callback.
        val authProviderConfiguration: AuthProviderConfiguration? = authProviderManager?.getIdpSettings(providerName)
        Logger.v(TAG, "authProviderConfiguration: $authProviderConfiguration")

        showProgressIfNeeded(progress, activity)

        val completeCallback = createMappingCallback(
            providerName,
            authProviderConfiguration?.getThirdIdPCode(),
            forcingMappingTicket.subCode,
            forcingMappingTicket.extraParams,
            cb
        )

        mappingHandler?.addMappingForciblyWithTicket(originUserId, originUserAccessToken, forcingMappingTicket) { authToken, error ->
            dismissProgress(progress)
            completeCallback.onMappingResult(authToken, error)
        } ?: run {
            dismissProgress(progress)
            val error: GamebaseException =
                GamebaseError.newError(
                    DOMAIN, GamebaseError.NOT_INITIALIZED
                )
            // Routing NOT_INITIALIZED through completeCallback gives the same result as calling cb
            // directly, since a non-null exception always reports a null token.
            completeCallback.onMappingResult(null, error)
        }
    }

    private fun createMappingCallback(
        providerName: String,
        thirdIdPCode: String?,
        subCode: String?,
        extraParams: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>
    ): Mappable.MappingCallback {
        return object : Mappable.MappingCallback {
            override fun onMappingResult(authToken: AuthToken?, exception: GamebaseException?) {
                // Success needs both a null exception and a token. A null token with no exception
                // reaches the caller as (null, null), and nothing is saved.
                if (exception == null && authToken != null) {
                    setLoginInfoWithSubCode(providerName, authToken, thirdIdPCode, subCode, extraParams)
                    callback.onCallback(authToken, null)
                } else {
                    callback.onCallback(null, exception)
                }
            }
        }
    }

    /**
     * 계정 이전을 위한 TransferAccount를 발급합니다.
     * @param callback API 호출 결과 Listener
     */
    fun issueTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>) {
        // The transfer account calls check login but take no login slot. The caller's result
        // passes through unchanged, apart from the wrapper recording it.
        val cb = wrapDataCallback(callback)

        Logger.d(TAG, "issueTransferAccount()")

        if (!isLoggedIn()) {
            cb.onCallback(
                null,
                GamebaseError.newError(DOMAIN, 2)
            )
            return
        }

        transferAccountHandler?.issueTransferAccount(
            currentUserId, getAccessToken()
        ) { transferAccountInfo, exception ->
            cb.onCallback(transferAccountInfo, exception)
        } ?: cb.onCallback(
            null,
            GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
        )
    }

    /**
     * 발급된 TransferAccount를 조회합니다.
     * @param callback API 호출 결과 Listener
     */
    fun queryTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>) {
        val cb = wrapDataCallback(callback)

        Logger.d(TAG, "queryTransferAccount()")

        if (!isLoggedIn()) {
            cb.onCallback(
                null,
                GamebaseError.newError(DOMAIN, 2)
            )
            return
        }

        transferAccountHandler?.queryTransferAccount(
            currentUserId, getAccessToken()
        ) { transferAccountInfo, exception ->
            cb.onCallback(transferAccountInfo, exception)
        } ?: cb.onCallback(
            null,
            GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
        )
    }

    /**
     * 발급된 TransferAccount를 갱신합니다.
     * @param configuration 갱신 설정
     * @param callback API 호출 결과 listener
     */
    fun renewTransferAccount(
        configuration: TransferAccountRenewConfiguration,
        callback: GamebaseDataCallback<TransferAccountInfo>
    ) {
        val cb = wrapDataCallback(callback)

        Logger.d(TAG, "renewTransferAccount()")

        if (!isLoggedIn()) {
            cb.onCallback(
                null,
                GamebaseError.newError(DOMAIN, 2)
            )
            return
        }

        transferAccountHandler?.renewTransferAccount(
            currentUserId, getAccessToken(), configuration
        ) { transferAccountInfo, exception ->
            cb.onCallback(transferAccountInfo, exception)
        } ?: cb.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    /**
     * TransferAccount의 계정 ID와 비밀번호로 게스트 계정을 이전받아 로그인합니다.
     * 이미 guest가 아닌 IdP로 로그인되어 있으면 실패합니다.
     *
     * @param accountId TransferAccount 계정 ID
     * @param accountPassword TransferAccount 비밀번호
     * @param callback 계정 이전 요청 결과 콜백
     */
    fun transferAccountWithIdPLogin(
        accountId: String, accountPassword: String,
        callback: GamebaseDataCallback<AuthToken>
    ) {
        Logger.d(TAG, "transferAccountWithIdPLogin()")

        val cb = wrapDataCallback(callback)

        // Fails with code 9 naming the provider. A logged-in session with no recorded provider
        // also fails, since null never equals "guest".
        if (isLoggedIn() && !getLastLoggedInProvider().equals("guest", ignoreCase = true)) {
            val error =
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    9,
                    getLastLoggedInProvider()
                )
            Logger.w(TAG, error.message)
            cb.onCallback(null, error)
            return
        }

        val configuration = authProviderManager?.getIdpSettings("guest")

        putLoggingValue("accessToken", if (isLoggedIn()) getAccessToken() else null)
        // The credential is built from the guest access token the provider manager holds, not from
        // the current session's token.
        val guestAccessToken = AuthProviderManager.guestAccessToken
        putLoggingValue("Guest IdP access token", guestAccessToken)

        val authProviderCredential = AuthProviderCredential("guest", guestAccessToken, null)

        if (configuration == null) {
            cb.onCallback(null, createIdpNotExistError("guest"))
            return
        }

        transferAccountHandler?.transferAccountWithIdPLogin(
            accountId, accountPassword, configuration, authProviderCredential
        ) { authToken, exception ->
            if (exception == null && authToken != null) {
                // A successful transfer becomes a guest login: the last provider is set to guest
                // and listeners are notified.
                saveLoggedInToken("guest", authToken)
                cb.onCallback(authToken, null)
            } else {
                cb.onCallback(null, exception)
            }
        } ?: cb.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    /**
     * 현재 유저의 임시 탈퇴 요청
     *
     * @param callback 임시 탈퇴 요청 결과 콜백
     */
    fun requestTemporaryWithdrawal(callback: GamebaseDataCallback<TemporaryWithdrawalInfo>) {
        val cb = wrapDataCallback(callback)

        Logger.d(TAG, "requestTemporaryWithdrawal()")

        if (!isLoggedIn()) {
            cb.onCallback(
                null,
                GamebaseError.newError(DOMAIN, 2)
            )
            return
        }

        // Temporary withdrawal keeps the session token. Success returns the info and failure
        // returns only the error.
        temporaryWithdrawalHandler?.requestTemporaryWithdrawal(
            currentUserId, currentAccessToken
        ) { info: TemporaryWithdrawalInfo?, error: GamebaseException? ->
            if (Gamebase.isSuccess(error)) {
                Logger.v(TAG, "requestTemporaryWithdrawal succeeded")
                cb.onCallback(info, null)
            } else {
                Logger.w(TAG, "requestTemporaryWithdrawal failed : $error")
                cb.onCallback(null, error)
            }
        } ?: cb.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED))
    }

    /**
     * 현재 유저의 임시 탈퇴 취소
     *
     * @param callback 임시 탈퇴 취소 결과 콜백
     */
    fun cancelTemporaryWithdrawal(callback: GamebaseCallback) {
        val cb = wrapCallback(callback)

        Logger.d(TAG, "cancelTemporaryWithdrawal()")

        if (!isLoggedIn()) {
            cb.onCallback(
                GamebaseError.newError(DOMAIN, 2)
            )
            return
        }

        // A successful cancellation reports null, and a failure forwards the error; local state is
        // not changed either way.
        temporaryWithdrawalHandler?.cancelTemporaryWithdrawal(
            currentUserId, currentAccessToken
        ) { error: GamebaseException? ->
            if (Gamebase.isSuccess(error)) {
                Logger.v(TAG, "cancelTemporaryWithdrawal succeeded")
                cb.onCallback(null)
            } else {
                Logger.w(TAG, "cancelTemporaryWithdrawal failed : $error")
                cb.onCallback(error)
            }
        } ?: cb.onCallback(
            GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
        )
    }

    private fun setGamebaseToken(gamebaseToken: AuthGamebaseToken) {
        authStrategy.getTokenStore().setGamebaseToken(gamebaseToken)
    }

    private fun saveAuthToken(authToken: AuthToken?) {
        updateAuthToken(authToken, null)
    }

    /**
     * Every save or clear also resets the Gamebase token to a blank one. A null authToken installs
     * a blank session and removes the stored token for userId.
     */
    private fun updateAuthToken(authToken: AuthToken?, userId: String?) {
        setGamebaseToken(AuthGamebaseToken())
        if (authToken != null) {
            generalToken = authToken
            authComponent?.tokenManager?.saveAuthToken(authToken)
        } else {
            generalToken = AuthToken()
            authComponent?.tokenManager?.removeAuthToken(userId)
        }
    }

    /**
     * Derived only from the last wrapped result. It returns null when that call succeeded or its
     * error does not describe a ban.
     */
    fun getBanInfo(): BanInfo? {
        val lastAuthException = lastAuthException
        if (lastAuthException == null) {
            Logger.w(TAG, "getBanInfo() : null")
            return null
        }

        val banInfo = BanInfo.from(lastAuthException)
        if (banInfo == null) {
            Logger.w(TAG, "getBanInfo() : null")
        }
        return banInfo
    }

    /**
     * Both the providers and the ban popup receive every result; neither call checks the request
     * code first.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authProviderManager?.dispatchActivityResult(requestCode, resultCode, data)

        banPopupManager.onActivityResult(requestCode, resultCode, data)
    }

    // 재시도 가능한 오류 코드인지 확인합니다.
    private fun isRetryableCode(errorCode: Int): Boolean {
        // 101 and 110 are passed through without clearing any state in onLastLoggedInLoginFailed.
        return errorCode == 110 || errorCode == 101
    }

    /**
     * Compare-and-set admits one owner at a time. A second call while the slot is held gets false
     * and reports 3010.
     */
    private fun tryStartLogin(owner: Any): Boolean = loginOwner.compareAndSet(null, owner)

    private fun releaseLogin(owner: Any) {
        // Clears only when the given owner holds the slot. For example, if A holds it and B is
        // rejected, B's wrapper calls releaseLogin(B), the compare fails and A keeps the slot.
        loginOwner.compareAndSet(owner, null)
    }

    // The members that the auth callbacks beside this object reach it through.

    @JvmField
    val instance: GamebaseAuth = this

    /**
     * Reads the application context from GamebaseCore rather than from any activity passed in.
     */
    internal fun context(): Context? = GamebaseCore.getInstance().appContext

    /** Fails when Gamebase has not been initialized, so no callback works on a torn-down state. */
    internal fun ensureInitialized(auth: GamebaseAuth, context: Context?) {
        // check throws IllegalStateException with this message when either the context or
        // authComponent is null.
        check(context != null && auth.authComponent != null) { "GamebaseAuth is not initialized." }
    }

    internal fun obtainProviderManager(): AuthProviderManager? = authProviderManager

    internal fun obtainTokenManager(): TokenManager = authStrategy

    /**
     * mappingValue returns the stored third IdP code, sessionKey the session's user id, and
     * lastAccessToken the token store's Gamebase token.
     */
    internal fun mappingValue(): String? = getThirdIdPCode()

    internal fun sessionKey(): String? = getUserId()

    internal fun lastAccessToken(): String? = currentGamebaseToken.accessToken

    /**
     * This accessor and the ones that follow forward to private members of the given instance with
     * unchanged arguments. The exception is saveIdPCredentialLogin, which filters its extras
     * first.
     */
    internal fun currentCredential(auth: GamebaseAuth): AuthToken = auth.currentAuthToken

    internal fun setCredentialParam(auth: GamebaseAuth, name: String, value: String?) = auth.putLoggingValue(name, value)

    internal fun <T> wrapCallback(auth: GamebaseAuth, callback: GamebaseDataCallback<T>?): GamebaseDataCallback<T> =
        auth.wrapDataCallback(callback)

    internal fun isPassThroughError(auth: GamebaseAuth, errorCode: Int): Boolean = auth.isRetryableCode(errorCode)

    internal fun isIdPCredential(auth: GamebaseAuth, credential: AuthProviderCredential?): Boolean =
        auth.isLoggedInWithIgnoreOption(credential)

    internal fun clearLoginState(auth: GamebaseAuth, userId: String?) = auth.clearAuthToken(userId)

    /**
     * True clears the token and tells listeners about the blank session; false only clears.
     */
    internal fun resetAuthState(notify: Boolean) {
        if (notify) {
            resetAuthTokenForUser(getUserId())
        } else {
            clearAuthToken(getUserId())
        }
    }

    internal fun loginWithCredential(
        auth: GamebaseAuth, activity: Activity, credential: AuthProviderCredential,
        isLoginForLastLoggedIn: Boolean, callback: GamebaseDataCallback<AuthToken>?
    ) = auth.loginForLastLoggedIn(activity, credential, isLoginForLastLoggedIn, callback)

    /**
     * Null values are dropped before saving. For example, {"a": 1, "b": null} is stored as {"a":
     * 1}, and a map left empty is still written rather than removed.
     */
    internal fun saveIdPCredentialLogin(
        auth: GamebaseAuth, providerName: String?, authToken: AuthToken, thirdIdPCode: String?,
        subCode: String?, extraParams: Map<String, Any?>?
    ) = auth.saveLoginResult(providerName, authToken, thirdIdPCode, subCode, extraParams?.filterNonNullValues())

    internal fun saveMappingResult(
        auth: GamebaseAuth, providerName: String, authToken: AuthToken, thirdIdPCode: String?,
        subCode: String?, extraParams: Map<String, Any>?
    ) = auth.setLoginInfoWithSubCode(providerName, authToken, thirdIdPCode, subCode, extraParams)

    internal fun saveTokenWithProvider(auth: GamebaseAuth, providerName: String, authToken: AuthToken) =
        auth.saveLoggedInToken(providerName, authToken)

    internal fun linkProviderResult(auth: GamebaseAuth, activity: Activity, providerName: String, authToken: AuthToken) =
        auth.onRemoveMappingSucceeded(activity, providerName, authToken)

    internal fun handleLoginFailure(
        auth: GamebaseAuth, activity: Activity, providerName: String, authToken: AuthToken?,
        exception: GamebaseException, credential: AuthProviderCredential?, isLoginForLastLoggedIn: Boolean,
        shouldClearAuthToken: Boolean, shouldResetLastLoggedInProvider: Boolean, callback: GamebaseDataCallback<AuthToken>
    ) = auth.onLastLoggedInLoginFailed(
        activity, providerName, authToken, exception, credential, isLoginForLastLoggedIn,
        shouldClearAuthToken, shouldResetLastLoggedInProvider, callback
    )

    internal fun handleLoginError(
        auth: GamebaseAuth, activity: Activity, exception: GamebaseException, callback: GamebaseDataCallback<AuthToken>
    ) = auth.showBanPopupOrCallback(activity, exception, callback)

    /**
     * Keeps the entry order and skips each pair whose value is null.
     */
    private fun Map<String, Any?>.filterNonNullValues(): Map<String, Any> =
        entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
