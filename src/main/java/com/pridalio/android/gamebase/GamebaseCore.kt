/*
 * GamebaseCore is a process-wide singleton that brings the SDK up in two stages and holds every
 * module it creates. activateApp runs once with a context, starts the system-level services and
 * records appContext, which initialize requires before it will go further. initialize checks its
 * arguments, resets state, sets up the web socket, builds fresh module instances over it, then
 * waits for language setup before chaining initLaunching, onLaunchingCheck and onLaunchingComplete
 * through asynchronous callbacks. Every outcome after the argument checks goes through one wrapped
 * callback, which calls the user callback and then onInitialized. The module fields and the
 * listeners set are shared state that releaseResources clears on each re-initialization.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.cynovio.android.CynoVioSdk
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.buildinfo.AnalyticsClient
import com.pridalio.android.gamebase.buildinfo.ImageNoticeManager
import com.pridalio.android.gamebase.buildinfo.LifecycleTracker
import com.pridalio.android.gamebase.buildinfo.ObserverManager
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.errorcheck.AppStateContract
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStatus
import com.pridalio.android.gamebase.launching.data.LaunchingTcIapExternalPaymentPlatform
import com.pridalio.android.gamebase.observer.ObserverListener
import com.pridalio.android.gamebase.productinfo.PurchaseFactory
import com.pridalio.android.gamebase.productinfo.PurchasePlatformType
import com.pridalio.android.gamebase.productinfo.PurchasePlatformTypeCynoVioIap
import com.pridalio.android.gamebase.productinfo.PurchasePlatformTypePayChorus
import com.pridalio.android.gamebase.productinfo.PurchasePlatformTypeUnknown
import com.pridalio.android.gamebase.purchase.GamebasePurchase
import com.pridalio.android.gamebase.terms.GamebaseTerms
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.StringUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * The module fields below are nullable and replaced on each successful pass through initialize, so
 * callers must null-check them and should not keep references across a re-initialization.
 */
object GamebaseCore {

    /**
     * Gamebase 초기화 여부를 반환한다.
     */
    var isInitialized: Boolean = false
        /**
         * Becomes true only in onLaunchingComplete, after every module has initialized. initialize
         * sets it back to false on a repeat call, so a failed re-initialization leaves it false.
         */
        private set

    /**
     * Gamebase 가 활성화된 application context 를 반환한다.
     */
    var appContext: Context? = null
        /**
         * Assigned as the last step of activateApp. A non-null value is both the run-once guard
         * for activateApp and the precondition that initialize checks.
         */
        private set

    /**
     * Gamebase 의 activity reference.
     */
    private var activityReference: WeakReference<Activity>? = null

    /**
     * Gamebase 초기화에 사용된 activity 를 반환한다.
     */
    fun getActivity(): Activity? {
        // The reference is weak, so this returns null once the activity has been garbage
        // collected, even after setActivity was called.
        return activityReference?.get()
    }

    /**
     * Null until initialize has assigned launchingManager.
     */
    val launchingStatus: LaunchingStatus?
        get() {
            return launchingManager?.getLaunchingStatus()
        }

    /**
     * Created eagerly. initialize defers launching until this object's waitForInitialization
     * callback fires.
     */
    val language: GamebaseLanguage = GamebaseLanguage()

    /**
     * Created in initializeModules2. Until then, onInitialized obtains a report through
     * getInternalReport instead.
     */
    var internalReport: GamebaseInternalReport? = null
        private set

    /**
     * Holds the previous run's manager until initialize reassigns it, so resetLaunching can
     * unregister the old one first.
     */
    private var launchingManager: LaunchingManager? = null

    /**
     * Initialized in activateApp, registered as a launching listener, and the only target of
     * onActivityResult that is never null.
     */
    internal val sdkProvider = WebViewManager()

    /**
     * Gets providerHolder as a listener in the init block, and both are added as launching
     * listeners in initLaunching.
     */
    val statusListener = SdkStateNotifier()

    var dataManager: ImageNoticeManager? = null
        private set

    /**
     * Replaced on every initialize. HeartbeatHelper reads whichever instance is current.
     */
    private var heartbeat: GamebaseHeartbeat? = null

    private val providerHolder = LogPolicyController()

    var iapManager: AnalyticsClient? = null
        private set

    var terms: GamebaseTerms? = null
        private set

    internal var contact: GamebaseContact? = null
        private set

    var purchase: GamebasePurchase? = null
        private set

    internal var community: GamebaseCommunity? = null
        private set

    var auth: GamebaseAuth? = null
        private set

    var toastPush: GamebaseToastPush? = null
        private set

    private var webSocket: GamebaseWebSocket? = null

    var gameNotice: GamebaseGameNotice? = null
        private set

    /**
     * Passed to each new GamebaseHeartbeat as its time source.
     */
    private val timeProvider = ObserverManager

    /**
     * A copy-on-write set, so notifyListeners iterates a snapshot and adding the same listener
     * twice keeps one entry. releaseResources empties it.
     */
    private val listeners = CopyOnWriteArraySet<ObserverListener>()

    init {
        // Runs once, when the object is first accessed, so this registration is never repeated by
        // initialize.
        statusListener.addListener(providerHolder)
    }

    /**
     * Lets Java callers reach the singleton. All three accessors return the same object.
     */
    @JvmStatic
    fun getInstance(): GamebaseCore = this

    /** The instance under the name some callers use. */
    @JvmStatic
    fun getInstance2(): GamebaseCore = this

    /** The instance as the property that Kotlin callers read. */
    val instance: GamebaseCore
        @JvmName("instanceObject") get() = this

    /** The activity as the property that callers assign: [getActivity] and [setActivity]. */
    var activity: Activity?
        @JvmName("activityProperty") get() = getActivity()
        /**
         * Delegates to setActivity, so assigning null is ignored and the previous activity is
         * kept.
         */
        @JvmName("activityProperty") set(value) = setActivity(value)

    /** The image notice manager under the name its callers use. */
    val imageNotice: ImageNoticeManager?
        get() = dataManager

    /**
     * 전달받은 external payment platform 을 Gamebase 시스템에 맞는 PurchasePlatformType 으로 변환한다.
     */
    @JvmStatic
    fun resolvePurchasePlatform(externalPaymentPlatform: LaunchingTcIapExternalPaymentPlatform?): PurchasePlatformType {
        // For example, a null platform yields PurchasePlatformTypeCynoVioIap. The matched name
        // with both appId and serviceId non-empty yields PurchasePlatformTypePayChorus. The same
        // name with an empty serviceId, or any other name, yields PurchasePlatformTypeUnknown.
        val origin: PurchasePlatformType = when {
            externalPaymentPlatform == null -> {
                PurchasePlatformTypeCynoVioIap
            }

            externalPaymentPlatform.name == "PAYCHORUS" -> {
                if (!externalPaymentPlatform.appId.isNullOrEmpty() && !externalPaymentPlatform.serviceId.isNullOrEmpty()) {
                    PurchasePlatformTypePayChorus
                } else {
                    PurchasePlatformTypeUnknown
                }
            }

            else -> PurchasePlatformTypeUnknown
        }
        // The value returned is whatever PurchaseFactory.resolvePlatformType gives for origin, not
        // origin itself.
        return PurchaseFactory.resolvePlatformType(origin)
    }

    /**
     * Gamebase 사용을 위한 activity reference 를 지정한다. 해당 함수를 통해 설정된 activity 는 [getActivity] 로 획득할 수 있다.
     * @param activity 전달할 activity
     */
    fun setActivity(activity: Activity?) {
        // A null activity leaves the earlier reference untouched rather than clearing it.
        if (activity == null) {
            return
        }

        this.activityReference = WeakReference(activity)
    }

    /**
     * Only the first call does any work. Later calls log and return, so a different context passed
     * later is ignored.
     */
    fun activateApp(newContext: Context) {
        Logger.d("GamebaseCore", "Gamebase.activeApp()")
        ArgumentValidator.checkNotNull(newContext, "newContext")

        val appContext = newContext.applicationContext
        // The context check runs only on the first call, before any service is started.
        if (this.appContext == null) {
            ArgumentValidator.checkContext(appContext, false)
        } else {
            Logger.v("GamebaseCore", "activeApp() is already called before.")
            return
        }

        GamebaseSystemInfo.getInstance().initialize(appContext, language)
        PreferencesUtil.initialize(appContext)
        AppStateContract.initialize()
        // The cast throws ClassCastException if the application context is not an Application.
        LifecycleTracker.startTracking2(appContext as Application)
        // network status
        NetworkStatusManager.getInstance().initialize(appContext)
        // SDK WebView Init
        sdkProvider.initialize(appContext)
        language.initialize(appContext)
        // Assigned after every service has started, so an exception above leaves appContext null
        // and a later call retries the whole setup.
        this.appContext = appContext
    }

    /**
     * Initialize the Gamebase SDK.
     * @param activity Android activity
     * @param configuration Gamebase configuration
     * @param userCallback Callback interface including the Gamebase init result
     */
    fun initialize(
        activity: Activity?, configuration: GamebaseConfiguration?,
        userCallback: GamebaseDataCallback<LaunchingInfo>?,
    ) {
        // The argument checks run in order and stop at the first failure with code 3. They call
        // the user callback directly, not the wrapped one, so onInitialized is not fired, and a
        // null userCallback means the failure is silent.
        if (activity == null) {
            userCallback?.onCallback(
                null,
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 3, NullPointerException("Argument 'activity' cannot be null"))
            )
            return
        }
        if (configuration == null) {
            userCallback?.onCallback(
                null,
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.GamebaseCore",
                    3, NullPointerException("Argument 'configuration' cannot be null")
                )
            )
            return
        }
        if (configuration.getAppId().isNullOrEmpty()) {
            userCallback?.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCore", 3,
                    "Argument 'configuration.appId' cannot be null or empty"
                )
            )
            return
        }
        if (configuration.getAppVersion().isNullOrEmpty()) {
            userCallback?.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCore", 3,
                    "Argument 'configuration.appVersion' cannot be null or empty"
                )
            )
            return
        }
        if (configuration.getStoreCode().isNullOrEmpty()) {
            userCallback?.onCallback(
                null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCore", 3,
                    "Argument 'configuration.storeCode' cannot be null or empty"
                )
            )
            return
        }
        // Runs before the appContext check, so the activity is cached and old state is reset even
        // when initialize then fails with code 32.
        setActivity(activity)
        resetLaunching()
        clearCaches()
        // Clears the user id left from any previous session; applyAuthSettings sets it again after
        // login.
        CynoVioSdk.setUserId(null)

        // Every result from here on, success or failure, goes through this wrapper, so
        // onInitialized always follows the user callback.
        val callback = GamebaseDataCallback<LaunchingInfo> { info: LaunchingInfo?, exception: GamebaseException? ->
            notifyInitResult(userCallback, this, activity, configuration, info, exception)
        }

        // initialize requires activateApp to have run first; without an appContext it reports
        // error code 32 through the wrapped callback, so onInitialized still fires for the
        // failure.
        val appCtx = this.appContext ?: run {
            val message = "GamebaseInitProvider has not executed. You must call 'activeApp()' manually before calling initialize()."
            Logger.e("GamebaseCore", message)
            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "GamebaseCore", 32,
                    message,
                    IllegalStateException(message)
                )
            )
            return
        }
        val context = appCtx ?: activity.applicationContext
        // 마지막 사용자가 설정한 zone type 의 정보를 보존
        PreferencesUtil.putString2("init_last_user_zone_type", configuration.getZoneTypeInternal())

        // A repeat call clears the flag, so it becomes true again only if this run reaches the end
        // of onLaunchingComplete.
        if (isInitialized) {
            Logger.w("GamebaseCore", "It has already been initialized.")
            isInitialized = false
        }
        Logger.d("GamebaseCore", "Gamebase SDK Version: ${Gamebase.getSDKVersion()}")
        Logger.d("GamebaseCore", "NHN Cloud SDK Version: ${CynoVioSdk.getSdkVersion()}")
        // set configuration to gamebase system info
        with(GamebaseSystemInfo.getInstance()) {
            setConfiguration(configuration)
        }
        LifecycleTracker.addListener(ServerPushEventManager.getInstance().getAppState())
        val serverUrlList = GamebaseSystemInfo.getInstance().getServerUrlList()
        // A non-empty configured server URL gives a one-element list; otherwise the system info
        // list is used as returned.
        val list = buildServerUrlList(configuration, serverUrlList)
        val socket = GamebaseWebSocket.getInstance()
        // initialize returns an error or null. An error is reported through the wrapped callback
        // and stops here, before releaseResources, so the previous run's modules and listeners are
        // left in place.
        socket.initialize(context, list)?.let {
            callback.onCallback(null, it)
            return
        }
        // Detaches listeners from the previous run's modules before the fields are replaced, so
        // old instances stop receiving events from the shared managers.
        releaseResources()
        launchingManager = LaunchingManager.getInstance()
        val m = LaunchingManager.getInstance()
        webSocket = GamebaseWebSocket.getInstance()
        val webSocketNotNull = GamebaseWebSocket.getInstance()
        // auth is the GamebaseAuth object itself and is shared across runs, while the modules
        // below are new instances built on the current socket.
        auth = GamebaseAuth
        iapManager = AnalyticsClient(webSocketNotNull)
        heartbeat = GamebaseHeartbeat(webSocketNotNull, timeProvider)
        dataManager = ImageNoticeManager(webSocketNotNull)
        contact = GamebaseContact(webSocketNotNull)
        community = GamebaseCommunity(webSocketNotNull)
        gameNotice = GamebaseGameNotice(webSocketNotNull)
        // Restores the terms state from preferences. If nothing has been stored, it falls back to
        // -1 and null.
        terms = GamebaseTerms(
            webSocketNotNull,
            PreferencesUtil.getInt2("terms_sequence", -1),
            PreferencesUtil.getString2("terms_version", null),
            PreferencesUtil.getString2("terms_update_payload", null)
        )

        // language 초기화가 완료될 때 까지 대기한 후 launching 을 진행
        language.waitForInitialization {
            // initialize returns before launching runs; the result arrives later through the
            // wrapped callback.
            initLaunching(configuration, m, context, webSocketNotNull, callback, activity, this)
        }
    }

    /**
     * 초기화 결과를 사용자 콜백에 전달한 후 초기화 완료 이벤트를 처리한다.
     */
    private fun notifyInitResult(callback: GamebaseDataCallback<LaunchingInfo>?, core: GamebaseCore, activity: Activity, configuration: GamebaseConfiguration, info: LaunchingInfo?, exception: GamebaseException?) {
        // The user callback runs first, and only then are internal listeners and the report told
        // of the result.
        callback?.onCallback(info, exception)
        // Falls back to the activity's application context if appContext is null.
        val appContext = appContext ?: activity.applicationContext
        core.onInitialized(appContext, configuration, info, exception)
    }

    /* contact launching */
    private fun initLaunching(
        configuration: GamebaseConfiguration, m: LaunchingManager, context: Context,
        webSocketNotNull: GamebaseWebSocket, callbackWrapper: GamebaseDataCallback<LaunchingInfo>,
        activity: Activity, core: GamebaseCore,
    ) {
        // Launching 이전 display language 설정
        val displayLanguageCode = configuration.getDisplayLanguageCode()
        // The display language is applied before launching starts, so launching uses it.
        displayLanguageCode?.let { language.displayLanguageCode = it }

        // initialize launching manager.
        m.initialize(configuration.getUIPopupConfiguration().enablePopup && configuration.getUIPopupConfiguration().enableLaunchingStatusPopup)
        // All of these are registered on the shared manager; releaseResources removes them through
        // clearListeners on the next initialize.
        m.addListener(webSocketNotNull)
        m.addListener(statusListener)
        m.addListener(providerHolder)
        m.addListener(language)
        m.addListener(auth)
        m.addListener(contact)
        m.addListener(community)
        m.addListener(terms)
        m.addListener(sdkProvider)

        // If a report is available this early, it listens on the socket before the connection is
        // made.
        getInternalReport(context)?.let {
            webSocketNotNull.setListener(it)
        }

        // The connection is asynchronous. onLaunchingCheck receives either the channel or an
        // error.
        webSocketNotNull.connect { channel: MessageChannel?, exception: GamebaseException? ->
            onLaunchingCheck(callbackWrapper, m, activity, configuration, core, channel, exception)
        }
    }

    /* contact launching check */
    private fun onLaunchingCheck(
        callbackWrapper: GamebaseDataCallback<LaunchingInfo>,
        m: LaunchingManager,
        activity: Activity,
        configuration: GamebaseConfiguration,
        core: GamebaseCore,
        channel: MessageChannel?,
        exception: GamebaseException?,
    ) {
        // A connection error is forwarded unchanged and launching is never started.
        exception?.let {
            return callbackWrapper.onCallback(null, it)
        }

        m.startLaunching(activity) { info: LaunchingInfo?, launchingException: GamebaseException? ->
            onLaunchingComplete(callbackWrapper, activity, configuration, m, core, info, launchingException)
        }
    }

    /* contact initialize launching info */
    private fun onLaunchingComplete(
        callbackWrapper: GamebaseDataCallback<LaunchingInfo>,
        activity: Activity,
        configuration: GamebaseConfiguration,
        m: LaunchingManager,
        core: GamebaseCore,
        info: LaunchingInfo?,
        exception: GamebaseException?,
    ) {
        // Modules initialize only when there is no exception and info is non-null. Any other
        // combination, including two nulls, is passed straight through.
        if (exception == null && info != null) {
            // Module setup runs synchronously inside the launching callback. Its first error
            // replaces the launching result.
            val e = core.initializeModules2(activity, configuration, m, info)
            if (e.isFailure()) {
                return callbackWrapper.onCallback(null, e)
            }
            // Set before the callback, so the user's success callback already sees isInitialized
            // as true.
            isInitialized = true
            return callbackWrapper.onCallback(info, null)
        }
        callbackWrapper.onCallback(info, exception)
    }

    /**
     * Public helper: the configured server URL takes priority over the list from system info, and
     * the two are never merged.
     */
    fun buildServerUrlList(configuration: GamebaseConfiguration, urlFromGamebaseSystemInfo: List<String>): List<String> {
        val serverUrlList: MutableList<String> = ArrayList()
        // Use custom web socket server url that is set in configuration
        val serverUrl = configuration.getServerUrl()
        // For example, a non-empty serverUrl returns a new list holding just that URL, while an
        // empty one returns the given list object itself.
        if (!StringUtils.isEmpty(serverUrl)) {
            serverUrlList.add(serverUrl)
            return serverUrlList
        } else {
            return urlFromGamebaseSystemInfo
        }
    }

    /**
     * Initialize Gamebase modules contact to launching info response.
     * @param activity Android Activity
     * @param configuration Gamebase configuration
     * @param launchingNotNull TC launching module
     * @param launchingInfo TC launching info
     * @return Gamebase SDK exception
     */
    private fun initializeModules2(
        activity: Activity, configuration: GamebaseConfiguration,
        launchingNotNull: LaunchingManager, launchingInfo: LaunchingInfo,
    ): GamebaseException? {
        // Steps run in order: report, auth, IAP, push, then listener wiring. A failure returns
        // early, so fields assigned up to that point stay set while later steps are skipped.
        Logger.d("GamebaseCore", "initializeModules()")

        val applicationContext = activity.applicationContext
        // A new report is built for every successful launch, from the launching info and the zone
        // type.
        internalReport = GamebaseInternalReport(
            applicationContext,
            launchingInfo.getTcgbStability(),
            configuration.getZoneTypeInternal(),
            launchingInfo.getAppTypeCode()
        )

        // initialize auth module if it is set up on the Gamebase
        val e = auth?.let {
            it.initialize(
                activity,
                launchingInfo,
                launchingNotNull.isSandbox(),
                configuration.getUIPopupConfiguration().enablePopup &&
                        configuration.getUIPopupConfiguration().enableBanPopup,
                configuration.shouldGPGSSignInCheck()
            )
        }
        // isFailure is called on a nullable exception, so a null result means continue.
        if (e.isFailure()) {
            return e
        }

        // IAP Analytics
        iapManager?.let { it.initialize(configuration) }
        // IAP Info
        val tcIapExternalPaymentPlatform = launchingInfo.getTcIapExternalPaymentPlatform(configuration.getStoreCode())
        // The type comes from resolvePurchasePlatform, so an unrecognized platform reaches IAP as
        // the unknown type.
        val purchasePlatformType = resolvePurchasePlatform(tcIapExternalPaymentPlatform)
        Logger.v("GamebaseCore", "Purchase Platform Type: $purchasePlatformType")
        // IAP Init
        val iapConfiguration = GamebaseInternalPurchasableInitConfiguration(
            activity,
            launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_IAP),
            launchingInfo.getIapIdMap(),
            configuration.getStoreCode(),
            configuration.getZoneTypeInternal(),
            launchingNotNull.isSandbox(),
            launchingInfo.getIapServerUrl(),
            purchasePlatformType,
            tcIapExternalPaymentPlatform,
            Gamebase.isDebugMode()
        )
        // The field is assigned before initialize runs, so purchase stays set even when its
        // initialization fails.
        val purchaseNew = GamebasePurchase(activity, webSocket, iapConfiguration)
        purchase = purchaseNew
        val r = purchaseNew.initialize()
        if (r.isFailure()) {
            return r
        }

        // Push Init
        GamebaseToastPushInitSettings(
            launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_PUSH),
            configuration.getPushType(),
            configuration.getZoneTypeInternal()
        ).run {
            // The push type is uppercased before GamebaseToastPush receives it.
            val toastPushNew = GamebaseToastPush(configuration.getPushType().uppercase(), this)
            toastPush = toastPushNew
            // The return inside also exits initializeModules2 directly with the push error.
            toastPushNew.init(activity).also {
                if (it.isFailure()) {
                    return it
                }
            }
        }

        // These modules are told of auth changes. The final callback sets the SDK user id and
        // policies after each login.
        auth?.let {
            it.addListener(launchingNotNull)
            it.addListener(purchaseNew)
            it.addListener(iapManager)
            it.addListener(heartbeat)
            it.addListener(terms)
            it.addListener(IdPAuthCallback { authToken, first, second ->
                applyAuthSettings(launchingInfo, authToken, first, second)
            })
        }

        // The purchase module also listens for system info changes, and the IAP analytics client
        // listens to purchase events.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(purchaseNew)
        iapManager?.let { purchaseNew.addListener(it) }

        notifyListeners(internalReport)

        // system info
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(internalReport)
        // server push manager
        ServerPushEventManager.getInstance().addListener(internalReport)
        // internal report
        internalReport?.let { report ->
            addListener(report)
            auth?.addListener(report)
            heartbeat?.addListener(report)
            purchaseNew.addListener(report)
            toastPush?.addListener(report)
            iapManager?.addCallback(report)
            terms?.addListener(report)
            launchingNotNull.addListener(report)
            webSocket?.setListener(report)
        }

        // Null signals that every module initialized.
        return null
    }

    /**
     * 로그인 후 NHN Cloud SDK 의 user id 와 optional policy 를 설정한다.
     * [CynoVioSdk.setOptionalPolicies] is a function of setting optional data collection policy.
     */
    private fun applyAuthSettings(launchingInfo: LaunchingInfo, authToken: AuthToken, first: String?, second: String?) {
        // Runs on each login, replacing the user id cleared during initialize.
        CynoVioSdk.setUserId(authToken.userId)

        // optional analytics policy for user
        val enableIAPPolicies: MutableList<String> = ArrayList()
        // Policies are gathered into a new list on each login but applied only when the indicator
        // exists and its use flag is true; otherwise nothing is set.
        launchingInfo.getTcgbInnerCommonIndicator()?.let {
            // NHN Cloud SDK 에 대한 옵션 정책을 추가함
            enableIAPPolicies.addAll(it.getOptionalPolicies())
            // 사용 플래그에 대한 판단 수행
            if (it.isUseFlag()) {
                CynoVioSdk.setOptionalPolicies(enableIAPPolicies)
            }
        }
    }

    /*
     *	Request the launching status.
     *  Gamebase.initialize 이전이면 LaunchingManager 인스턴스를 직접 사용한다.
     */
    fun requestLaunchingStatus(callback: GamebaseDataCallback<LaunchingStatus?>) {
        (launchingManager ?: LaunchingManager.getInstance()).requestLaunchingStatus(callback)
    }

    /**
     * Forwards to each module in turn. Modules that are still null are skipped, and sdkProvider
     * always receives the result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        auth?.onActivityResult(requestCode, resultCode, data)
        purchase?.onActivityResult(requestCode, resultCode, data)
        launchingManager?.onActivityResult(requestCode, resultCode, data)
        sdkProvider.onActivityResult(requestCode, resultCode, data)
    }

    private fun addListener(listener: ObserverListener) {
        // The only place listeners are added, and only the internal report is registered.
        this.listeners.add(listener)
    }

    private fun <T> notifyListeners(data: T?) {
        // Each listener receives the value typed only through T, so it must check the runtime type
        // of what it gets.
        listeners.forEach { it?.onChanged(data) }
    }

    /**
     * 초기화가 완료된 타이밍에 대한 이벤트를 전이한다.
     */
    private fun onInitialized(appContext: Context, configuration: GamebaseConfiguration, launchingInfo: LaunchingInfo?, gbException: GamebaseException?) {
        // The result bundles the configuration, the launching info (if any) and the exception (if
        // any) for the listeners.
        val result = GamebaseCoreDataInitializeResult(configuration, launchingInfo, gbException)
        notifyListeners(result)

        // 내부 리포트가 아직 생성되지 않았으면 별도로 획득한 리포트로 결과를 전달
        this.internalReport ?: run {
            val internalReport = getInternalReport(appContext)
            internalReport?.post {
                it.onCoreDataInitialized(result)
            }
        }
    }

    // clear listeners
    private fun clearListeners() {
        // Called from releaseResources, so the set starts empty on each re-initialization.
        listeners.clear()
    }

    private fun clearCaches() {
        BackgroundJobs.getJob()
    }

    private fun releaseResources() {
        // Each step is null-safe, so on a first initialize, when the fields are still null, only
        // the global managers are cleared.
        launchingManager?.let { it.clearListeners() }
        auth?.let { it.clearAuthMappingListeners() }
        purchase?.let { it.clearListeners() }
        clearListeners()
        GamebaseSystemInfo.getInstance().removeAllOnSystemInfoListener()
        ServerPushEventManager.getInstance().clearListeners()
        heartbeat?.let { it.clearListeners() }
        toastPush?.let { it.clearListeners() }
        iapManager?.let { it.clearCallbacks() }
        terms?.let { it.clearListeners() }
    }

    private fun resetLaunching() {
        // Unregisters the previous launching manager, then calls cleanUp on the current heartbeat.
        launchingManager?.unregister()
        HeartbeatHelper.startHeartbeat()
    }

    /**
     * Kept at runtime so reflection can read them. Each one carries only a default message string.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(
        AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER
    )
    annotation class RequiresInitialized(val notInitializedErrorMessage: String = "Gamebase is not initialized. Please initialize Gamebase first.")

    @Retention(AnnotationRetention.RUNTIME)
    @Target(
        AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER
    )
    annotation class RequiresLogin(val notLoggedInErrorMessage: String = "You did not logged in Gamebase. Please login to Gamebase first.")

    @Retention(AnnotationRetention.RUNTIME)
    @Target(
        AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER
    )
    annotation class RequiresActivityCache(val needActivityCacheErrorMessage: String = "You need to cache activity if it is not null.")

    /**
     * Storage for heartbeat-specific actions
     */
    object HeartbeatHelper {

        /**
         * if valid heartbeat, execute start action.
         */
        @JvmStatic
        fun startHeartbeat() {
            // Does nothing when no heartbeat exists yet. Otherwise it calls cleanUp on the current
            // instance.
            heartbeat?.let {
                it.cleanUp()
            }
        }

        @JvmStatic
        fun stopHeartbeat() {
            // Stops whichever heartbeat the last initialize created.
            heartbeat?.let { it.stop() }
        }
    }

    @JvmStatic
    fun isSuccessCode(launchingStatusCode: Int): Boolean {
        // The range is half-open: 200 and 299 count as success, while 199 and 300 do not.
        return launchingStatusCode >= 200 && launchingStatusCode < 300
    }
}
