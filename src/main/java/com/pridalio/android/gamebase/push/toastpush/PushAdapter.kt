/*
 * Adapts the CynoVioPush library to the Gamebase push interface. initialize() picks a service
 * zone, stores a configuration builder, and checks that both the reflected push adapter and this
 * class match the Gamebase SDK version. Every later call (queryPush, queryTokenInfo,
 * registerToken, unregisterToken) first builds a configuration from that shared builder and passes
 * it to CynoVioPush.initialize, so initialize() must run before them or they fail with a
 * configuration error. Library results come back through callbacks and are turned into
 * PushConfiguration, GamebasePushTokenInfo or GamebaseException values by the converters and the
 * PushResult extension below.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context
import android.os.Build
import com.cynovio.android.ServiceZone
import com.cynovio.android.push.CynoVioPush
import com.cynovio.android.push.CynoVioPushAgreement
import com.cynovio.android.push.CynoVioPushConfiguration
import com.cynovio.android.push.PushResult
import com.cynovio.android.push.notification.CynoVioNotification
import com.cynovio.android.push.notification.CynoVioNotificationOptions
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.common.ServerZoneType
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebaseNotificationOptions
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebasePushTokenInfo
import com.pridalio.android.gamebase.push.toastpush.convert.toCynoVioNotificationOptions
import com.pridalio.android.gamebase.reportValidateFailure
import com.pridalio.android.gamebase.reportVersionFailure
import com.pridalio.android.gamebase.util2.StringUtils
import java.lang.ref.WeakReference

/**
 * mPushType is the type handed to CynoVioPush.initialize on every operation, while the reflective
 * lookup in initialize() uses the pushType from the init settings instead.
 */
class PushAdapter(
    private val mPushType: String
) : GamebaseToastPushable {

    /**
     * Weak reference to the reflected Pushable singleton, kept so that registerToken's failure
     * path can rerun its validate(). It stays empty when the lookup in initialize() throws, and in
     * that case the failure path merges nothing.
     */
    private var pushable = WeakReference<Pushable?>(null)
    /**
     * Null until initialize() runs. The same builder is mutated and rebuilt by every later call,
     * so a language set in registerToken stays in every configuration built afterward.
     */
    private var toastConfigBuilder: CynoVioPushConfiguration.Builder? = null

    override fun createNotificationChannel(context: Context) {
        // Runs only on API 33 (TIRAMISU) and above, and only when no channel exists yet; on older
        // versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (CynoVioNotification.getNotificationChannel(context) == null) {
                CynoVioNotification.createNotificationChannel(context)
            }
        }
    }

    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        // Falls back to the library's default options when none are stored, so the conversion
        // below always receives a built options object.
        val options =
            (CynoVioNotification.getDefaultOptions(context) ?: CynoVioNotificationOptions.newDefaultOptions()).buildUpon().build()
        return options.toGamebaseNotificationOptions(context)
    }

    override fun initialize(
        activity: Activity,
        gamebasePushInitSettings: GamebaseToastPushInitSettings
    ): GamebaseException? {

        Logger.d(TAG, "initialize(${gamebasePushInitSettings.appKey})")

        // Zone names are matched ignoring case. Any value that matches neither ALPHA nor BETA,
        // including an unknown one, maps to REAL.
        val serviceZone = when {
            ServerZoneType.ALPHA.equals(gamebasePushInitSettings.zoneType, true) -> ServiceZone.ALPHA
            ServerZoneType.BETA.equals(gamebasePushInitSettings.zoneType, true) -> ServiceZone.BETA
            else -> ServiceZone.REAL
        }

        // Only the app key and zone are set here; registerToken adds the language to this builder
        // later.
        toastConfigBuilder = CynoVioPushConfiguration.newBuilder(activity, gamebasePushInitSettings.appKey).setServiceZone(serviceZone)
        val sdkVersion = Gamebase.getSDKVersion()

        try {
            // Lowercasing makes "FCM" and "fcm" resolve to the same package and class name.
            val pushType = gamebasePushInitSettings.pushType.lowercase()
            val className = "Push${StringUtils.capitalize(pushType)}"
            // The adapter class is looked up by name: pushType "fcm" resolves to
            // com.pridalio.android.gamebase.push.fcm.PushFcm. Its Kotlin object singleton is read
            // from the static INSTANCE field.
            val pushableClass = Class.forName("com.pridalio.android.gamebase.push.$pushType.$className")
            val instance = pushableClass.getDeclaredField("INSTANCE").apply {
                isAccessible = true
            }.get(null) as Pushable
            // Stored before validate() so the reference is still available later, even if
            // validation or the version check below fails.
            pushable = WeakReference(instance)

            // A validation failure is only reported. It does not stop initialization or change the
            // return value.
            instance.validate(activity.applicationContext)?.also {
                reportValidateFailure(
                    title = "Check Push Adapter Validate",
                    message = it.message,
                    throwable = it
                )
            }

            val pushAdapterVersion = instance.getAdapterVersion()
            // A mismatch returns error code 1 at once and skips the check of this adapter's own
            // version below.
            if (!sdkVersion.equals(pushAdapterVersion, ignoreCase = true)) {
                val error =
                    "Gamebase.getSDKVersion($sdkVersion) != $className.getAdapterVersion($pushAdapterVersion)"
                val gamebaseException =
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, 1, error)
                Logger.w(TAG, error)
                reportVersionFailure(
                    title = "Check Push Adapter Version($className)",
                    message = error
                )
                return gamebaseException
            }
        } catch (e: Exception) {
            // 어댑터 클래스를 찾지 못하는 등의 예외는 무시한다.
        }

        // This check also runs when the reflective lookup above threw, so a missing adapter class
        // alone does not fail initialize(); only a mismatch with ANDROID_SDK_VERSION_NAME does.
        if (!sdkVersion.equals(ANDROID_SDK_VERSION_NAME, ignoreCase = true)) {
            val error = "Gamebase.getSDKVersion($sdkVersion) != PushAdapter($ANDROID_SDK_VERSION_NAME)"
            val gamebaseException = GamebaseError.newErrorWithAppendMessage(DOMAIN, 1, error)
            Logger.w(TAG, error)
            reportVersionFailure(
                title = "Check Push Adapter Version(PushAdapter)",
                message = error
            )
            return gamebaseException
        }

        return null
    }

    override fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryPush()")

        // toastConfigBuilder is null before initialize(), which produces the code 5999
        // "configuration is null" error here instead of a query.
        val error = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (error != null) {
            Logger.w(TAG, "queryPush failed : $error")
            callback.invoke(null, error)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        CynoVioPush.queryTokenInfo(activity) { result, tokenInfo ->
            when {
                result.isSuccess && tokenInfo != null -> {
                    Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                    // The agreement's notification, advertisement and night-advertisement flags
                    // fill the builder's three positional arguments in that order, and the token's
                    // language becomes the display language code.
                    val pushConfiguration = PushConfiguration
                        .newBuilder(
                            tokenInfo.agreement.allowNotifications(),
                            tokenInfo.agreement.allowAdvertisements(),
                            tokenInfo.agreement.allowNightAdvertisements()
                        )
                        .setDisplayLanguageCode(tokenInfo.language)
                        .build()
                    callback.invoke(pushConfiguration, null)
                }

                result.isSuccess -> {
                    val tokenInfoNullError = GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        5101,
                        "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                    Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                    callback.invoke(null, tokenInfoNullError)
                }

                else -> {
                    val resultError = result.toGamebaseException()
                    Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $resultError")
                    callback.invoke(null, resultError)
                }
            }
        }
    }

    override fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryTokenInfo()")

        val error = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (error != null) {
            Logger.w(TAG, "queryTokenInfo failed : $error")
            callback.invoke(null, error)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        CynoVioPush.queryTokenInfo(activity) { result, cynoVioPushTokenInfo ->
            when {
                result.isSuccess && cynoVioPushTokenInfo != null -> {
                    Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $cynoVioPushTokenInfo")
                    // Conversion happens in toGamebasePushTokenInfo; the two error branches follow
                    // the same structure as in queryPush.
                    callback.invoke(cynoVioPushTokenInfo.toGamebasePushTokenInfo(), null)
                }

                result.isSuccess -> {
                    val tokenInfoNullError = GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        5101,
                        "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                    Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                    callback.invoke(null, tokenInfoNullError)
                }

                else -> {
                    val resultError = result.toGamebaseException()
                    Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $resultError")
                    callback.invoke(null, resultError)
                }
            }
        }
    }

    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken($pushConfiguration)")

        // 지정된 표시 언어가 없으면 Gamebase의 표시 언어를 사용한다.
        val displayLanguage = if (pushConfiguration.displayLanguageCode.isNullOrEmpty()) {
            Gamebase.getDisplayLanguageCode()
        } else {
            pushConfiguration.displayLanguageCode
        }
        // The language is set on the builder before build(), so it lands in the configuration
        // passed to CynoVioPush.initialize below.
        toastConfigBuilder?.setLanguage(displayLanguage)

        // Initialization happens after the language is set and before the notification options are
        // saved, so a failure here leaves the stored options untouched.
        val initializeError = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (initializeError != null) {
            Logger.w(TAG, "registerToken failed : $initializeError")
            callback.invoke(initializeError)
            return
        }

        // Null options leave in place whatever defaults were set earlier. Otherwise the options
        // are saved as their toString() text under the notification options preference key and
        // also applied as the library default.
        if (notificationOptions != null) {
            PreferencesUtil.PreferencesAccessor.putString(NHN_PUSH_NOTIFICATION_OPTIONS_KEY, notificationOptions.toString())
            CynoVioNotification.setDefaultOptions(activity.applicationContext, notificationOptions.toCynoVioNotificationOptions(activity.applicationContext))
        }

        val pushEnabled = pushConfiguration.pushEnabled
        val adAgreement = pushConfiguration.adAgreement
        val adAgreementNight = pushConfiguration.adAgreementNight

        Logger.v(TAG, "CynoVioPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)")

        // pushEnabled is the builder's required argument; the two advertisement flags are set
        // through optional setters.
        val cynoVioPushAgreement = CynoVioPushAgreement.newBuilder(pushEnabled)
            .setAllowAdvertisements(adAgreement)
            .setAllowNightAdvertisements(adAgreementNight)
            .build()

        // runCatching covers exceptions thrown out of the CynoVioPush.registerToken call itself.
        // Results delivered through the callback go to its own success or failure branches
        // instead.
        runCatching {
            CynoVioPush.registerToken(
                activity,
                cynoVioPushAgreement
            ) { result, tokenInfo ->
                if (result.isSuccess) {
                    Logger.d(TAG, "registerToken.onRegister() is succeeded : $tokenInfo")
                    callback.invoke(null)
                } else {
                    val resultError = result.toGamebaseException()
                    Logger.w(TAG, "registerToken.onRegister() is failed : $resultError")
                    callback.invoke(resultError)
                }
            }
        }.onFailure {
            // The push adapter is validated again so that its error, if any, is attached to the
            // end of the thrown exception's cause chain. With no adapter reference, nothing is
            // attached.
            val pushAdapterException = pushable.get()?.validate(activity.applicationContext)
            val gamebaseError = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                5101,
                "Unexpected Exception",
                it.merge(pushAdapterException)
            )
            Logger.w(TAG, "registerToken.onRegister() is failed : $gamebaseError")
            callback.invoke(gamebaseError)
        }
    }

    override fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "unregisterToken()")

        val error = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (error != null) {
            Logger.w(TAG, "unregisterToken failed : $error")
            callback.invoke(null, error)
            return
        }

        Logger.v(TAG, "ToastPush.unregisterToken()")
        CynoVioPush.unregisterToken(activity) { result, cynoVioPushTokenInfo ->
            if (result.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $cynoVioPushTokenInfo")
                // On success the library's result value is passed through unchanged.
                callback.invoke(cynoVioPushTokenInfo, null)
            } else {
                val resultError = result.toGamebaseException()
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $resultError")
                callback.invoke(null, resultError)
            }
        }
    }

    /**
     * Returns an error instead of throwing. Because mPushType is non-null, the callers in this
     * class can only fail the configuration check. CynoVioPush.initialize is called on every
     * operation with a freshly built configuration.
     */
    private fun initializeToastPush(pushType: String?, configuration: CynoVioPushConfiguration?): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $configuration)")
        if (pushType == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 5999, "pushType is null")
        }
        if (configuration == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 5999, "configuration is null")
        }
        CynoVioPush.initialize(pushType, configuration)
        return null
    }

    // cause를 이 예외의 원인 체인 끝에 연결한다.
    private fun Throwable.merge(cause: Throwable?): Throwable {
        // Example: for T whose cause is C, where C has no cause, T.merge(V) sets C's cause to V
        // and returns T. A null cause, or one equal to this, leaves the chain unchanged, and the
        // loop also stops when a link points back to this.
        if (cause != null && cause != this) {
            var e: Throwable = this
            while (e.cause != null && e.cause != this) {
                e.cause?.let { e = it }
            }
            e.initCause(cause)
        }
        return this
    }

    private fun PushResult.toGamebaseException(): GamebaseException {
        val messageBuilder = StringBuilder()
        // Codes without a label get only the numeric part. For example, code 104 with message
        // "timeout" gives "API_SERVER_ERROR(104) : timeout", while code 7 with message "x" gives
        // "(7) : x".
        when (code) {
            0 -> messageBuilder.append("OK")
            100 -> messageBuilder.append("NOT_INITIALIZE")
            101 -> messageBuilder.append(
                "PROVIDER_SDK_ERROR"
            )
            102 -> messageBuilder.append("USER_ID_NOT_REGISTERED")
            103 -> messageBuilder.append(
                "UNSUPPORTED_PUSH_TYPE"
            )
            104 -> messageBuilder.append("API_SERVER_ERROR")
            105 -> messageBuilder.append("TOKEN_NOT_REGISTERED")
        }
        messageBuilder.append("($code) : $message")

        // When the library supplies a cause, it is kept as the inner exception's cause. Both paths
        // wrap the inner exception under error code 5101 in DOMAIN.
        val cloudError = cause?.let {
            GamebaseError.newError(
                DOMAIN,
                5101,
                GamebaseException("TOAST Push SDK", code, messageBuilder.toString(), it)
            )
        }
        return cloudError ?: GamebaseError.newError(
            DOMAIN,
            5101,
            GamebaseException("TOAST Push SDK", code, messageBuilder.toString())
        )
    }

    private companion object {
        private const val TAG = "PushAdapter"
        /**
         * Domain used for every GamebaseError built in this class.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.toastpush.PushAdapter"
        /**
         * Must equal Gamebase.getSDKVersion(), ignoring case, or initialize() returns an error.
         */
        private const val ANDROID_SDK_VERSION_NAME = "2.81.0"
        private const val NHN_PUSH_NOTIFICATION_OPTIONS_KEY = "gamebase.push.notification.options"
    }
}
