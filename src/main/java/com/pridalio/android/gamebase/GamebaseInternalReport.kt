/*
 * Turns callbacks from auth, push, purchase, analytics, terms, socket, observer and server-push
 * components into structured stability logs and sends them through a Logger. The constructor marks
 * the object ASYNC_INITIALIZING and starts a thread. That thread chooses a LaunchingStability (the
 * one passed in, or whichever of the bundled file and the saved preferences copy has the higher
 * appKeyVersion), builds the logger and then marks the object INITIALIZED. report() waits for that
 * state for up to five seconds, and post() waits for up to two. Each report method builds a field
 * map and goes through reportException, reportLevel or a purchase helper to buildFieldsWithFunc.
 * That function composes the stability code, merges the fixed, device, user and exception fields,
 * and calls report(). The top-level functions at the end get the instance through
 * getInternalReport, which can create one on demand.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import com.cynovio.android.ServiceZone
import com.cynovio.android.logger.LogLevel
import com.cynovio.android.logger.Logger
import com.cynovio.android.logger.LoggerConfiguration
import com.cynovio.android.logger.LoggerManager
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.callback.LevelUpCallback
import com.pridalio.android.gamebase.callback.MessageCallback
import com.pridalio.android.gamebase.callback.PaymentCallback
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.UserDataCallback
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import com.pridalio.android.gamebase.internalreport.clearDuplicationCheck
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.stringloader.StringLoaderFactory
import com.pridalio.android.gamebase.util.decryptLaunchingSecureFields
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.productinfo.ProductInfo
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.purchasecallback.PurchasableReceiptsCallback
import com.pridalio.android.gamebase.purchasecallback.InitSettingsCallback
import com.pridalio.android.gamebase.push.PushInitCallback
import com.pridalio.android.gamebase.termscallback.TermsCallback
import com.pridalio.android.gamebase.websocket2.WebSocketCallback
import com.pridalio.android.gamebase.validation2.InternalReportValidateDecorator
import com.pridalio.android.gamebase.u0.DailyRetryRule
import com.pridalio.android.gamebase.u0.EqualZoneRule
import com.pridalio.android.gamebase.u0.ExponentialBackoffRule
import com.pridalio.android.gamebase.u0.StepCountRule
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.base.log.Logger as BaseLogger
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.listener.AuthListener
import com.pridalio.android.gamebase.listener.ObserverDataListener
import com.pridalio.android.gamebase.listener.ServerPushObserver
import com.pridalio.android.gamebase.listener.ServerPushListener
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.delay
import org.json.JSONObject
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.util3.maskField
import com.pridalio.android.gamebase.errorcheck.isBlockingError
import com.pridalio.android.gamebase.errorcheck.isRetryableError
import com.pridalio.android.gamebase.errorcheck.isSuccess
import com.pridalio.android.gamebase.u0.DailyStepRule
import org.json.JSONArray

/**
 * Gamebase 내부 로그를 제공하기 위한 클래스
 */
class GamebaseInternalReport(
    context: Context,
    launchingStability: LaunchingStability?,
    userZoneType: String?,
    projectTypeCode: String?
) : BaseService(), IdPAuthCallback, PushInitCallback, AuthListener, ObserverDataListener, ServerPushObserver,
    UserDataCallback, LevelUpCallback, PaymentCallback, MessageCallback, PurchaseCallback,
    InitSettingsCallback, PurchasableReceiptsCallback, TermsCallback, WebSocketCallback, ServerPushListener {

    /**
     * 생성자가 실행이 된 후 Status
     */
    enum class InitStatus {
        /**
         * State before the init block runs. The init block moves to ASYNC_INITIALIZING right away,
         * and only that state makes report() and post() wait. NOT_INITIALIZED is treated like any
         * other not-ready state, so nothing is sent while it holds.
         */
        NOT_INITIALIZED,
        ASYNC_INITIALIZING,
        INITIALIZED
    }

    /**
     * Stays null until the init thread finishes, and stays null for good if no stability config
     * was found or logger creation failed; report() then drops every log.
     */
    private var logger: Logger? = null
    /**
     * Left null at construction; the constructor parameter of the same name shadows it, and only
     * the init thread writes it. Until then isSpecificUserFlagEnabled returns false and
     * getAppKeyVersion returns 0.
     */
    private var launchingStability: LaunchingStability? = null
    /**
     * Milliseconds already spent by report() waiting for init. It is one field that is never
     * reset, so every waiting report call shares it: once it reaches 5000, later calls run at once
     * instead of waiting.
     */
    private var elapsedTime: Long = 0
    /**
     * Assigned in the init thread only when no stability was passed in, or by
     * StringSourceInfoProperty when the source pair changes; reading it before either happens
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var gamebaseStringLoader: LocalizedStringLoader
    /**
     * Starts as the constructor's projectTypeCode and is replaced by onLaunchingInfoUpdate or
     * setAppTypeCode; buildFieldsWithFunc adds GBProjectTypeCode only while this is non-null.
     */
    private var appTypeCode: String? = projectTypeCode
    /**
     * Atomic because the init thread writes it while report() and post() read it from other
     * threads.
     */
    private val initStatus: AtomicReference<InitStatus> = AtomicReference(InitStatus.NOT_INITIALIZED)

    // 소스 정보가 바뀌면 그에 맞는 string loader 를 다시 만든다.
    private var gamebaseStringSourceInfoPair by StringSourceInfoProperty(
        Pair(GamebaseStringSourceType.FILE, "defaultstability.txt"),
        this
    )

    /**
     * Removes both keys that reportPurchaseInitFailed compares against, so the next init failure
     * is reported even when its settings and error log match the last one.
     */
    fun clearPurchaseInitFailedHistory() {
        if (PreferencesUtil.contains("purchase_init_settings")) {
            PreferencesUtil.remove("purchase_init_settings")
        }
        if (PreferencesUtil.contains("purchase_init_error_log")) {
            PreferencesUtil.remove("purchase_init_error_log")
        }
    }

    /**
     * Replaces the project type code sent with every later report; a null code stops
     * GBProjectTypeCode from being sent.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        appTypeCode = launchingInfo.appTypeCode
    }

    fun getAppTypeCode(): String? {
        return appTypeCode
    }

    fun isSpecificUserFlagEnabled(): Boolean {
        return launchingStability?.isUseFlagSpecificUser ?: false
    }

    fun setAppTypeCode(appTypeCode: String?) {
        this.appTypeCode = appTypeCode
    }

    /**
     * Goes through reportException with category Auth. The body "WITHDRAW" does not start with
     * "LoginBy", so a success yields the code "GB-A-G_Auth_[]_SUCCESS".
     */
    fun reportWithdraw(gbException: GamebaseException?) {
        reportException(gbException, this, emptyMap(), "Auth", "Withdraw", "WITHDRAW")
    }

    /**
     * Category Network with no sub-category. A failing exception gives ERROR level and the code
     * "GB-G_Network_FAILED".
     */
    private fun reportDomainConnectionFailure(gbException: GamebaseException?) {
        reportException(gbException, this, emptyMap(), "Network", null, "DOMAIN_CONNECTION")
    }

    /**
     * Resets the flag read and set by isInitFailedMaybeTerminatedService, so the next qualifying
     * init failure is treated as the first one.
     */
    private fun clearInitFailedFlag() {
        PreferencesUtil.remove("init_failed_maybe_terminated_service")
    }

    /**
     * The key goes into the credential map; reportCredential then lifts GBForcingMappingKey out
     * into its own field. A null key is sent as the text "null".
     */
    fun reportAddMappingForciblyWithCredential(
        forcingMappingKey: String?,
        credential: Map<String, Any>,
        gbException: GamebaseException?
    ) {
        val fieldMap = HashMap<String, Any>()
        fieldMap.putAll(credential)
        fieldMap["GBForcingMappingKey"] = forcingMappingKey.toString()
        reportCredential(gbException, fieldMap, "GBMappingIDP", this, "AddMapping", "MAPPING_FORCIBLY")
    }

    /**
     * reportProvider stores the provider name under provider_name, so a null provider is sent as
     * "null".
     */
    fun reportMappingIdp(mappingProvider: String?, additionalInfo: Map<String, Any>?, gbException: GamebaseException?) {
        reportProvider(gbException, mappingProvider.toString(), additionalInfo, "GBMappingIDP", this,
            "AddMapping", "MAPPING")
    }

    /**
     * The dedup key is fixed and does not include errorLog, so different messages share one entry
     * under DailyRetryRule. A null exception gives the suffix SUCCESS, so the code is
     * "GB-G_Preferences_SUCCESS" even though the level is ERROR.
     */
    fun reportPreferencesEncryptionForceDeleted(errorLog: String) {
        ignoreDuplicatedCommand("reportPreferencesEncryptionForceDeleted", DailyRetryRule()) {
            val fieldMap = fieldMapOf("GBErrorLog" to errorLog)
            reportExceptionWithOption(null, LogLevel.ERROR, commonReportOption, this, fieldMap, "Preferences", null,
                "ENCRYPTION_FORCE_DELETED")
        }
    }

    /**
     * Reached from onObserverData for a heartbeat with code 6. reportLevel ignores the body, so
     * the code is "GB-G_Event_SUCCESS" and the body is not part of it.
     */
    private fun reportObserverInvalidMember(observerData: ObserverData) {
        val fieldMap = fieldMapOf("GBObserverData" to observerData)
        reportLevel(LogLevel.INFO, this, fieldMap, "Event", null, "OBSERVER_INVALID_MEMBER")
    }

    /**
     * Same path as reportWithdraw, under sub-category TemporaryWithdrawal.
     */
    fun reportTemporaryWithdrawalRequest(gbException: GamebaseException?) {
        reportException(gbException, this, emptyMap(), "Auth", "TemporaryWithdrawal",
            "REQUEST_TEMPORARY_WITHDRAWAL")
    }

    /**
     * Sent at INFO for server-push type transferKickout; the push data is stringified under
     * txtGBServerPushData.
     */
    private fun reportTransferKickout(serverPushData: ServerPushData) {
        val fieldMap = fieldMapOf("GBServerPushData" to serverPushData)
        reportLevel(LogLevel.INFO, this, fieldMap, "Event", null, "SERVERPUSH_TRANSFER_KICKOUT")
    }

    /**
     * Sent at DEBUG, which is dropped unless the loaded stability's logLevel is DEBUG. A null
     * message is sent as "null".
     */
    private fun reportAdditionalMessage(message: String?) {
        val fieldMap = fieldMapOf("GBAdditionalMessage" to message.toString())
        reportLevel(LogLevel.DEBUG, this, fieldMap, "TAA", null, "RESET_USER_LEVEL")
    }

    /**
     * Reports the socket URL that connected and the retry count; a null socket is sent with an
     * empty domain.
     */
    override fun onConnected(webSocket: MessageChannel?, retryCount: Int) {
        BaseLogger.v(TAG, "onFallbackDomainConnectSuccess")
        reportChangeDomain(webSocket?.url ?: "", retryCount)
    }

    /**
     * Failures are reported once per EqualZoneRule window. A success clears that entry, so a later
     * failure is reported again. A success with nothing unconsumed sends nothing.
     */
    override fun onPurchasableReceipts(
        iapAppKey: String?,
        notConsumedReceipt: ProductInfo?,
        notConsumedReceipts: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    ) {
        // fieldMapOf drops pairs whose value is null, so a null app key leaves the map empty here.
        val fieldMap = fieldMapOf("GBTCIapAppKey" to iapAppKey)

        if (notConsumedReceipt != null) {
            fieldMap.putAll(fieldMapOf("GBPurchasableReceipt" to notConsumedReceipt))
        }
        if (!notConsumedReceipts.isNullOrEmpty()) {
            fieldMap.putAll(fieldMapOf("GBPurchasableReceipts" to notConsumedReceipts))
        }

        // The dedup wrapper sends the report as a purchase exception: for example the code
        // "GB-P-G_Purchase_ITEM_LIST_OF_NOT_CONSUMED_FAILED".
        if (gbException.isFailure) {
            ignoreDuplicatedCommand("onItemListOfNotConsumed", EqualZoneRule()) {
                reportPurchaseException(gbException, this, fieldMap, "ITEM_LIST_OF_NOT_CONSUMED")
            }
            return
        }

        // Runs only after a success, so a failure after a success is not suppressed by the earlier
        // one.
        clearDuplicationCheck("onItemListOfNotConsumed")

        // 성공 하였으나 empty 가 아니면 로깅
        if (notConsumedReceipt != null || !notConsumedReceipts.isNullOrEmpty()) {
            // The purchase level helper adds no suffix, so this is
            // "GB-P-G_Purchase_CONSUMABLE_LIST_NOT_EMPTY" at INFO.
            reportPurchaseLevel(LogLevel.INFO, this, fieldMap, "CONSUMABLE_LIST_NOT_EMPTY")
        }
    }

    /**
     * Same field layout as onConnected, but reported as MAIN_DOMAIN_RETRY.
     */
    override fun onReconnected(webSocket: MessageChannel?, retryCount: Int) {
        BaseLogger.v(TAG, "onMainDomainRetrySuccess")
        reportMainDomainRetry(webSocket?.url ?: "", retryCount)
    }

    private fun gamebaseStringSourceInfo(): Pair<GamebaseStringSourceType, String> {
        return gamebaseStringSourceInfoPair
    }

    /**
     * Only GamebaseSystemInfoWrongChangedStoreCode results are handled; any other type passed here
     * is ignored.
     */
    override fun <T> onResult(data: T) {
        if (data is GamebaseSystemInfoWrongChangedStoreCode) {
            reportWrongChangedStoreCode(data.currStoreCode, data.newStoreCode)
        }
    }

    /**
     * Null and empty both fall through to the zone stored in preferences; a failed read or a null
     * result gives "real". For example, "" with "beta" stored yields "beta", and null with a read
     * error yields "real".
     */
    private fun getStringZoneType(zoneType: String?): String {
        return zoneType?.ifEmpty { null }
            ?: try {
                PreferencesUtil.getString("init_last_user_zone_type", "real")
            } catch (e: Exception) {
                // preference 를 읽지 못하면 real 값을 사용한다
                null
            }
            ?: "real"
    }

    /**
     * The exception is null, so getLogLevel gives INFO and the code is "GB-G_Network_SUCCESS".
     */
    private fun reportMainDomainRetry(domain: String, connectionRetryCount: Int) {
        val fieldMap = fieldMapOf("GBDomain" to domain)
        fieldMap.putAll(fieldMapOf("GBConnectionRetryCount" to connectionRetryCount))
        reportException(null, this, fieldMap, "Network", null, "MAIN_DOMAIN_RETRY")
    }

    /**
     * Same path as reportLogin, but with the body LAST_PROVIDER_LOGIN.
     */
    fun reportLoginIdpWithUserFields(
        authProvider: String?,
        userFields: Map<String, Any>,
        gbException: GamebaseException?
    ) {
        reportProvider(gbException, authProvider.toString(), userFields, "GBLoginIDP", this, "Login",
            "LAST_PROVIDER_LOGIN")
    }

    /**
     * The credential goes to reportCredential unchanged, so its provider_name entry, if any,
     * becomes GBMappingIDP.
     */
    fun reportMappingIdpWithCredential(credential: Map<String, Any>?, gbException: GamebaseException?) {
        reportCredential(gbException, credential, "GBMappingIDP", this, "AddMapping", "MAPPING")
    }

    /**
     * reportTransfer files this under Auth/TransferAccount; a null info is dropped by fieldMapOf,
     * so only the common fields are sent.
     */
    fun reportTransferAccountQuery(
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        reportTransfer(gbException, this, fieldMapOf("GBTransferAccountInfo" to transferAccountInfo), "QUERY_TRANSFER")
    }

    /**
     * Same path as reportTemporaryWithdrawalRequest, with the cancel code body.
     */
    fun cancelTemporaryWithdrawal(gbException: GamebaseException?) {
        reportException(gbException, this, emptyMap(), "Auth", "TemporaryWithdrawal",
            "CANCEL_TEMPORARY_WITHDRAWAL")
    }

    /**
     * The dedup key includes funcName, so each function keeps its own daily entry; a null funcName
     * gives the key suffix and field value "null".
     */
    fun reportPreferencesEncryptionError(
        funcName: String?,
        errorLog: String? = null,
        gbException: GamebaseException? = null
    ) {
        ignoreDuplicatedCommand("reportPreferencesEncryptionError.${funcName}", DailyRetryRule()) {
            val fieldMap = fieldMapOf(
                Pair("GBFunctionName", "${funcName}"),
                Pair("GBErrorLog", errorLog.takeUnless {
                    errorLog.isNullOrEmpty()
                } ?: gbException?.message ?: "")
            )
            reportExceptionWithOption(gbException, LogLevel.ERROR, commonReportOption, this, fieldMap,
                "Preferences", null, "ENCRYPTION_ERROR")
        }
    }

    /**
     * Heartbeat code 7 from onObserverData; the code is "GB-G_Event_SUCCESS", as for the
     * invalid-member report.
     */
    private fun reportObserverBannedMember(observerData: ObserverData) {
        val fieldMap = fieldMapOf("GBObserverData" to observerData)
        reportLevel(LogLevel.INFO, this, fieldMap, "Event", null, "OBSERVER_BANNED_MEMBER")
    }

    /**
     * Sent at INFO for server-push type appKickout.
     */
    private fun reportAppKickout(serverPushData: ServerPushData) {
        val fieldMap = fieldMapOf("GBServerPushData" to serverPushData)
        reportLevel(LogLevel.INFO, this, fieldMap, "Event", null, "SERVERPUSH_APP_KICKOUT")
    }

    /**
     * Two known failures, each under its own backoff dedup, are sent as their own ERROR reports;
     * every other outcome clears both entries and sends a normal REGISTER report.
     */
    private fun reportRegisterToken(
        pushInitSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // fieldMapOf drops null app key or push type; the configuration becomes
        // txtGBPushConfiguration.
        val fieldMap = fieldMapOf(
            Pair("GBTCPushAppKey", pushInitSettings.appKey),
            Pair("GBPushType", pushInitSettings.pushType),
            Pair("GBPushConfiguration", pushConfiguration)
        ).toMutableMap()

        if (notificationOptions != null) {
            fieldMap.putAll(fieldMapOf("GBNotificationOptions" to notificationOptions))
        }
        // Added here because reportLevel, used below, passes no exception and so adds no exception
        // fields itself.
        fieldMap.putAll(exceptionFields(gbException))

        if (gbException.isFailure) {
            // Code 5 clears the instance-id entry first, so if the failures alternate between the
            // two kinds, each one is reported anew.
            if (gbException!!.code == 5) {
                clearDuplicationCheck("reportRegisterTokenFailedInstanceId")
                ignoreDuplicatedCommand("reportRegisterTokenFailedPermission", ExponentialBackoffRule()) {
                    reportLevel(LogLevel.ERROR, this, fieldMap, "Push", null, "REGISTER_FAILED_PERMISSION")
                }
                return
            }
        }

        if (gbException.isFailure) {
            // All four conditions must hold; any other 5101 failure takes the general REGISTER
            // path.
            if (gbException!!.code == 5101 && gbException.cause != null && gbException.detailCode == 101 &&
                gbException.detailMessage.toString().contains("MISSING_INSTANCEID_SERVICE")) {
                clearDuplicationCheck("reportRegisterTokenFailedPermission")
                ignoreDuplicatedCommand("reportRegisterTokenFailedInstanceId", ExponentialBackoffRule()) {
                    reportLevel(LogLevel.ERROR, this, fieldMap, "Push", null, "REGISTER_FAILED_INSTANCEID")
                }
                return
            }
        }

        // 그 외의 경우 permission 와 instanceID 중복 체크 초기화
        clearDuplicationCheck("reportRegisterTokenFailedPermission")
        clearDuplicationCheck("reportRegisterTokenFailedInstanceId")

        // reportException adds the exception fields a second time, with the same keys and values.
        reportException(gbException, this, fieldMap, "Push", null, "REGISTER")
    }

    private fun reportSetGameUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        // taaUserLevel is stringified before the map, so a null level is sent as "null" and not
        // dropped.
        val fieldMap = fieldMapOf("GBTAAUserLevel" to taaUserLevel.toString())
        if (gameUserData != null) {
            fieldMap.putAll(fieldMapOf("GBGameUserData" to gameUserData))
        }
        // Always DEBUG, even on failure; only the stability code suffix changes, for example
        // "GB-G_TAA_FAILED".
        reportExceptionWithLevel(gbException, LogLevel.DEBUG, this, fieldMap, "TAA", null, "SET_GAME_USER_DATA")
    }

    private fun reportTraceLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        // Same layout as reportSetGameUserData, with the level-up data under txtGBLevelUpData.
        val fieldMap = fieldMapOf("GBTAAUserLevel" to taaUserLevel.toString())
        if (levelUpData != null) {
            fieldMap.putAll(fieldMapOf("GBLevelUpData" to levelUpData))
        }
        reportExceptionWithLevel(gbException, LogLevel.DEBUG, this, fieldMap, "TAA", null, "TRACE_LEVEL_UP")
    }

    private fun reportPurchaseComplete(
        taaUserLevel: Int?,
        paymentSeq: String,
        gbException: GamebaseException?
    ) {
        // A null payment sequence reaches here as "null" from onPaymentResult.
        val fieldMap = fieldMapOf(
            "GBTAAUserLevel" to taaUserLevel.toString(),
            "GBPaymentSeq" to paymentSeq
        )
        reportExceptionWithLevel(gbException, LogLevel.DEBUG, this, fieldMap, "TAA", null, "PURCHASE_COMPLETE")
    }

    private fun reportItemListPurchasable(
        iapAppKey: String,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    ) {
        // reportPurchaseException picks ERROR or INFO and adds the suffix: for example
        // "GB-P-G_Purchase_ITEM_LIST_FAILED".
        val fieldMap = fieldMapOf("GBTCIapAppKey" to iapAppKey)
        if (purchaseInitSettings != null) {
            fieldMap.putAll(fieldMapOf("GBPurchaseInitSettings" to purchaseInitSettings))
        }
        reportPurchaseException(gbException, this, fieldMap, "ITEM_LIST")
    }

    private fun reportTermsUpdate(
        termsSeq: Int,
        termsVersion: String?,
        updateTermsPayload: JSONObject?,
        gbException: GamebaseException?
    ) {
        // A null version or payload is dropped; the payload JSONObject goes under
        // txtGBUpdateTermsPayload.
        reportException(gbException, this,
            fieldMapOf(
                "GBTermsSeq" to termsSeq,
                "GBTermsVersion" to termsVersion,
                "GBUpdateTermsPayload" to updateTermsPayload
            ),
            "Terms", null, "UPDATE_RETRY")
    }

    fun getAppKeyVersion(): Long {
        // 0 until the init thread has set a stability; sent as GBInternalReportVersion with every
        // report.
        return launchingStability?.appKeyVersion ?: 0L
    }

    /**
     * Stores the last user and identity provider in preferences, where buildStabilityFields reads
     * them for every report. Before the logger exists, only preferences are updated.
     */
    override fun onAuthTokenReceived(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        val userId = authToken.userId
        if (userId != null) {
            logger?.setUserField("GBLastLoggedInUserID", userId)
            PreferencesUtil.putString("auth_last_logged_in_user_id", userId)
        }

        val lastLoggedInProvider = Gamebase.getLastLoggedInProvider()
        if (lastLoggedInProvider != null) {
            logger?.setUserField("GBLastLoggedInIDP", lastLoggedInProvider)
            PreferencesUtil.putString("auth_last_logged_in_idp", lastLoggedInProvider)
        }
    }

    /**
     * Without both settings and configuration, nothing is reported, not even a failure.
     */
    override fun onPushInitialized(
        pushInitSettings: GamebaseToastPushInitSettings?,
        pushConfiguration: PushConfiguration?,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        if (pushInitSettings == null || pushConfiguration == null) {
            return
        }
        reportRegisterToken(pushInitSettings, pushConfiguration, notificationOptions, gbException)
    }

    /**
     * Only GamebaseCoreDataInitializeResult is handled; any other data is ignored.
     */
    override fun <T> onCoreDataInitialized(data: T) {
        when (data) {
            is GamebaseCoreDataInitializeResult -> {
                onGamebaseCoreDataInitialize(data)
            }
        }
    }

    override fun onObserverData(observerData: ObserverData) {
        // Only heartbeat entries with code 6 or 7 are reported; every other type or code is
        // ignored.
        when (observerData.type) {
            "heartbeat" -> {
                when (observerData.code) {
                    6 -> {
                        reportObserverInvalidMember(observerData)
                    }
                    7 -> {
                        reportObserverBannedMember(observerData)
                    }
                }
            }
        }
    }

    override fun onServerPush(serverPushData: ServerPushData) {
        // Server pushes of any other type are ignored.
        when (serverPushData.type) {
            "appKickout" -> reportAppKickout(serverPushData)
            "transferKickout" -> reportTransferKickout(serverPushData)
        }
    }

    override fun onUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        reportSetGameUserData(taaUserLevel, gameUserData, gbException)
    }

    override fun onLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        reportTraceLevelUp(taaUserLevel, levelUpData, gbException)
    }

    override fun onPaymentResult(
        taaUserLevel: Int?,
        paymentSeq: String?,
        gbException: GamebaseException?
    ) {
        // A null sequence becomes the string "null" here.
        reportPurchaseComplete(taaUserLevel, paymentSeq.toString(), gbException)
    }

    override fun onMessage(message: String) {
        reportAdditionalMessage(message)
    }

    /**
     * A success only clears the dedup entry. Failures are sent under EqualZoneRule, and a null app
     * key is sent as "null".
     */
    override fun onInitSettings(
        tcIapAppKey: String?,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    ) {
        if (gbException.isSuccess) {
            clearDuplicationCheck("reportItemListPurchasableFailed")
            return
        }

        ignoreDuplicatedCommand("reportItemListPurchasableFailed", EqualZoneRule()) {
            reportItemListPurchasable(
                tcIapAppKey.toString(),
                purchaseInitSettings,
                gbException
            )
        }
    }

    override fun onPurchase(
        tcIapAppKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    ) {
        // Forwards to reportPurchase, which adds only the arguments that are not null.
        reportPurchase(tcIapAppKey,
            itemSeq,
            gamebaseProductId,
            payload,
            purchasableReceipt,
            taaUserLevel,
            gbException)
    }

    override fun onTermsUpdated(
        latestTermsSeq: Int,
        latestTermsVersion: String?,
        updateTermsPayload: JSONObject?,
        gbException: GamebaseException?
    ) {
        reportTermsUpdate(latestTermsSeq,
            latestTermsVersion,
            updateTermsPayload,
            gbException)
    }

    /**
     * Runs the log now, or queues it until init ends. Either way it returns the arguments map at
     * once, before the log is sent and whether or not it is sent; reportLogout returns it to its
     * callers.
     */
    fun report(
        logLevel: LogLevel,
        category: String,
        stabilityCode: String,
        customFields: Map<String, Any?>
    ): Map<String, Any?> {
        val runnable = Runnable {
            // Reads the logger and state when the runnable runs, so a queued report sees what init
            // has set by then.
            val reportLogger = logger
            if (reportLogger != null && isReportable(initStatus.get(), launchingStability, logLevel)) {
                when (logLevel) {
                    LogLevel.DEBUG -> reportLogger.debug(category, stabilityCode, customFields)
                    LogLevel.INFO -> reportLogger.info(category, stabilityCode, customFields)
                    LogLevel.WARN -> reportLogger.warn(category, stabilityCode, customFields)
                    LogLevel.ERROR -> reportLogger.error(category, stabilityCode, customFields)
                    LogLevel.FATAL -> reportLogger.fatal(category, stabilityCode, customFields)
                    // NONE never logs.
                    LogLevel.NONE -> Unit
                }
            }
        }

        // Waits only in ASYNC_INITIALIZING while the shared budget is under 5000 ms; otherwise the
        // runnable runs on the caller's thread.
        if (isWaitingForReport(initStatus.get(), elapsedTime, 5000L)) {
            // 초기화 중이면 최대 5초까지 기다린 후 기록
            BackgroundJobs.launch("GamebaseInternalReport.report") {
                while (isWaitingForReport(initStatus.get(), elapsedTime, 5000L)) {
                    // Polls every 200 ms, so up to 25 polls before the budget is used up.
                    delay(200L)
                    elapsedTime += 200L
                }
                // Runs after a timeout as well, but isReportable returns false unless INITIALIZED,
                // so such a log is dropped.
                runnable.run()
            }
        } else {
            runnable.run()
        }

        // Echoes the inputs; the stability code here is the one already built by
        // buildFieldsWithFunc.
        return mapOf(
            "logLevel" to logLevel,
            "category" to category,
            "stabilityCode" to stabilityCode,
            "customFields" to customFields
        )
    }

    /**
     * Runs func in the background once init finishes. A post whose wait ends without INITIALIZED
     * is dropped without notice.
     */
    fun post(func: (GamebaseInternalReport) -> Unit) {
        BackgroundJobs.launch("GamebaseInternalReport.post") {
            val timeout = 2000L
            val interval = 150L
            // Local to each call, so unlike report() every post gets its own 2000 ms budget. If
            // init ends at 400 ms, the loop exits at 450 ms, after three 150 ms steps.
            var waitedTime = 0L
            while (isWaitingForPost(initStatus.get(), waitedTime, timeout)) {
                delay(interval)
                waitedTime += interval
            }
            if (isInitialized(initStatus.get())) {
                func(this@GamebaseInternalReport)
            }
        }
    }

    fun reportInitFailedMultipleTimes(gbConfiguration: GamebaseConfiguration, gbException: GamebaseException?) {
        // Exception fields are merged in directly because reportLevel passes no exception; the
        // code is "GB-G_Init_SUCCESS" at WARN.
        val fieldMap = fieldMapOf("GBConfiguration" to gbConfiguration) + exceptionFields(gbException)
        reportLevel(LogLevel.WARN, this, fieldMap, "Init", null, "FAILED_MULTIPLE_TIMES")
    }

    private fun reportChangeDomain(domain: String, connectionRetryCount: Int) {
        val fieldMap = fieldMapOf("GBDomain" to domain)
        fieldMap.putAll(fieldMapOf("GBConnectionRetryCount" to connectionRetryCount))

        // No exception, so INFO with the code "GB-G_Network_SUCCESS".
        reportException(null, this, fieldMap, "Network", null, "CHANGE_DOMAIN")
    }

    fun reportLogin(authProvider: String?, userFields: Map<String, Any>, gbException: GamebaseException?) {
        // reportCredential sets the category to Auth and the sub-category to Login; the body does
        // not start with "LoginBy", so the bracket stays empty: "GB-A-G_Auth_[]_FAILED" on
        // failure.
        reportProvider(gbException, authProvider.toString(), userFields, "GBLoginIDP", this, "Login", "LOGIN")
    }

    fun reportLoginIdp(credential: Map<String, Any>?, gbException: GamebaseException?) {
        // The code for a credential login is built the same way, from the body CREDENTIAL_LOGIN.
        reportCredential(gbException, credential, "GBLoginIDP", this, "Login", "CREDENTIAL_LOGIN")
    }

    fun reportAddMappingForcibly(
        forcingMappingKey: String?,
        mappingProvider: String?,
        additionalInfo: Map<String, Any>?,
        gbException: GamebaseException?
    ) {
        // Copies additionalInfo so the key can be added without changing the caller's map.
        val fieldMap = HashMap<String, Any>()
        if (additionalInfo != null) {
            fieldMap.putAll(additionalInfo)
        }
        fieldMap["GBForcingMappingKey"] = forcingMappingKey.toString()
        reportProvider(gbException, mappingProvider.toString(), fieldMap, "GBMappingIDP", this,
            "AddMapping", "MAPPING_FORCIBLY")
    }

    /**
     * With a null ticket, the provider name becomes "null" and only the common and exception
     * fields are sent.
     */
    fun reportAddMappingForciblyWithTicket(
        forcingMappingTicket: ForcingMappingTicket?,
        gbException: GamebaseException?
    ) {
        val fieldMap = HashMap<String, Any>()
        if (forcingMappingTicket != null) {
            fieldMap["GBForcingMappingTicket"] = forcingMappingTicket
            fieldMap["GBForcingMappingKey"] = forcingMappingTicket.forcingMappingKey.toString()
        }
        // The ticket stays an object here; reportProvider keeps ValueObject values as they are and
        // stringifies anything else.
        reportProvider(gbException, forcingMappingTicket?.idPCode.toString(), fieldMap, "GBMappingIDP",
            this, "AddMapping", "MAPPING_FORCIBLY")
    }

    fun reportChangeLogin(
        credential: Map<String, Any>?,
        forcingMappingTicket: ForcingMappingTicket?,
        gbException: GamebaseException?
    ) {
        // The credential entries and the ticket share one map; reportCredential moves the ticket
        // and its key out into their own fields.
        val fieldMap = HashMap<String, Any>()
        if (credential != null) {
            fieldMap.putAll(credential)
        }
        if (forcingMappingTicket != null) {
            fieldMap["GBForcingMappingTicket"] = forcingMappingTicket
            fieldMap["GBForcingMappingKey"] = forcingMappingTicket.forcingMappingKey.toString()
        }
        reportProvider(gbException, forcingMappingTicket?.idPCode.toString(), fieldMap, "GBLoginIDP",
            this, "Login", "CHANGE_LOGIN")
    }

    fun reportLogout(gbException: GamebaseException?, additionalInfo: Map<String, Any>?): Map<String, Any?> {
        // INTERNAL_LOGOUT is chosen only when additionalInfo carries is_internal_call equal to
        // true.
        val stabilityCode = if (isInternalCall(additionalInfo)) "INTERNAL_LOGOUT" else "LOGOUT"
        val fieldMap = HashMap<String, Any>()
        if (additionalInfo != null) {
            // The whole map is sent as JSON under txtGBCredential.
            fieldMap.putAll(fieldMapOf("GBCredential" to additionalInfo))
        }
        return reportException(gbException, this, fieldMap, "Auth", "Logout", stabilityCode)
    }

    /**
     * Needs the Boolean true; the string "true" or a missing key gives false.
     */
    private fun isInternalCall(additionalInfo: Map<String, Any>?): Boolean {
        if (additionalInfo == null) {
            return false
        }
        return additionalInfo.containsKey("is_internal_call") && additionalInfo["is_internal_call"] == true
    }

    /**
     * Same as the query report, with the body ISSUE_TRANSFER.
     */
    fun reportTransferAccountIssue(transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        reportTransfer(gbException, this, fieldMapOf("GBTransferAccountInfo" to transferAccountInfo), "ISSUE_TRANSFER")
    }

    fun reportTransferAccountRenew(
        transferAccountRenewConfiguration: TransferAccountRenewConfiguration?,
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        // The renew configuration is always sent, as {} when it is null or cannot be serialized,
        // and never with its accountPassword.
        reportTransfer(gbException, this,
            fieldMapOf(
                "GBTransferAccountRenewConfiguration" to toJsonWithoutPassword(transferAccountRenewConfiguration),
                "GBTransferAccountInfo" to transferAccountInfo
            ),
            "RENEW_TRANSFER")
    }

    fun reportTransferAccount(accountId: String?, authToken: AuthToken?, gbException: GamebaseException?) {
        // A null account id is sent as "null"; the auth token goes under txtGBAuthToken only when
        // present.
        val fieldMap = fieldMapOf("GBAccountId" to accountId.toString())
        if (authToken != null) {
            fieldMap.putAll(fieldMapOf("GBAuthToken" to authToken))
        }
        reportTransfer(gbException, this, fieldMap, "TRANSFER_ACCOUNT")
    }

    fun reportPurchaseInitFailed(iapAppKey: String?, purchaseInitSettings: JSONObject?, errorLog: String?) {
        // The last reported settings and error log are kept in preferences, so the dedup survives
        // restarts.
        val savedSettings = PreferencesUtil.getString("purchase_init_settings", null)
        val savedErrorLog = PreferencesUtil.getString("purchase_init_error_log", null)
        // 같은 설정과 에러 로그는 한 번만 기록한다
        if (purchaseInitSettings.toString() == savedSettings && errorLog.toString() == savedErrorLog) {
            return
        }
        // Saved before the report is sent, so a log dropped by isReportable is not tried again for
        // the same pair.
        PreferencesUtil.putString("purchase_init_settings", purchaseInitSettings.toString())
        PreferencesUtil.putString("purchase_init_error_log", errorLog.toString())

        val fieldMap = fieldMapOf(
            "GBTCIapAppKey" to iapAppKey.toString(),
            "GBErrorLog" to errorLog.toString()
        )
        if (purchaseInitSettings != null) {
            fieldMap.putAll(fieldMapOf("GBPurchaseInitSettings" to purchaseInitSettings))
        }
        // Purchase level helper, so the code is "GB-P-G_Purchase_INIT_FAILED" at ERROR.
        reportPurchaseLevel(LogLevel.ERROR, this, fieldMap, "INIT_FAILED")
    }

    fun reportInvalidReceipt(purchasableReceipt: PurchasableReceipt?) {
        // A null receipt gives a report with only the common fields.
        val fieldMap = HashMap<String, Any>()
        if (purchasableReceipt != null) {
            fieldMap.putAll(fieldMapOf("GBPurchasableReceipt" to purchasableReceipt))
            fieldMap.putAll(fieldMapOf("GBPrice" to purchasableReceipt.price))
        }
        reportPurchaseLevel(LogLevel.ERROR, this, fieldMap, "PURCHASE_INVALID_RECEIPT")
    }

    fun reportWebViewOpen(
        url: String?,
        webViewConfiguration: GamebaseWebViewConfiguration?,
        gbException: GamebaseException?
    ) {
        // A null URL is sent as "null"; the optional configuration goes under
        // txtGBWebViewConfiguration.
        val fieldMap = fieldMapOf("GBURL" to url.toString())
        if (webViewConfiguration != null) {
            fieldMap.putAll(fieldMapOf("GBWebViewConfiguration" to webViewConfiguration))
        }
        reportException(gbException, this, fieldMap, "WebView", null, "OPEN")
    }

    fun reportOpenedNewBrowserBeforeClose(
        prevUrl: String?,
        url: String?,
        webViewConfiguration: GamebaseWebViewConfiguration?
    ) {
        // Both URLs are stringified, so null values appear as "null".
        val fieldMap = fieldMapOf(
            "GBPrevURL" to prevUrl.toString(),
            "GBURL" to url.toString()
        )
        if (webViewConfiguration != null) {
            fieldMap.putAll(fieldMapOf("GBWebViewConfiguration" to webViewConfiguration))
        }
        reportLevel(LogLevel.WARN, this, fieldMap, "WebView", null, "OPENED_NEW_BROWSER_BEFORE_CLOSE")
    }

    fun reportWebViewNativeForceClose(url: String?, additionalWebViewInfo: Map<String, Any>?) {
        // The extra info map becomes JSON under txtGBWebViewInfo.
        val fieldMap = fieldMapOf("GBURL" to url.toString())
        if (additionalWebViewInfo != null) {
            fieldMap.putAll(fieldMapOf("GBWebViewInfo" to additionalWebViewInfo))
        }
        reportLevel(LogLevel.WARN, this, fieldMap, "WebView", null, "NATIVE_FORCE_CLOSE")
    }

    fun reportLoggedOut(loggedOutData: GamebaseEventLoggedOutData?) {
        // Sent at WARN with the code "GB-G_Event_SUCCESS".
        val fieldMap = HashMap<String, Any>()
        if (loggedOutData != null) {
            fieldMap.putAll(fieldMapOf("GBEventLoggedOutData" to loggedOutData))
        }
        reportLevel(LogLevel.WARN, this, fieldMap, "Event", null, "LOGGED_OUT")
    }

    fun reportGpgsAutoLoginException(apiId: String, sessionId: String?, gbException: GamebaseException) {
        // Sub-category GPGS; the session id is added only when present.
        val fieldMap = fieldMapOf("GBFunctionName" to apiId).toMutableMap()
        if (sessionId != null) {
            fieldMap += "GBGpgsRecallSessionId" to sessionId
        }
        fieldMap.putAll(exceptionFields(gbException))
        reportLevel(LogLevel.ERROR, this, fieldMap, "Auth", "GPGS", "GPGS_AUTO_LOGIN_EXCEPTION")
    }

    fun reportWrongUsage(
        funcName: String?,
        errorLog: String?,
        gbException: GamebaseException? = null,
        payload: JSONObject? = null
    ) {
        // A null function name or error log is sent as "null".
        val fieldMap = fieldMapOf(
            "GBFunctionName" to funcName.toString(),
            "GBErrorLog" to errorLog.toString()
        )
        if (payload != null) {
            fieldMap.putAll(fieldMapOf("GBWrongUsagePayload" to payload))
        }
        // With a null exception the code is "GB-G_Common_SUCCESS" while the level stays ERROR.
        reportExceptionWithOption(gbException, LogLevel.ERROR, commonReportOption, this, fieldMap, "Common", null,
            "WRONG_USAGE")
    }

    // 서비스 종료로 의심되는 초기화 실패가 이미 기록되어 있으면 true
    private fun isInitFailedMaybeTerminatedService(gbException: GamebaseException?): Boolean {
        // Returns true only on the second consecutive failure with code 3 and a cause code of
        // -4010001 or -4010202; the first such failure sets the flag and returns false, so it is
        // still reported. Any other outcome clears the flag.
        if (gbException.isSuccess) {
            clearInitFailedFlag()
            return false
        }
        if (gbException!!.code != 3) {
            clearInitFailedFlag()
            return false
        }
        val cause = gbException.cause
        // A null cause gives a null cause code, which matches neither value, so it clears the
        // flag; only a GamebaseException cause can reach the stored flag.
        if (cause == null || cause is GamebaseException) {
            val causeCode = (gbException.cause as GamebaseException?)?.code
            if (causeCode != -4010001 && causeCode != -4010202) {
                clearInitFailedFlag()
                return false
            }
            val alreadyFailed = PreferencesUtil.getBoolean("init_failed_maybe_terminated_service", false)
            if (!alreadyFailed) {
                PreferencesUtil.putBoolean("init_failed_maybe_terminated_service", true)
            }
            return alreadyFailed
        }
        clearInitFailedFlag()
        return false
    }

    private fun onGamebaseCoreDataInitialize(result: GamebaseCoreDataInitializeResult) {
        // A repeat of the qualifying init failure stops here, before the dedup wrapper below.
        if (isInitFailedMaybeTerminatedService(result.gbException)) {
            return
        }
        if (result.gbException.isSuccess) {
            // A success clears the StepCountRule entry, so the count of failures starts over.
            clearDuplicationCheck("reportInitFailedMultipleTimes")
            return
        }
        // StepCountRule decides which of the repeated failures are sent as FAILED_MULTIPLE_TIMES.
        ignoreDuplicatedCommand("reportInitFailedMultipleTimes", StepCountRule()) {
            reportInitFailedMultipleTimes(result.configuration, result.gbException)
        }
    }

    private fun reportWrongChangedStoreCode(currentStoreCode: String?, newStoreCode: String?) {
        // Null store codes are sent as "null".
        val fieldMap = fieldMapOf(
            "GBCurrentStoreCode" to currentStoreCode.toString(),
            "GBNewStoreCode" to newStoreCode.toString()
        )
        reportPurchaseLevel(LogLevel.ERROR, this, fieldMap, "WRONG_CHANGED_STORECODE")
    }

    private fun reportPurchase(
        iapAppKey: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    ) {
        // Each optional part is added only when it is present; the receipt adds four fields,
        // including its own text under txtGBPurchasableReceipt.
        val fieldMap = fieldMapOf("GBTCIapAppKey" to iapAppKey)
        if (itemSeq != null) {
            fieldMap.putAll(fieldMapOf("GBItemSeq" to itemSeq.toString()))
        }
        if (gamebaseProductId != null) {
            fieldMap.putAll(fieldMapOf("GBGamebaseProductId" to gamebaseProductId))
        }
        if (payload != null) {
            fieldMap.putAll(fieldMapOf("GBPurchasePayload" to payload))
        }
        if (purchasableReceipt != null) {
            fieldMap.putAll(fieldMapOf("GBPaymentSeq" to purchasableReceipt.paymentSeq))
            fieldMap.putAll(fieldMapOf("GBPurchaseType" to purchasableReceipt.purchaseType))
            fieldMap.putAll(fieldMapOf("GBPurchasableReceipt" to purchasableReceipt))
            fieldMap.putAll(fieldMapOf("GBPrice" to purchasableReceipt.price))
        }
        if (taaUserLevel != null) {
            fieldMap.putAll(fieldMapOf("GBTAAUserLevel" to taaUserLevel.toString()))
        }
        // For example, a failed purchase gives "GB-P-G_Purchase_PURCHASE_FAILED" at ERROR.
        reportPurchaseException(gbException, this, fieldMap, "PURCHASE")
    }

    override fun onError(exception: GamebaseException, lastIndex: Int) {
        // Reached when every domain failed; the exception is passed on as the failure.
        BaseLogger.v(TAG, "onAllDomainConnectFail")
        reportDomainConnectionFailure(exception)
    }

    /**
     * Delegate that makes a new string loader for each new source pair; it holds the outer report
     * to write its lateinit field.
     */
    private class StringSourceInfoProperty(
        value: Pair<GamebaseStringSourceType, String>,
        private val report: GamebaseInternalReport
    ) : ObservableProperty<Pair<GamebaseStringSourceType, String>>(value) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Pair<GamebaseStringSourceType, String>,
            newValue: Pair<GamebaseStringSourceType, String>
        ) {
            // Runs after the value is stored, so gamebaseStringSourceInfo() already returns
            // newValue when the loader is rebuilt.
            report.gamebaseStringLoader = StringLoaderFactory.create(newValue)
        }
    }

    init {
        // Set first so that report() and post() calls made while the thread runs wait instead of
        // dropping.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        // Fills appFields on the caller thread; fixedFields copies them on first use.
        initAppFields(context)

        // The zone is resolved once here and used for choosing, saving and the logger's service
        // zone.
        val stringZoneType = getStringZoneType(userZoneType)

        // Starts at once; all file, preferences and logger work runs off the caller's thread.
        thread {
            // Refers to the constructor parameter, since the property is declared as a plain null
            // field.
            var stability = launchingStability
            var logger: Logger? = null

            // 전달받은 값이 없으면 파일과 preferences 에 저장된 값 중 appKeyVersion 이 높은 값을 사용
            if (stability == null) {
                // Any exception while loading or parsing the file gives a null stability, and so
                // no logger.
                stability = try {
                    gamebaseStringLoader = StringLoaderFactory.create(gamebaseStringSourceInfo())

                    val text = gamebaseStringLoader.loadWithStringFuture(
                        context,
                        gamebaseStringSourceInfo().second
                    )
                    // Secure fields are decrypted with the app id before parsing.
                    val decryptedText = text?.decryptLaunchingSecureFields(GamebaseSystemInfo.getInstance().appId)
                    val fileStability = if (decryptedText != null) {
                        JsonUtil.fromJson(decryptedText, InternalReportStability::class.java)
                    } else {
                        null
                    }
                    val defaultStability = if (fileStability != null) {
                        // Any zone other than alpha or beta reads the real entry.
                        when (stringZoneType) {
                            "alpha" -> fileStability.alpha
                            "beta" -> fileStability.beta
                            else -> fileStability.real
                        }
                    } else {
                        null
                    }

                    val preferencesStability: LaunchingStability? = try {
                        val configuration = PreferencesUtil.getString("internal_report_configuration", null)
                        // An empty saved string counts as absent; a parse failure is caught below
                        // as absent too.
                        if (configuration != null && configuration.isNotEmpty()) {
                            val savedStability = JsonUtil.fromJson(configuration, InternalReportStability::class.java)
                            when (stringZoneType) {
                                "alpha" -> savedStability.alpha
                                "beta" -> savedStability.beta
                                else -> savedStability.real
                            }
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        BaseLogger.v(TAG, "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION")
                        null
                    }

                    // Preferences win when the versions are equal or higher, or when the file gave
                    // nothing: preferences version 3 against file version 2 gives preferences, and
                    // 2 against 3 gives the file.
                    if (preferencesStability != null &&
                        (defaultStability == null || preferencesStability.appKeyVersion >= defaultStability.appKeyVersion)) {
                        preferencesStability
                    } else {
                        defaultStability
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    BaseLogger.w(TAG, "Failed to load defaultstability.txt : " + e.message)
                    null
                }
            }

            this.launchingStability = stability

            val currentStability = this.launchingStability
            var preferencesException: Exception? = null
            if (currentStability != null) {
                try {
                    // Saves only the current zone's entry, replacing the whole stored JSON; an
                    // entry stored earlier for another zone is lost.
                    val updatedStability = JSONObject().put(stringZoneType, JSONObject(currentStability.toJsonString()))
                    try {
                        PreferencesUtil.putString("internal_report_configuration", updatedStability.toString())
                    } catch (e: Exception) {
                        // A failed save is kept and reported after init, once report() no longer
                        // waits.
                        preferencesException = e
                        e.printStackTrace()
                        BaseLogger.w(TAG, "Exception occurred : " + e.message)
                    }

                    val logZone = stringZoneType.uppercase(Locale.ROOT)
                    // Unknown zone names fall back to ServiceZone.REAL.
                    val logServiceZone = ServiceZone.toServiceZone(logZone, ServiceZone.REAL)
                    val internalReportConfiguration = LoggerConfiguration.Builder()
                        .setAppKey(currentStability.appKey)
                        .setServiceZone(logServiceZone)
                        .build()

                    try {
                        // If newLogger throws IllegalStateException, the logger registered for the
                        // same app key is fetched; NameNotFoundException leaves it null.
                        logger = LoggerManager.getInstance().newLogger(context,
                            internalReportConfiguration)
                    } catch (e: IllegalStateException) {
                        logger = LoggerManager.getInstance().getLogger(currentStability.appKey)
                    } catch (e: PackageManager.NameNotFoundException) {}
                } catch (e: Exception) {
                    e.printStackTrace()
                    BaseLogger.w(TAG, "Failed to initialize ${TAG} logger : ${e.message}")
                }
            }

            // Published before the state flips, so a report that sees INITIALIZED also sees the
            // logger.
            this.logger = logger

            // Set even when the logger or stability is null, which ends all waiting; such reports
            // are then dropped by isReportable.
            initStatus.set(InitStatus.INITIALIZED)

            ArgumentValidator.validate(InternalReportValidateDecorator(this))

            if (preferencesException != null) {
                try {
                    // Runs after INITIALIZED, so this report is sent or dropped at once without
                    // waiting.
                    reportWrongUsage("GamebaseInternalReport.init",
                        "PreferencesUtil.sInstance == null",
                        GamebaseError.newError("com.pridalio.android.gamebase.GamebaseInternalReport",
                            6049,
                            preferencesException))
                } catch (e: Exception) {
                    e.printStackTrace()
                    BaseLogger.w(TAG, "Exception occurred : " + e.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "GamebaseInternalReport"

        /**
         * True only during async init and while waitedTime is under timeout.
         */
        private fun isWaitingForPost(initStatus: InitStatus, waitedTime: Long, timeout: Long): Boolean {
            return initStatus == InitStatus.ASYNC_INITIALIZING && waitedTime < timeout
        }

        private fun isWaitingForReport(initStatus: InitStatus, waitedTime: Long, timeout: Long): Boolean {
            return initStatus == InitStatus.ASYNC_INITIALIZING && waitedTime < timeout
        }

        private fun isInitialized(initStatus: InitStatus): Boolean {
            return initStatus == InitStatus.INITIALIZED
        }

        /**
         * A null configuration reaches the catch through !!, giving an empty object, so the
         * password can never be sent.
         */
        private fun toJsonWithoutPassword(configuration: TransferAccountRenewConfiguration?): JSONObject {
            return try {
                val json = JSONObject(configuration!!.toJsonString())
                json.remove("accountPassword")
                json
            } catch (e: Exception) {
                JSONObject()
            }
        }

        /**
         * A log is sent only when initialized, a stability exists, one of its two use flags is on,
         * and the level is at or above its configured logLevel. For example, with "WARN"
         * configured, INFO is dropped and ERROR is sent.
         */
        private fun isReportable(
            initStatus: InitStatus?,
            internalReportStability: LaunchingStability?,
            logLevel: LogLevel
        ): Boolean {
            return if (initStatus != InitStatus.INITIALIZED) {
                false
            } else {
                if (internalReportStability == null) {
                    false
                } else {
                    if (internalReportStability.isUseFlag.not() &&
                        internalReportStability.isUseFlagSpecificUser.not()) {
                        false
                    } else {
                        // LogLevel.valueOf throws IllegalArgumentException if the configured text
                        // is not an enum name.
                        logLevel.priority() >= LogLevel.valueOf(internalReportStability.logLevel).priority()
                    }
                }
            }
        }
    }
}

/**
 * Filled by putAppFields with the package name and app label; public and mutable.
 */
val appFields = HashMap<String, String>()

/**
 * Built once on first use, so appFields added after that are not part of later reports.
 */
private val fixedFields by lazy {
    fieldMapOf(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        putAll(appFields)
    }
}

/**
 * Empty on success; otherwise holds the exception text, code, domain and id, plus cause details
 * and two Y flags.
 */
val exceptionFields = { gbException: GamebaseException? ->
    if(isSuccess(gbException)) {
        HashMap<String, String>()
    } else {
        fieldMapOf(
            "GBException" to gbException,
            "GBErrorCode" to gbException!!.code,
            "GBErrorDomain" to gbException.domain,
            "GBExceptionID" to gbException.exceptionId
        ).apply {
            gbException.cause?.let { cause ->
                putAll(fieldMapOf("GBDetailErrorMessage" to cause.message.toString()))
                // A cause that is not a GamebaseException gets the detail code "-1".
                when (cause) {
                    is GamebaseException -> putAll(fieldMapOf("GBDetailErrorCode" to cause.code.toString()))
                    else -> putAll(fieldMapOf("GBDetailErrorCode" to "-1"))
                }
            }

            if (isRetryableError(gbException)) {
                // Set whenever isRetryableError holds, the same test that gives the CANCELED
                // suffix.
                putAll(fieldMapOf("GBIsUserCanceled" to "Y"))
            }

            if (isBlockingError(gbException)) {
                putAll(fieldMapOf("GBIsExternalLibraryError" to "Y"))
            }
        }
    }
}

/**
 * Curried as exception, then body, then category. Category "Auth" with body "LoginByGuest" and a
 * failure gives "GB-A-G_Auth_[Guest]_FAILED", and "Push" gives "GB-G_Push_FAILED".
 */
private val getStabilityCodeFuncWithException = { gbException: GamebaseException? -> { stabilityCodeBody: String -> { logCategory: String ->
    when {
        logCategory.startsWith("Auth") -> {
            val authProviderName = if(!stabilityCodeBody.startsWith("LoginBy")) "" else stabilityCodeBody.substring("LoginBy".length)
            "GB-A-G_${logCategory}_[$authProviderName]_${getStabilityCodeSuffixWithException(gbException)}"
        }
        else -> "GB-G_${logCategory}_${getStabilityCodeSuffixWithException(gbException)}"
    }
} } }

/**
 * Success is checked first, so an exception that is both is reported as SUCCESS.
 */
val getStabilityCodeSuffixWithException = { gbException: GamebaseException? -> when {
    isSuccess(gbException) -> "SUCCESS"
    isRetryableError(gbException) -> "CANCELED"
    else -> "FAILED"
} }

/**
 * Ignores the body, so every reportLevel code ends in SUCCESS and has no body or exception part.
 */
val getStandardStabilityCodeFunc = { _: String -> { logCategory: String ->
    when {
        logCategory.startsWith("Auth") -> "GB-A-G_${logCategory}_[]_SUCCESS"
        else -> "GB-G_${logCategory}_SUCCESS"
    }
} }

/**
 * Retryable errors are logged at INFO like successes; only other failures are ERROR.
 */
private val getLogLevel = { gbException: GamebaseException? -> when {
    isSuccess(gbException) -> LogLevel.INFO
    isRetryableError(gbException) -> LogLevel.INFO
    else -> LogLevel.ERROR
} }

/**
 * Ignores the category: "GB-P-G_Purchase_" plus the body.
 */
val getPurchaseStabilityCodeFunc = { stabilityCodeBody: String ->
    { _: String -> "GB-P-G_Purchase_$stabilityCodeBody" }
}

/**
 * Appends the suffix to the body first: "PURCHASE" and a retryable error give
 * "GB-P-G_Purchase_PURCHASE_CANCELED".
 */
private val getPurchaseStabilityCodeFuncWithException = { gbException: GamebaseException? -> { stabilityCodeBody: String ->
    getPurchaseStabilityCodeFunc("${stabilityCodeBody}_${getStabilityCodeSuffixWithException(gbException)}")
} }

/**
 * A getter, so each read builds a new set; reportCredential passes it to maskField for each
 * credential entry.
 */
private val sensitiveKeys: Set<String>
    get() = setOf(
        "access_token",
        "gamebase_access_token",
        "access_token_secret",
        "authorization_code",
        "code_verifier"
    )

/**
 * Returns the core's instance if it has one; otherwise tries to create one from the stored
 * application context, then from the given context after initializing system info. Without both it
 * returns null.
 */
fun getInternalReport(context: Context? = null): GamebaseInternalReport? {
    var internalReport = GamebaseCore.getInstance2().internalReport
    if (internalReport == null) {
        // 내부 전문 객체를 생성하지 못해 GamebaseCore, GamebaseSystemInfo 초기화가 되지 않은 경우 재시도한다.
        if (GamebaseSystemInfo.getInstance().applicationContext != null) {
            internalReport = createInternalReport(context)
            if (internalReport != null) {
                return internalReport
            }
        }
        // GamebaseCore 및 GamebaseSystemInfo 초기화가 되지 않았다면 context로 초기화 후 내부 전문 객체를 가져온다.
        if (context != null) {
            GamebaseSystemInfo.getInstance().initialize(context, GamebaseLanguage())
            internalReport = createInternalReport(context)
        }
    }
    return internalReport
}

// context가 없으면 GamebaseCore의 context로 내부 전문 객체를 생성한다.
private fun createInternalReport(context: Context?): GamebaseInternalReport? {
    // Each call makes a new instance with its own init thread, and nothing here keeps it, so
    // repeated calls while the core has none each build another one.
    var appContext = context
    if (appContext == null) {
        appContext = GamebaseCore.getInstance2().appContext
    }
    return if (appContext != null) {
        // Null stability makes the init thread load it from the file or preferences; a null type
        // code leaves GBProjectTypeCode out until it is set.
        GamebaseInternalReport(
            appContext,
            null,
            GamebaseSystemInfo.getInstance().zoneType,
            null
        )
    } else {
        null
    }
}

internal fun initAppFields(context: Context) {
    // Called from every constructor, so each new instance writes appFields again.
    putAppFields(context)
}

private fun putAppFields(context: Context) {
    // 게임 식별 Id
    context.applicationInfo.packageName?.let { appFields["GBGameID"] = it }

    // 게임명
    try {
        // A label resource that cannot be found throws and is ignored, leaving GBGameName unset.
        val label = context.resources.getString(context.applicationInfo.labelRes)
        appFields["GBGameName"] = label
    } catch (ignore: Exception) { }
}

fun reportErrorLog(errorLog: String) {
    // Does nothing when no instance can be found or created.
    getInternalReport()?.reportPreferencesEncryptionForceDeleted(errorLog)
}

fun reportErrorWithPayload(funcName: String?, errorLog: String?, gbException: GamebaseException? = null, payload: JSONObject? = null): Unit? {
    // Returns null when no instance exists, and Unit otherwise.
    return getInternalReport()?.run {
        reportWrongUsage(funcName, errorLog, gbException, payload)
    }
}

fun reportError(funcName: String?, errorLog: String? = null, exception: GamebaseException? = null) {
    // Unlike the wrappers below, this goes to reportPreferencesEncryptionError, with its daily
    // dedup per function name.
    getInternalReport()?.apply {
        reportPreferencesEncryptionError(funcName, errorLog, exception)
    }
}

/**
 * A wrong state found in the SDK, with the data it was found in: reported as WRONG_USAGE.
 */
fun reportError(funcName: String?, errorLog: String?, exception: GamebaseException?, mapObject: JSONObject?) {
    // Same as reportErrorWithPayload; only the name of the payload parameter differs.
    reportErrorWithPayload(funcName, errorLog, exception, mapObject)
}

/**
 * Passes no exception, so the code ends in SUCCESS at ERROR level.
 */
fun reportError(funcName: String?, errorLog: String?, mapObject: JSONObject?) {
    reportErrorWithPayload(funcName, errorLog, null, mapObject)
}

// The same report under the names its callers use.

fun reportInternal(funcName: String?, errorLog: String?, exception: GamebaseException? = null) =
    reportErrorWithPayload(funcName, errorLog, exception)

/**
 * Same as reportInternal, under another name.
 */
fun reportInternalError(funcName: String?, errorLog: String?, exception: GamebaseException? = null) =
    reportErrorWithPayload(funcName, errorLog, exception)

/**
 * With no exception or payload, only the function name and error log are sent.
 */
fun reportMessage(funcName: String?, errorLog: String?) = reportErrorWithPayload(funcName, errorLog)

/**
 * Same as reportMessage.
 */
fun reportErrorMessage(funcName: String?, errorLog: String?) = reportErrorWithPayload(funcName, errorLog)

/**
 * Same as reportInternal with a required exception.
 */
fun reportSdkFailure(funcName: String?, errorLog: String?, exception: GamebaseException?) =
    reportErrorWithPayload(funcName, errorLog, exception)

/**
 * Same as reportSdkFailure.
 */
fun reportExceptionWithMessage(funcName: String?, errorLog: String?, exception: GamebaseException?) =
    reportErrorWithPayload(funcName, errorLog, exception)

/**
 * The full form, with every argument passed straight through.
 */
fun sendInternalReport(funcName: String?, errorLog: String?, exception: GamebaseException? = null, payload: JSONObject? = null) =
    reportErrorWithPayload(funcName, errorLog, exception, payload)

/**
 * A non-null Throwable that is not a GamebaseException is wrapped with code -1 before being sent.
 */
fun reportValidateFailure(title: String?, message: String?, throwable: Throwable?) =
    reportErrorWithPayload(title, message, throwable.toGamebaseException())

/**
 * No exception, so the code is "GB-G_Common_SUCCESS".
 */
fun reportVersionFailure(title: String?, message: String?) = reportErrorWithPayload(title, message)

/** An error thrown in the SDK: reported as a preferences error, which most of its callers are. */
fun reportException(funcName: String?, errorLog: String?, throwable: Throwable?) =
    reportError(funcName, errorLog, throwable.toGamebaseException())

/** This string names the function where the issue was seen. */
fun String.reportIssue(errorLog: String?) = reportErrorWithPayload(this, errorLog)

/**
 * Same lookup and on-demand creation as getInternalReport with no context.
 */
fun findInternalReport(): GamebaseInternalReport? = getInternalReport()

/**
 * Null stays null, a GamebaseException passes through, and anything else is wrapped with code -1
 * and this class name as the domain.
 */
private fun Throwable?.toGamebaseException(): GamebaseException? = when (this) {
    null -> null
    is GamebaseException -> this
    else -> GamebaseException("com.pridalio.android.gamebase.GamebaseInternalReport", -1, this)
}

/** The report options of the common reports: fields that every such report carries. */
private val commonReportOption: Map<String, Any?> = emptyMap()

/**
 * option comes first in the sum, so userFields win on a shared key; with the empty
 * commonReportOption the fields pass through unchanged.
 */
private fun reportExceptionWithOption(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    option: Map<String, Any?>,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
) = reportExceptionWithLevel(gbException, logLevel, internalReport, option + userFields, category, subCategory1, stabilityCodeBody)

fun reportVersionMismatched(funcName: String, errorLog: String) {
    // The dedup key includes funcName, so each function keeps its own DailyStepRule entry.
    val rule = DailyStepRule()

    ignoreDuplicatedCommand("reportVersionMismatched.$funcName", rule) {
        reportErrorWithPayload(funcName, errorLog)
    }
}

/**
 * Fields common to every report: device, app and network data, plus the last user and identity
 * provider that onAuthTokenReceived saved.
 */
private fun buildStabilityFields(stabilityCode: String?): Map<String, Any> {
    val lastLoggedInUserId = try {
        // Read errors give null, which is then sent as the text "null".
        PreferencesUtil.PreferencesAccessor.getString2("auth_last_logged_in_user_id", null)
    } catch (_: Exception) { null }
    val lastLoggedInIDP = try {
        PreferencesUtil.PreferencesAccessor.getString2("auth_last_logged_in_idp", null)
    } catch(_: Exception) { null }

    // Once the core is initialized the live zone is used; before that, the saved zone, falling
    // back to "real" if it is null or unreadable.
    val launchingZone = if(GamebaseCore.getInstance2().isInitialized)
        GamebaseSystemInfo.getInstance().zoneType
    else
        try {
            PreferencesUtil.PreferencesAccessor.getString2(
                "init_last_user_zone_type",
                "real"
            ) ?: "real"
        } catch (_: Exception) { "real" }

    // The array becomes txtGBNetworkCapabilities when passed through fieldMapOf.
    val networkCapabilitiesJson = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)

    return fieldMapOf(
        "GBStabilityCode" to stabilityCode,
        "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId,
        "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
        "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion,
        "GBLaunchingZone" to launchingZone.uppercase(),
        "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
        "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
        "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
        "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
        "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
        "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
        "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
        "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().uppercase(),
        "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
        "GBLastLoggedInUserID" to lastLoggedInUserId.toString(),
        "GBLastLoggedInIDP" to lastLoggedInIDP.toString(),
        "GBNetworkCapabilities" to networkCapabilitiesJson
    )
}

/**
 * No exception fields and no suffix: the code is just "GB-P-G_Purchase_" plus the body, at the
 * given level.
 */
private fun reportPurchaseLevel(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildFieldsWithFunc(
        gbException = null,
        logLevel = logLevel,
        getStabilityCodeFuncWithException = getPurchaseStabilityCodeFunc,
        internalReport = internalReport,
        userFields = userFields,
        category = "Purchase",
        subCategory1 = null,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * Level and suffix both come from the exception, so these codes end in SUCCESS, CANCELED or
 * FAILED.
 */
private fun reportPurchaseException(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildFieldsWithFunc(
        gbException = gbException,
        logLevel = getLogLevel(gbException),
        getStabilityCodeFuncWithException = getPurchaseStabilityCodeFuncWithException(gbException),
        internalReport = internalReport,
        userFields = userFields,
        category = "Purchase",
        subCategory1 = null,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * All transfer reports share category Auth and sub-category TransferAccount.
 */
private fun reportTransfer(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    reportException(
        gbException = gbException,
        internalReport = internalReport,
        userFields = userFields,
        category = "Auth",
        subCategory1 = "TransferAccount",
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * Masks the credential, moves the forcing-mapping entries out into their own fields, and sends the
 * rest as JSON under txtGBCredential.
 */
private fun reportCredential(
    gbException: GamebaseException?,
    credential: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityCodeBody: String
) {
    // A present credential without provider_name gives the text "null"; a null credential gives
    // "".
    val providerName = if (credential != null) credential["provider_name"].toString() else ""
    val maskingCredential = buildMap<String, Any?> {
        credential?.forEach {
            val key = it.key
            // Each entry is passed through maskField with sensitiveKeys, and only the masked
            // values are kept.
            val valueSecure = maskField(key, it.value, sensitiveKeys)

            // The debug log shows only masked values.
            BaseLogger.d("GamebaseInternalReport", "masked credential => $key : $valueSecure")

            this[key] = valueSecure
        }
    }
    val userFields = HashMap<String, Any?>().apply {
        putAll(fieldMapOf(providerKey to providerName))
        val mutableCredential = maskingCredential.toMutableMap()

        // 강제 매핑 키 관련 내용은 별도의 키로 전송하고 credential에서 제거한다.
        if (mutableCredential.containsKey("GBForcingMappingKey")) {
            putAll(fieldMapOf("GBForcingMappingKey" to mutableCredential["GBForcingMappingKey"]))
            mutableCredential.remove("GBForcingMappingKey")
        }

        if (mutableCredential.containsKey("GBForcingMappingTicket")) {
            putAll(fieldMapOf("GBForcingMappingTicket" to mutableCredential["GBForcingMappingTicket"]))
            mutableCredential.remove("GBForcingMappingTicket")
        }

        putAll(fieldMapOf("GBCredential" to mutableCredential))

        // A present thirdIdPCode is also sent as its own GBLoginThirdIDPCode field, and it stays
        // in GBCredential too.
        mutableCredential["thirdIdPCode"]?.run {
            putAll(fieldMapOf("GBLoginThirdIDPCode" to toString()))
        }
    }
    reportException(
        gbException = gbException,
        internalReport = internalReport,
        userFields = userFields,
        category = "Auth",
        subCategory1 = subCategory1,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * Fixed level with exception-based suffix: a failure logged at DEBUG still gets the FAILED code.
 */
private fun reportExceptionWithLevel(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
) {
    buildFieldsWithFunc(
        gbException = gbException,
        logLevel = logLevel,
        getStabilityCodeFuncWithException = getStabilityCodeFuncWithException(gbException),
        internalReport = internalReport,
        userFields = userFields,
        category = category,
        subCategory1 = subCategory1,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * Builds a credential map from the provider name and additionalInfo, then reports it through
 * reportCredential under category Auth.
 */
private fun reportProvider(
    gbException: GamebaseException?,
    authProviderName: String,
    additionalInfo: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    logCategory: String?,
    prefix: String
) {
    val credential = HashMap<String, Any?>().apply {
        putAll(fieldMapOf("provider_name" to authProviderName))
        // Written after provider_name, so a provider_name key in additionalInfo replaces the name
        // passed in.
        additionalInfo?.mapValuesTo(this) {
            val value = it.value
            when {
                // Structured values are kept as objects; anything else, including null, becomes
                // its string form.
                isValueType(value) -> value!!
                else -> value.toString()
            }
        }
    }
    reportCredential(
        gbException = gbException,
        credential = credential,
        providerKey = providerKey,
        internalReport = internalReport,
        subCategory1 = logCategory,
        stabilityCodeBody = prefix
    )
}

/**
 * Level and suffix both follow the exception: success gives INFO and SUCCESS, retryable gives INFO
 * and CANCELED, any other failure gives ERROR and FAILED.
 */
private fun reportException(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    return buildFieldsWithFunc(
        gbException = gbException,
        logLevel = getLogLevel(gbException),
        getStabilityCodeFuncWithException = getStabilityCodeFuncWithException(gbException),
        internalReport = internalReport,
        userFields = userFields,
        category = category,
        subCategory1 = subCategory1,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * No exception fields, and the code is always the standard SUCCESS form.
 */
private fun reportLevel(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    return buildFieldsWithFunc(
        gbException = null,
        logLevel = logLevel,
        getStabilityCodeFuncWithException = getStandardStabilityCodeFunc,
        internalReport = internalReport,
        userFields = userFields,
        category = category,
        subCategory1 = subCategory1,
        stabilityCodeBody = stabilityCodeBody
    )
}

/**
 * JSONArray and other collections are not included, so reportProvider sends them as plain strings.
 */
private fun isValueType(any: Any?): Boolean = when(any) {
    null -> false
    is ValueObject -> true
    is JSONObject -> true
    is GamebaseException -> true
    is Map<*, *> -> true
    else -> false
}

/**
 * Maps merged later win on a shared key: fixed, then stability, user, sub-category, exception,
 * version and project type. So a user field named GBSubCategory1 is replaced by the real
 * sub-category.
 */
private fun buildFieldsWithFunc(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    getStabilityCodeFuncWithException: (String) -> (String) -> String,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    val stabilityCodeFunc = getStabilityCodeFuncWithException(stabilityCodeBody)
    // The body goes in first and the category second; for example "WITHDRAW" and then "Auth".
    val stabilityCode = stabilityCodeFunc(category)

    // Added only when a sub-category was given.
    val subCategoryFields = subCategory1?.run { fieldMapOf("GBSubCategory1" to this) } ?: HashMap<String, String>()
    // The version is stringified; it is 0 before the init thread has set a stability.
    val internalAppField = fieldMapOf("GBInternalReportVersion" to internalReport.getAppKeyVersion())
    // 프로젝트 타입 코드를 포함해서 전달한다.
    val projectTypeCodeField = internalReport.getAppTypeCode()?.let { fieldMapOf("GBProjectTypeCode" to it) } ?: HashMap<String, String>()

    return internalReport.report(
        logLevel,
        category,
        stabilityCode,
        fixedFields +
        buildStabilityFields(stabilityCode) +
        userFields +
        subCategoryFields +
        exceptionFields(gbException) +
        internalAppField +
        projectTypeCodeField
    )
}

/**
 * Null values are dropped. Structured values move to a "txt" key: "GBDomain" to "a" gives
 * GBDomain=a, and "GBData" to a JSONObject gives txtGBData with its JSON text. Maps are serialized
 * with JsonUtil, and with repeated keys the last one wins.
 */
private fun fieldMapOf(vararg args: Pair<String, Any?>): HashMap<String, String> {
    return HashMap<String, String>().apply {
        putAll(args.filter { it.second != null }.associate {
            val key = it.first
            val value = it.second
            when (value) {
                is ValueObject, is JSONObject, is JSONArray, is GamebaseException, is Collection<*> -> "txt$key" to value.toString()
                is Map<*, *> -> "txt$key" to JsonUtil.toJSONString(value)
                else -> key to value.toString()
            }
        })
    }
}
