/*
 * Wraps a push adapter that is chosen and created at init time, and routes push registration,
 * queries and notification-state checks through it. init must run before registerPush, queryPush,
 * queryTokenInfo and getNotificationOptions; each of these first checks that the SDK is
 * initialized, that an adapter exists and that a user is logged in. Registration results go
 * through notifyRegisterResult, which calls the caller's callback and then every registered
 * PushInitCallback listener. Notification state combines the app-level switch with per-channel
 * importance on API 26 and above.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.push.PushCallbackBase
import com.pridalio.android.gamebase.push.PushInitCallback
import com.pridalio.android.gamebase.reportExceptionWithMessage
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.errorcheck.isSuccess
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.util2.Either2
import com.pridalio.android.gamebase.util2.StringUtils
import com.pridalio.android.gamebase.util2.Utility
import java.util.concurrent.CopyOnWriteArraySet

/**
 * pushTypeByConfiguration is the preferred push type; init falls back to another supported type
 * when its adapter class cannot be loaded.
 */
class GamebaseToastPush(
    private val pushTypeByConfiguration: String,
    private val initSettings: GamebaseToastPushInitSettings
) : BaseService() {
    /**
     * Null until init creates an adapter; if creation throws, it keeps its previous value, so
     * validateState later reports error 10 instead of init.
     */
    private var pushAdapter: GamebaseToastPushable? = null
    /**
     * A set, so the same listener object is held once; iteration in notifyListeners walks a
     * snapshot of the set.
     */
    private val listeners = CopyOnWriteArraySet<PushCallbackBase>()

    companion object {
        fun isPushNotificationEnabled(push: GamebaseToastPush, context: Context): Boolean {
            return push.areNotificationsEnabled(context)
        }

        fun getPushable(push: GamebaseToastPush): GamebaseToastPushable? {
            return push.pushAdapter
        }

        // Only forwards to notifyRegisterResult; registerPush uses it for every outcome reached
        // after token registration.
        fun deliverRegisterResult(
            callback: GamebaseCallback?,
            activity: Activity,
            push: GamebaseToastPush,
            configuration: PushConfiguration,
            options: GamebaseNotificationOptions?,
            e: GamebaseException?
        ) {
            notifyRegisterResult(callback, activity, push, configuration, options, e)
        }

        fun notifyRegisterResult(
            callback: GamebaseCallback?,
            activity: Activity,
            push: GamebaseToastPush,
            pushConfiguration: PushConfiguration,
            notificationOptions: GamebaseNotificationOptions?,
            e: GamebaseException?
        ) {
            // The caller's callback runs before the permission log and before listeners, and a
            // null callback skips only this step.
            callback?.onCallback(e)

            // Reads the rationale flag only for logging; any exception is reported rather than
            // thrown, so the listeners below are still notified.
            try {
                Logger.d(
                    "GamebaseToastPush",
                    "shouldShowRequestPermissionRationale : ${activity.shouldShowRequestPermissionRationale(
                        "android.permission.POST_NOTIFICATIONS"
                    )}"
                )
            } catch (ex: Exception) {
                reportExceptionWithMessage(
                    "GamebaseToastPush.registerPush.finish",
                    "Exception from Activity.shouldShowRequestPermissionRationale(android.permission.POST_NOTIFICATIONS)",
                    GamebaseException(
                        "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                        -1,
                        ex
                    )
                )
            }

            // Listeners receive the init settings held by the push object, together with the
            // per-call configuration, options and error.
            push.notifyListeners(
                push.initSettings,
                pushConfiguration,
                notificationOptions,
                e
            )
        }
    }

    fun addListener(listener: PushCallbackBase) {
        listeners.add(listener)
    }

    fun removeListener(listener: PushCallbackBase) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    private fun isUserLoggedIn(): Boolean {
        // A user counts as logged in only when the user ID is neither null nor blank.
        return !Gamebase.getUserID().isNullOrBlank()
    }

    // Push types whose adapter class is present on the classpath
    private fun getSupportedPushTypes(): List<String> {
        // Each type string becomes a lowercase package name and a capitalized class name, and is
        // kept only if com.pridalio.android.gamebase.push.<pkg>.Push<Cls> loads; only
        // ClassNotFoundException is treated as unsupported, so other loading errors propagate. The
        // list is rebuilt by reflection on every call.
        return Utility.getStringFields(
            PushProvider.Type::class.java.name, true
        ).filter { type ->
            try {
                val pkgName = type.lowercase()
                val clsName = StringUtils.capitalize(pkgName)
                Class.forName("com.pridalio.android.gamebase.push.$pkgName.Push$clsName")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }

    private fun isSupportedPushType(type: String): Boolean {
        val types = getSupportedPushTypes()
        // Exact, case-sensitive match, so the configured type must equal one of the returned
        // strings character for character.
        return types.contains(type)
    }

    private fun areNotificationsEnabled(context: Context): Boolean {
        return when (val result = checkNotificationStatus(context)) {
            is Either2.Success -> result.value
            is Either2.Fail -> false
        }
    }

    private fun checkNotificationStatus(inContext: Context): Either2<GamebaseException, Boolean> {
        // An Activity is swapped for its application context; any other Context is used as given.
        val context = inContext.let { if (it is Activity) it.applicationContext else it }

        return try {
            // On API 26 and above, notifications count as enabled only if the app-level switch is
            // on and no channel has importance 0; for example two channels with one at importance
            // 0 give false, and an app with no channels gives true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm =
                    (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
                if (nm.areNotificationsEnabled()) {
                    // IMPORTANCE_NONE = 0
                    val channels = nm.notificationChannels
                    val offChannels = channels.filter { channel ->
                        channel.importance == 0 // NotificationManager.IMPORTANCE_NONE
                    }
                    if (offChannels.isEmpty()) {
                        Either2.EitherFactory.success(true)
                    } else {
                        Either2.EitherFactory.success(false)
                    }
                } else {
                    Either2.EitherFactory.success(false)
                }
            } else {
                // Below API 26 there are no channels, so only the app-level state from
                // NotificationManagerCompat is used.
                val compat = NotificationManagerCompat.from(context)
                Either2.EitherFactory.success(compat.areNotificationsEnabled())
            }
        } catch (ex: Exception) {
            // Any exception becomes a failure with code 5999; areNotificationsEnabled maps it to
            // false, while isNotificationEnabled passes false together with this error.
            Either2.EitherFactory.fail(
                GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 5999, ex)
            )
        }
    }

    /**
     * Returns whatever the adapter's initialize returns; every caught exception is logged at
     * verbose level and yields null, the same value as a successful call that returns null.
     */
    fun init(activity: Activity): GamebaseException? {
        Logger.d("GamebaseToastPush", "GamebaseToastPush.init($initSettings)")

        // Example: configured type "X" has no loadable class and supported types are ["A", "B"],
        // so "A" is used; with no supported types the result is null.
        val pushType = if (isSupportedPushType(pushTypeByConfiguration)) {
            pushTypeByConfiguration
        } else {
            if (getSupportedPushTypes().isNotEmpty()) {
                getSupportedPushTypes()[0]
            } else {
                null
            }
        }

        return try {
            // When pushType is null, the !! throws a NullPointerException, which the
            // RuntimeException branch catches, leaving pushAdapter null.
            pushAdapter = PushProvider.newToastPushable(pushType!!)
            pushAdapter?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
            null
        } catch (e: ReflectionException) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
            null
        } catch (e: Exception) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
            null
        }
    }

    /**
     * Every path ends in exactly one notifyRegisterResult call, either directly or through
     * deliverRegisterResult, and sometimes only after a permission dialog completes
     * asynchronously.
     */
    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d(
            "GamebaseToastPush",
            "registerPush($pushConfiguration)"
        )

        val exception = validateState()
        // A validation failure is sent through notifyRegisterResult, so listeners learn of it too,
        // and the adapter is never called.
        if (exception.isFailure()) {
            notifyRegisterResult(callback, activity, this, pushConfiguration, notificationOptions, exception)
            return
        }

        // Notification checks run only when the configuration enables push and token registration
        // succeeded; in every other case the adapter's result is passed on unchanged.
        pushAdapter?.registerToken(activity, pushConfiguration, notificationOptions) { e ->
            if (pushConfiguration.pushEnabled
                && e.isSuccess()
            ) {
                // The channel is created before the enabled check because on API 26 and above that
                // check inspects the channels.
                getPushable(this@GamebaseToastPush)?.createNotificationChannel(
                    activity.applicationContext
                )

                if (!isPushNotificationEnabled(
                        this@GamebaseToastPush,
                        activity.applicationContext
                    )
                ) {
                    // POST_NOTIFICATIONS exists only from API 33 and is requested only when the
                    // configuration asks for it; otherwise disabled notifications end with error
                    // 5.
                    if (pushConfiguration.requestNotificationPermission
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ) {
                        PermissionsUtil.requestPermissions(
                            activity,
                            listOf("android.permission.POST_NOTIFICATIONS"),
                            object : PermissionsUtil.PermissionsCallback {
                                override fun onSuccess() {
                                    // A successful permission request is not taken as the result:
                                    // the state is read again, and error 5 is reported if
                                    // notifications are still off, for example because a channel
                                    // is at importance 0.
                                    if (isPushNotificationEnabled(
                                            this@GamebaseToastPush,
                                            activity.applicationContext
                                        )
                                    ) {
                                        deliverRegisterResult(
                                            callback,
                                            activity,
                                            this@GamebaseToastPush,
                                            pushConfiguration,
                                            notificationOptions,
                                            null
                                        )
                                    } else {
                                        deliverRegisterResult(
                                            callback,
                                            activity,
                                            this@GamebaseToastPush,
                                            pushConfiguration,
                                            notificationOptions,
                                            GamebaseError.newErrorWithAppendMessage(
                                                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                                                5,
                                                "Request 'android.permission.POST_NOTIFICATIONS' DENIED!"
                                            )
                                        )
                                    }
                                }

                                // Errors from the permission request are passed on unchanged as
                                // the registration result.
                                override fun onFailure(permissionException: GamebaseException) {
                                    deliverRegisterResult(
                                        callback,
                                        activity,
                                        this@GamebaseToastPush,
                                        pushConfiguration,
                                        notificationOptions,
                                        permissionException
                                    )
                                }
                            }
                        )

                    } else {
                        deliverRegisterResult(
                            callback,
                            activity,
                            this@GamebaseToastPush,
                            pushConfiguration,
                            notificationOptions,
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                                5,
                                "areNotificationsEnabled : false"
                            )
                        )
                    }
                } else {
                    // Notifications are already enabled, so the successful registration result is
                    // delivered with no permission prompt.
                    deliverRegisterResult(
                        callback,
                        activity,
                        this@GamebaseToastPush,
                        pushConfiguration,
                        notificationOptions,
                        e
                    )
                }
            } else {
                deliverRegisterResult(
                    callback,
                    activity,
                    this@GamebaseToastPush,
                    pushConfiguration,
                    notificationOptions,
                    e
                )
            }
        }
    }

    /**
     * Skips validateState, so it works before init and without a logged-in user.
     */
    fun isNotificationEnabled(inContext: Context, callback: GamebaseDataCallback<Boolean>) {
        val result = checkNotificationStatus(inContext)
        when (result) {
            is Either2.Success ->
                callback.onCallback(result.value, null)

            is Either2.Fail ->
                callback.onCallback(false, result.value)
        }
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        Logger.d("GamebaseToastPush", "queryPush()")
        val exception = validateState()
        // Validation errors reach the callback with a null configuration; otherwise the adapter's
        // configuration and error are passed through as they are.
        if (exception.isFailure()) {
            callback.onCallback(null, exception)
            return
        }
        pushAdapter?.queryPush(activity) { pushConfiguration, queryException ->
            callback.onCallback(pushConfiguration, queryException)
        }
    }

    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>) {
        Logger.d("GamebaseToastPush", "queryTokenInfo()")
        val exception = validateState()
        // Same gate as queryPush; the adapter's token info and error are passed through without
        // change.
        if (exception.isFailure()) {
            callback.onCallback(null, exception)
            return
        }
        pushAdapter?.queryTokenInfo(activity) { tokenInfo, queryException ->
            callback.onCallback(tokenInfo, queryException)
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d("GamebaseToastPush", "getNotificationOptions()")
        var exception: GamebaseException? = validateState()
        // A validation failure returns null and drops the error, so callers cannot tell it apart
        // from an adapter that returns no options.
        if (exception.isFailure()) {
            return null
        }
        return pushAdapter?.getNotificationOptions(context)
    }

    /**
     * The checks run in a fixed order: SDK initialization (code 1), then adapter presence (code
     * 10), then login (code 2); an uninitialized SDK with no logged-in user reports only code 1.
     */
    private fun validateState(): GamebaseException? {
        if (!Gamebase.isInitialized()) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 1)
        } else if (pushAdapter == null) {
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                10,
                "Push adapter is not exist"
            )
        } else if (!isUserLoggedIn()) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", 2)
        }
        return null
    }

    private fun notifyListeners(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration?,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // Only listeners that implement PushInitCallback are notified; other PushCallbackBase
        // listeners in the set are skipped here.
        listeners.filterIsInstance<PushInitCallback>().forEach { cb ->
            cb.onPushInitialized(initSettings, pushConfiguration, notificationOptions, gbException)
        }
    }

    /**
     * Launching-info updates are accepted and ignored.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }
}
