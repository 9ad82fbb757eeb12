/*
 * Keeps the identity-provider adapters the SDK can use and routes login, logout, withdrawal and
 * token queries to them by provider name. initializeProviders must run first. It builds one
 * AuthProviderConfiguration for each map-valued IdP entry in the launching data and stores it in
 * idpSettings, then creates and initializes the matching adapter into providers. Later launching
 * updates arrive through onLaunchingInfoUpdate and are merged into the stored configurations; they
 * do not create adapters. Login, logout and withdrawal look up the adapter, check its lastError
 * and hand the adapter's outcome to the caller's callback.
 */
package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.authprovider.GuestAuthProvider
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launchinglisteners.LaunchingInfoUpdateListener
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.errorcheck.ErrorFactory
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.reportMessage
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.Reflection2
import com.pridalio.android.gamebase.util2.StringUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONException
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Also registered as a LaunchingInfoUpdateListener, so the stored configurations can change
 * between initialization and a later login.
 */
internal class AuthProviderManager : LaunchingInfoUpdateListener {
    /**
     * Adapters keyed by the exact key used in the launching IdP map. HashMap lookups are
     * case-sensitive, so "Google" and "google" are different entries here, even though
     * createProvider lowercases the name for the class lookup.
     */
    private val providers = HashMap<String, AuthProvider>()
    /**
     * Configurations keyed the same way. An entry is stored even when no adapter could be created
     * for it, so a name can be present here and absent from providers.
     */
    private val idpSettings = HashMap<String, AuthProviderConfiguration>()
    /**
     * Exposes the key view of providers, so it reflects adapters added later and only contains
     * names whose adapter was created.
     */
    val providerNames: Set<String>
        get() = providers.keys

    /**
     * Any failure, whether the class is missing, has no create method or returns a
     * non-AuthProvider, is wrapped in ReflectionException. initializeProviders catches that type
     * to skip absent adapter modules.
     */
    private fun createProvider(providerName: String): AuthProvider {
        return try {
            // The guest adapter is built in, so any casing of "guest" bypasses reflection.
            if ("guest".equals(providerName, ignoreCase = true)) {
                GuestAuthProvider()
            } else {
                // Non-guest adapters are found by naming convention. For example, "Google" loads
                // com.pridalio.android.gamebase.auth.google.AuthProviderFactory and calls its static
                // create().
                val factoryClass =
                    Reflection2.loadClass("com.pridalio.android.gamebase.auth." + providerName.lowercase() + ".AuthProviderFactory")
                // invoke(null) calls create as a static method; no factory instance is made.
                factoryClass.getMethod("create").invoke(null) as AuthProvider
            }
        } catch (e: Exception) {
            throw ReflectionException("Not supported provider($providerName)", e)
        }
    }

    /**
     * 사용자에게 부여되는 고유 프로필을 반환함
     *
     * @param providerName AuthProvider 이름
     * @return AuthProviderProfile
     */
    fun getProfile(providerName: String): AuthProviderProfile? {
        ArgumentValidator.validateParam(providerName, "providerName")

        // A name with no adapter yields null rather than an error.
        val provider = getProvider(providerName) ?: return null
        return provider.profile
    }

    /**
     * 사용자 ID를 반환함
     *
     * @param providerName AuthProvider 이름
     * @return userId
     */
    fun getUserId(providerName: String): String? {
        ArgumentValidator.validateParam(providerName, "providerName")

        val provider = getProvider(providerName) ?: return null
        return provider.userId
    }

    /**
     * IDP 토큰 만료 여부 리턴
     *
     * @param providerName 체크할 idp provider name
     * @return 만료 여부
     */
    fun isSessionInvalid(providerName: String?): Boolean {
        // Reads providers directly, without ArgumentValidator. A null or empty name, or a name
        // with no adapter, counts as an invalid session and returns true.
        if (StringUtils.isEmpty(providerName)) {
            return true
        }
        val provider = providers[providerName] ?: return true
        return !provider.isLoggedIn
    }

    /**
     * Launching 정보의 변화 발생 시 최신 정보를 갱신함
     *
     * @param launchingInfo 최신 launching 정보
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Only configurations already in idpSettings are refreshed; an IdP that first appears in
        // this update gets no configuration or adapter.
        val allIdpInfo = launchingInfo.idpInfo
        updateIdpInfo(allIdpInfo)
        val tcgbForceRemoteSettings = launchingInfo.tcgbForceRemoteSettings
        try {
            // The remote settings object is round-tripped through its JSON string to get a plain
            // map. A JSONException is logged and the IdP info above stays applied.
            val remoteSettingsMap = JsonUtil.toMap(tcgbForceRemoteSettings?.toJsonString())
            updateRemoteSettings(remoteSettingsMap)
        } catch (e: JSONException) {
            Logger.e(TAG, "LaunchingInfo doesn't have foreRemoteSettings field.")
        }
    }

    /**
     * AuthProvider 초기화 및 AuthProvider 정보를 설정함
     *
     * @param activity 현재 액티비티
     */
    fun initializeProviders(activity: Activity, allIdpInfoMap: Map<String, Any?>?, remoteSettings: Map<String, Any?>?, isSandbox: Boolean): GamebaseException? {
        // A missing IdP map is not an error: no adapters are set up and null is returned.
        if (allIdpInfoMap == null) {
            Logger.d(TAG, "Launching data does not have IDP information.")
            return null
        }

        val languageContainer = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringContainer()
        val launchingInfo = Gamebase.Launching.getLaunchingInformations()

        var clientId: String? = null
        try {
            // A missing "gbid" entry or a value of an unexpected type leaves clientId null, and
            // createSdkInfo then omits gbidClientId. Cast failures are swallowed on purpose.
            clientId = (allIdpInfoMap["gbid"] as Map<*, *>?)?.get("clientId") as String?
        } catch (ignore: Exception) {
        }

        // One SDK info map is built once and shared by every provider configuration created in
        // this loop.
        val sdkInfoMap: Map<String, Any?> = createSdkInfo(isSandbox, launchingInfo, clientId)
        // Example: for {"guest": {...}, "Google": {...}, "x": "text"}, guest is created directly,
        // Google through reflection and "x" is skipped. A Google entry without its adapter module
        // keeps its configuration and is logged.
        for (providerName in allIdpInfoMap.keys) {
            // gameIdPInfo 값이 map 타입이 아닌 경우 pass함.
            val gameIdPInfo = allIdpInfoMap[providerName] as? Map<String, Any?> ?: continue

            val providerConfiguration = AuthProviderConfiguration(providerName, sdkInfoMap, gameIdPInfo, remoteSettings)
            providerConfiguration.setLocalizedStringContainer(languageContainer)
            // The configuration is stored before the adapter is created, so a later login for a
            // name with settings but no adapter fails with 3002 rather than 3202.
            idpSettings[providerName] = providerConfiguration
            try {
                val authProvider = createProvider(providerName)
                Logger.v(TAG, "authProvider.initialize($providerName)")
                authProvider.initialize(activity, providerConfiguration)
                // The adapter is registered before the version check, so a mismatching adapter
                // stays usable by name even though an error is returned.
                providers[providerName] = authProvider

                // SDK Version과 AuthAdapter의 Version이 동일 Version Check
                if (!Gamebase.getSDKVersion().equals(authProvider.adapterVersion, ignoreCase = true)) {
                    // Returning here stops the loop, so IdP entries after the mismatching one are
                    // neither configured nor initialized.
                    return createVersionMismatchError(providerName, authProvider)
                }
            } catch (e: ReflectionException) {
                // Pass. Provider가 존재하지 않을 수도 있음.
                Logger.d(TAG, "[$providerName]: Not found the idp adapter module.")
            } catch (e: AbstractMethodError) {
                // Pass. 구현되지 않은 메서드가 있는 adapter인 경우.
                e.printStackTrace()
                // Depending on whether the error came from initialize or from adapterVersion, the
                // adapter may or may not already be in providers.
                Logger.w(TAG, "[$providerName]: AbstractMethodError : " + e.message)
            }
        }

        return null
    }

    /**
     * 전달받은 AuthProvider를 회원 탈퇴 처리함
     *
     * @param activity         현재 액티비티
     * @param providerName     회원 탈퇴 처리를 요청하는 AuthProvider 이름
     * @param callback         회원 탈퇴 처리 결과
     */
    fun withdraw(activity: Activity, providerName: String?, callback: GamebaseCallback?) {
        // An empty name and an unknown adapter both report code 3002. Only the unknown-adapter
        // case appends a message.
        if (StringUtils.isEmpty(providerName)) {
            if (callback != null) {
                callback.onCallback(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3002
                    )
                )
            }
            return
        }

        Logger.d(TAG, "withdraw($providerName)")
        val provider: AuthProvider? = getProvider(providerName)
        if (provider == null) {
            val message = "Auth '" + providerName + "' adapter is not exist."
            Logger.d(TAG, "Withdraw Error($providerName) : $message")
            if (callback != null) {
                callback.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3002,
                        message
                    )
                )
            }
            return
        }

        // A failure recorded on the adapter is passed to the caller unchanged, and withdraw is not
        // called on the adapter.
        val loadError = provider.lastError
        if (isFailure(loadError)) {
            Logger.d(TAG, "Withdraw Error($providerName, " + loadError + ")")
            if (callback != null) {
                callback.onCallback(loadError)
            }
            return
        }

        // Each of the three outcomes calls the callback at most once. withdrawAllIdPs depends on
        // exactly one call per request.
        provider.withdraw(activity, object : AuthProvider.WithdrawCallback {
            override fun onSuccess() {
                Logger.d(TAG, "Withdraw Success($providerName)")

                if (callback != null) {
                    callback.onCallback(null)
                }
            }

            override fun onCancel() {
                Logger.d(TAG, "Withdraw Failed by cancel($providerName)")

                if (callback != null) {
                    // A user cancel is reported as an error with code 3001, not as success.
                    callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", 3001))
                }
            }

            override fun onError(error: GamebaseException?) {
                Logger.d(TAG, "Withdraw Error($providerName, $error)")

                if (callback != null) {
                    callback.onCallback(error)
                }
            }
        })
    }

    /**
     * Shared lookup for the public methods; it validates the name with ArgumentValidator before
     * reading providers.
     */
    private fun getProvider(providerName: String?): AuthProvider? {
        ArgumentValidator.validateParam(providerName, "providerName")

        return providers[providerName]
    }

    private fun updateRemoteSettings(remoteSettings: Map<String, Any>) {
        // Every stored configuration receives the same map object under this group key.
        setGroupValue("launching.tcgbClient.remoteSettings", remoteSettings)
    }

    /**
     * 전달받은 모든 AuthProviders List로 모든 계정을 회원 탈퇴 처리함
     *
     * @param activity   현재 액티비티
     * @param providerNames 회원 탈퇴를 처리할 AuthProviders List.
     * @param callback   회원 탈퇴는 async하게 처리되어 callback 이벤트 활용.
     */
    fun withdrawAllIdPs(activity: Activity, providerNames: Set<String>, callback: GamebaseCallback?) {
        // Each withdrawal runs as its own async child of a BackgroundJobs coroutine, so all
        // providers are processed concurrently.
        BackgroundJobs.launch("AuthProviderManager.idPWithdraw") {
            val results = providerNames.map { providerName ->
                async {
                    // Bridges the callback-based withdraw into a suspending call. Early error
                    // returns in withdraw call back before suspension, which resume accepts.
                    suspendCoroutine<Pair<String, GamebaseException?>> { continuation ->
                        val resultCallback = object : GamebaseCallback {
                            override fun onCallback(exception: GamebaseException?) {
                                continuation.resume(Pair(providerName, exception))
                            }
                        }
                        // If a provider never calls back, its async never completes and awaitAll,
                        // and with it the final callback, waits indefinitely.
                        withdraw(activity, providerName, resultCallback)
                    }
                }
            }.awaitAll()

            // Individual failures are only logged; they do not change what the caller receives.
            results.filter { it.second != null }.forEach {
                Logger.v(TAG, "idPWithdraw(${it.first}) Failed : ${it.second}")
            }

            if (callback != null) {
                // Always reports null once all withdrawals have finished, including for an empty
                // set, where awaitAll returns at once.
                callback.onCallback(null)
            }
        }
    }

    /**
     * Game에 입력한 IdP 설정 정보를 반환함
     *
     * @param providerName AuthProvider 이름
     * @return 설정된 IdP 정보
     */
    fun getIdpSettings(providerName: String?): AuthProviderConfiguration? {
        ArgumentValidator.validateParam(providerName, "providerName")

        // Returns the shared configuration object that login mutates, not a copy.
        return idpSettings[providerName]
    }

    private fun createSdkInfo(isSandbox: Boolean, launchingInfo: LaunchingInfo, gbidClientId: String?): Map<String, Any> {
        // Builds the map through an anonymous HashMap subclass whose init block fills it. The
        // guest token is read from the companion at build time, so it reflects the guest UUID at
        // that moment.
        return object : HashMap<String, Any>() {
            init {
                put("appName", GamebaseSystemInfo.getInstance().appName)
                put("deviceLanguageCode", GamebaseSystemInfo.getInstance().deviceLanguageCode)
                put("displayLanguageCode", GamebaseSystemInfo.getInstance().displayLanguageCode)
                put("zoneType", GamebaseSystemInfo.getInstance().zoneType)
                put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode)
                put("isSandbox", isSandbox)
                put("gamebaseLoginUrl", launchingInfo.gamebaseUrl)
                put("guestAccessToken", guestAccessToken)
                // The key is left out entirely, rather than stored as null, when no gbid client id
                // was found.
                if (gbidClientId != null) {
                    put("gbidClientId", gbidClientId)
                }
            }
        }
    }

    private fun createVersionMismatchError(providerName: String, authProvider: AuthProvider): GamebaseException {
        // The provider name is capitalized for the message, so "google" appears as "Google
        // Provider.getAdapterVersion(...)".
        val message =
            "Gamebase.getSDKVersion(" + Gamebase.getSDKVersion() + ") != " + StringUtils.capitalize(providerName) + " Provider.getAdapterVersion(" + authProvider.adapterVersion + ")"
        val error = GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.AuthProviderManager",
            1,
            message
        )
        Logger.w(TAG, message)

        // Besides logging, the mismatch is sent through reportMessage under a title that includes
        // the provider name.
        reportMessage("Check Auth Adapter Version($providerName)", message)

        return error
    }

    /**
     * 전달받은 providerName 계정으로 로그인을 처리함.
     *
     * @param activity     현재 액티비티
     * @param providerName 로그인을 요청하는 AuthProvider 이름
     * @param thirdParty   기타 인증 처리 정보
     * @param callback     로그인 처리 완료 시 callback 이벤트 활용
     */
    fun login(activity: Activity?, providerName: String, thirdParty: Map<String, Any?>?, callback: GamebaseDataCallback<Credential>?) {
        Logger.d(TAG, "login()")

        // 1. required parameter validate
        if (activity == null) {
            // A null activity and an empty name both go through notifyLoginFailure, which wraps
            // the cause in code 3.
            val requiredParamValidateException = ErrorFactory.requiredParamError("activity")
            notifyLoginFailure(providerName, requiredParamValidateException, callback)
            return
        }
        if (providerName.isEmpty()) {
            val requiredParamValidateException = ErrorFactory.requiredParamError("providerName")
            notifyLoginFailure(providerName, requiredParamValidateException, callback)
            return
        }

        // 2. initialize setting value
        val providerConfiguration = getIdpSettings(providerName)
        // No configuration means the launching data had no map entry for this name; this is
        // reported as 3202 with a hint in the message.
        if (providerConfiguration == null) {
            val message =
                "IdP info($providerName) is not exist! Check build module or Gamebase console."
            Logger.w(TAG, "Invalid provider initSettings: $message")

            if (callback != null) {
                callback.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3202,
                        message
                    )
                )
            }
            return
        }

        Logger.d(TAG, "All AuthProviders : $providers")

        // 3. authProvider logic
        //    처리 결과에 따른 callback server 응답 error 처리
        val authProvider = getProvider(providerName)
        // Settings exist but no adapter was created, for example because the module is missing.
        // This is reported as 3002 with the name as the appended message.
        if (authProvider == null) {
            Logger.w(TAG, "Not supported provider.")

            if (callback != null) {
                callback.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3002,
                        providerName
                    )
                )
            }

            return
        }

        val initError = authProvider.lastError
        // An adapter that failed during initialize cannot log in. Its stored error is wrapped in
        // code 3006 together with the provider name.
        if (!GamebaseError.isSuccess(initError)) {
            Logger.w(TAG, "[$providerName] initialize failed", initError)

            if (callback != null) {
                callback.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3006,
                        providerName,
                        initError
                    )
                )
            }

            return
        }

        // The localized strings are refreshed on every login because the display language may have
        // changed since initializeProviders set them.
        providerConfiguration.setLocalizedStringContainer(GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringContainer())

        // The caller's extra map is stored on the configuration as given, including null.
        providerConfiguration.setUserAdditionalInfo(thirdParty)

        // The configuration object persists across logins, so every branch either sets or removes
        // the third-party keys. This keeps values from an earlier login from leaking into this
        // one.
        if (thirdParty != null && thirdParty.containsKey("thirdIdPCode")) {
            val thirdIdPCode = thirdParty["thirdIdPCode"] as String?
            val thirdIdPProvider = getProvider(thirdIdPCode)
            // A third-party code is used only when it is non-empty and differs, ignoring case,
            // from the provider logging in. Example: login("facebook", {"thirdIdPCode": "Google"})
            // with a Google adapter loaded attaches the code, the Google adapter and its
            // configuration. With "FACEBOOK" as the code, all three keys are removed.
            if (!StringUtils.isEmpty(thirdIdPCode) && !providerName.equals(thirdIdPCode, ignoreCase = true)) {
                providerConfiguration.setThirdIdPCode(thirdIdPCode)
                if (thirdIdPProvider != null) {
                    providerConfiguration.setThirdAuthProvider(thirdIdPProvider)
                    providerConfiguration.setThirdAuthProviderConfiguration(getIdpSettings(thirdIdPCode))
                } else {
                    // When the code names no loaded adapter, the code itself is still kept, but
                    // any earlier provider and configuration for it are cleared.
                    providerConfiguration.remove("thirdAuthProvider")
                    providerConfiguration.remove("thirdAuthProviderConfiguration")
                }
            } else {
                providerConfiguration.remove("thirdIdPCode")
                providerConfiguration.remove("thirdAuthProvider")
                providerConfiguration.remove("thirdAuthProviderConfiguration")
            }
        } else {
            providerConfiguration.remove("thirdIdPCode")
            providerConfiguration.remove("thirdAuthProvider")
            providerConfiguration.remove("thirdAuthProviderConfiguration")
        }

        authProvider.login(activity, providerConfiguration, object : AuthProvider.AuthCallback {
            // The profile passed to onSuccess is not forwarded; only the credential reaches the
            // caller.
            override fun onSuccess(credential: Credential, profile: AuthProviderProfile?) {
                Logger.d(TAG, "Login successful")

                if (callback != null) {
                    callback.onCallback(credential, null)
                }
            }

            // onResult is treated as a cancel: the returned Intent is attached to a 3001 error.
            override fun onResult(data: Intent?) {
                Logger.d(TAG, "Login Cancel")

                if (callback != null) {
                    callback.onCallback(
                        null,
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.auth.AuthProviderManager",
                            3001,
                            data
                        )
                    )
                }
            }

            override fun onError(e: GamebaseException) {
                Logger.w(TAG, "Login Error")

                if (callback != null) {
                    callback.onCallback(null, e)
                }
            }
        })
    }

    /**
     * 전달받은 파라미터 필수 조건 미준수 시 callback server 응답 error 처리
     *
     * @param providerName  로그인을 요청하는 AuthProvider 이름
     * @param e             필수 파라미터 검사 exception
     * @param callback      로그인 처리 결과
     */
    private fun notifyLoginFailure(providerName: String, e: GamebaseException, callback: GamebaseDataCallback<Credential>?) {
        // Whatever validation failed is wrapped in code 3, with the original exception attached as
        // the cause.
        Logger.d(TAG, "[$providerName] required parameter invalid", e)

        if (callback != null) {
            callback.onCallback(
                null,
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    3,
                    e
                )
            )
        }
    }

    /**
     * 전달받은 AuthProvider를 로그아웃 처리함
     *
     * @param activity         현재 액티비티
     * @param providerName     로그아웃 처리를 요청하는 AuthProvider 이름
     * @param callback         로그아웃 처리 결과
     */
    fun logout(activity: Activity?, providerName: String?, callback: GamebaseCallback?) {
        // Same ladder as withdraw: an empty name gives 3002, an unknown adapter gives 3002 with a
        // message, and a stored adapter failure is passed through before delegating.
        if (StringUtils.isEmpty(providerName)) {
            if (callback != null) {
                callback.onCallback(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3002
                    )
                )
            }
            return
        }

        Logger.d(TAG, "logout($providerName)")
        val provider: AuthProvider? = getProvider(providerName)
        if (provider == null) {
            val message = "Auth '" + providerName + "' adapter is not exist."
            Logger.d(TAG, "Logout Error($providerName) : $message")
            if (callback != null) {
                callback.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.AuthProviderManager",
                        3002,
                        message
                    )
                )
            }
            return
        }

        // An adapter whose initialization failed is not asked to log out. Its stored error is
        // returned instead.
        val loadError = provider.lastError
        if (isFailure(loadError)) {
            Logger.d(TAG, "Logout Error($providerName, " + loadError + ")")
            if (callback != null) {
                callback.onCallback(loadError)
            }
            return
        }

        provider.logout(activity, object : AuthProvider.LogoutCallback {
            override fun onSuccess() {
                Logger.d(TAG, "Logout Success($providerName)")

                if (callback != null) {
                    callback.onCallback(null)
                }
            }

            override fun onCancel() {
                Logger.d(TAG, "Logout Failed by cancel($providerName)")

                if (callback != null) {
                    // A cancelled logout surfaces as code 3001, the same code a cancelled login or
                    // withdrawal uses.
                    callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", 3001))
                }
            }

            override fun onError(error: GamebaseException?) {
                Logger.d(TAG, "Logout Error($providerName, $error)")

                if (callback != null) {
                    callback.onCallback(error)
                }
            }
        })
    }

    /**
     * The last login can be repeated with the Gamebase token only for an IdP that launching
     * configures.
     */
    fun supportsLoginForLastLoggedIn(providerName: String): Boolean = idpSettings.containsKey(providerName)

    /** The IdP logout under the name some callbacks use. */
    fun logout3(activity: Activity?, providerName: String?, callback: GamebaseCallback?) = logout(activity, providerName, callback)

    /**
     * 전달받은 Idp에 대한 현재 accessToken 반환함
     *
     * @param providerName idp name
     * @return accessToken 문자열
     */
    fun getAccessToken(providerName: String): String? {
        ArgumentValidator.validateParam(providerName, "providerName")

        // A name with no adapter gives null; otherwise the adapter's current token is returned
        // as-is.
        val provider = getProvider(providerName) ?: return null

        return provider.accessToken
    }

    /**
     * 인증 완료 후 Activity 관련 정보를 갱신함
     *
     * @param requestCode 표준 입력 포멧
     * @param resultCode  표준 입력 포멧
     * @param data        표준 입력 포멧
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each activity result is offered to every adapter. The adapters themselves must ignore
        // request codes that are not theirs.
        for (providerName in providers.keys) {
            providers[providerName]?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateIdpInfo(launchingIdPInfo: Map<String, Any>) {
        // Iterates only existing configurations. A provider missing from the new map gets null
        // passed to setLaunchingIdpInfo.
        for (providerName in idpSettings.keys) {
            try {
                val providerConfiguration = idpSettings[providerName]
                // A value that is not a map throws ClassCastException. It is caught below, so the
                // remaining providers are still updated.
                val updatingIdPInfo: Map<String, Any>? = launchingIdPInfo[providerName] as Map<String, Any>?
                providerConfiguration?.setLaunchingIdpInfo(updatingIdPInfo)
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())
            }
        }
    }

    private fun setGroupValue(groupNames: String, value: Any) {
        // Applies the value to every stored configuration, including those whose adapter was never
        // created.
        for (key in idpSettings.keys) {
            val setting = idpSettings[key]
            if (setting != null) {
                setting.putExtra(groupNames, value)
            }
        }
    }

    fun logoutAllIdPs(activity: Activity?, idPCodeList: Set<String>, callback: GamebaseCallback?) {
        // Mirrors withdrawAllIdPs. Logouts run concurrently, failures are only logged, and the
        // callback always receives null after every logout has called back.
        BackgroundJobs.launch("AuthProviderManager.idPLogout") {
            val results = idPCodeList.map { providerName ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { continuation ->
                        val resultCallback = object : GamebaseCallback {
                            override fun onCallback(exception: GamebaseException?) {
                                continuation.resume(Pair(providerName, exception))
                            }
                        }
                        logout(activity, providerName, resultCallback)
                    }
                }
            }.awaitAll()

            results.filter { it.second != null }.forEach {
                Logger.v(TAG, "idPLogout(${it.first}) Failed : ${it.second}")
            }

            if (callback != null) {
                callback.onCallback(null)
            }
        }
    }

    companion object {
        private const val TAG = "AuthProviderManager"

        @JvmStatic
        val guestAccessToken: String
            get() = "GAMEBASE" + GamebaseSystemInfo.getInstance().guestUUID
    }

}
