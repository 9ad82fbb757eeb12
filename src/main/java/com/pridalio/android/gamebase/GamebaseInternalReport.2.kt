package com.pridalio.android.gamebase

import android.content.Context

import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import com.pridalio.android.gamebase.util3.MaskingUtil
import com.pridalio.android.gamebase.error.isBlockingError
import com.pridalio.android.gamebase.error.isRetryableError
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.u0.DailyStepRule

import org.json.JSONArray
import org.json.JSONObject

val appFields = HashMap<String, String>()

/**
 * Built once, on first report. Any appFields put after that first access are never added to these
 * fixed fields.
 */
private val fixedFields by lazy {
    buildFieldMap(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        // initAppFields must run before the first report, or the game ID and name are missing from
        // every report for the life of the process.
        putAll(appFields)
    }
}

val getGBExceptionFields = { gbException: GamebaseException? ->
    if(isSuccess(gbException)) {
        HashMap<String, String>()
    } else {
        buildFieldMap(
            "GBException" to gbException,
            "GBErrorCode" to gbException!!.code,
            "GBErrorDomain" to gbException.domain,
            "GBExceptionID" to gbException.exceptionId
        ).apply {
            // The detail code is "-1" when the cause is not a GamebaseException.
            gbException.cause?.let { cause ->
                putAll(buildFieldMap("GBDetailErrorMessage" to cause.message.toString()))
                when (cause) {
                    is GamebaseException -> putAll(buildFieldMap("GBDetailErrorCode" to cause.code.toString()))
                    else -> putAll(buildFieldMap("GBDetailErrorCode" to "-1"))
                }
            }

            // The retryable check sets the user-canceled flag, which keeps it aligned with the
            // CANCELED suffix.
            if (isRetryableError(gbException)) {
                putAll(buildFieldMap("GBIsUserCanceled" to "Y"))
            }

            if (isBlockingError(gbException)) {
                putAll(buildFieldMap("GBIsExternalLibraryError" to "Y"))
            }
        }
    }
}

/**
 * Curried as exception, then body, then category. For category "Auth" and body "LoginByGoogle",
 * this gives "GB-A-G_Auth_[Google]_SUCCESS" on success. A body without the "LoginBy" prefix yields
 * empty brackets "[]".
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
 * Order matters: success is checked first, then retryable errors map to CANCELED, and everything
 * else is FAILED.
 */
val getStabilityCodeSuffixWithException = { gbException: GamebaseException? -> when {
    isSuccess(gbException) -> "SUCCESS"
    isRetryableError(gbException) -> "CANCELED"
    else -> "FAILED"
} }

/**
 * The body is ignored and the suffix is always SUCCESS, for log-style reports that carry no
 * exception.
 */
val getStandardStabilityCodeFunc = { _: String -> { logCategory: String ->
    when {
        logCategory.startsWith("Auth") -> "GB-A-G_${logCategory}_[]_SUCCESS"
        else -> "GB-G_${logCategory}_SUCCESS"
    }
} }

/**
 * Retryable errors are logged at INFO, like success, so cancellations are not reported as errors.
 */
private val getLogLevel = { gbException: GamebaseException? -> when {
    isSuccess(gbException) -> LogLevel.INFO
    isRetryableError(gbException) -> LogLevel.INFO
    else -> LogLevel.ERROR
} }

/**
 * Returns a function that ignores the category, so purchase codes are always
 * "GB-P-G_Purchase_<body>". A body "Buy" with a failure gives "GB-P-G_Purchase_Buy_FAILED".
 */
val getPurchaseStabilityCodeFunc = { stabilityCodeBody: String ->
    { _: String -> "GB-P-G_Purchase_$stabilityCodeBody" }
}

private val getPurchaseStabilityCodeFuncWithException = { gbException: GamebaseException? -> { stabilityCodeBody: String ->
    getPurchaseStabilityCodeFunc("${stabilityCodeBody}_${getStabilityCodeSuffixWithException(gbException)}")
} }

/**
 * A new set is built on every read, so maskField gets a fresh copy each time.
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
 * Returns null only when no core report exists, no context can be found, and none was passed. A
 * non-null context makes this path initialize GamebaseSystemInfo as a side effect.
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
    // The passed context takes precedence; the core's appContext is only a fallback.
    var appContext = context
    if (appContext == null) {
        appContext = GamebaseCore.getInstance2().appContext
    }
    return if (appContext != null) {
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
    putAppFields(context)
}

private fun putAppFields(context: Context) {
    // 게임 식별 Id
    context.applicationInfo.packageName?.let { appFields["GBGameID"] = it }

    // 게임명
    try {
        // labelRes is 0 when the app label is a literal string rather than a resource. getString
        // then throws, so the name is left unset.
        val label = context.resources.getString(context.applicationInfo.labelRes)
        appFields["GBGameName"] = label
    } catch (ignore: Exception) { }
}

fun reportErrorLog(errorLog: String) {
    getInternalReport()?.reportPreferencesEncryptionForceDeleted(errorLog)
}

fun reportErrorWithPayload(funcName: String?, errorLog: String?, gbException: GamebaseException? = null, payload: JSONObject? = null): Unit? {
    return getInternalReport()?.run {
        reportErrorWithPayload(funcName, errorLog, gbException, payload)
    }
}

fun reportError(funcName: String?, errorLog: String? = null, exception: GamebaseException? = null) {
    getInternalReport()?.apply {
        reportPreferencesEncryptionError(funcName, errorLog, exception)
    }
}

fun reportVersionMismatched(funcName: String, errorLog: String) {
    val rule = DailyStepRule()

    // DailyStepRule throttles repeats per funcName, so repeated mismatches from one function are
    // reported at most per rule window.
    ignoreDuplicatedCommand("reportVersionMismatched.$funcName", rule) {
        reportErrorWithPayload(funcName, errorLog)
    }
}

private fun buildStabilityFields(stabilityCode: String?): Map<String, Any> {
    // Each preference read is guarded on its own so a storage failure still sends the report. A
    // missing value is sent as the text "null".
    val lastLoggedInUserId = try {
        PreferencesUtil.PreferencesAccessor.getString2("auth_last_logged_in_user_id", null)
    } catch (_: Exception) { null }
    val lastLoggedInIDP = try {
        PreferencesUtil.PreferencesAccessor.getString2("auth_last_logged_in_idp", null)
    } catch(_: Exception) { null }

    // Before initialization finishes, the last stored zone is used, falling back to "real". After
    // it, the live zone is used.
    val launchingZone = if(GamebaseCore.getInstance2().isInitialized)
        GamebaseSystemInfo.getInstance().zoneType
    else
        try {
            PreferencesUtil.PreferencesAccessor.getString2(
                "init_last_user_zone_type",
                "real"
            ) ?: "real"
        } catch (_: Exception) { "real" }

    val networkCapabilitiesJson = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)

    return buildFieldMap(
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

private fun reportPurchaseLog(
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

private fun reportPurchase(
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

private fun reportAuthTransferAccount(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildExceptionReport(
        gbException = gbException,
        internalReport = internalReport,
        userFields = userFields,
        category = "Auth",
        subCategory1 = "TransferAccount",
        stabilityCodeBody = stabilityCodeBody
    )
}

private fun reportCredential(
    gbException: GamebaseException?,
    credential: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityCodeBody: String
) {
    // A missing provider_name becomes the text "null" via toString(); a null credential gives an
    // empty name.
    val providerName = if (credential != null) credential["provider_name"].toString() else ""
    val maskingCredential = buildMap<String, Any?> {
        credential?.forEach {
            val key = it.key
            // Values are masked before logging and before being copied, so raw secrets reach
            // neither the debug log nor the report.
            val valueSecure = MaskingUtil.maskField(key, it.value, sensitiveKeys)

            Logger.d("GamebaseInternalReport", "masked credential => $key : $valueSecure")

            this[key] = valueSecure
        }
    }
    val userFields = HashMap<String, Any?>().apply {
        putAll(buildFieldMap(providerKey to providerName))
        // A mutable copy lets forcing-mapping keys be moved out into their own fields instead of
        // sent twice.
        val mutableCredential = maskingCredential.toMutableMap()

        // 강제 매핑 키 관련 내용은 별도의 키로 전송하고 credential에서 제거한다.
        if (mutableCredential.containsKey("GBForcingMappingKey")) {
            putAll(buildFieldMap("GBForcingMappingKey" to mutableCredential["GBForcingMappingKey"]))
            mutableCredential.remove("GBForcingMappingKey")
        }

        if (mutableCredential.containsKey("GBForcingMappingTicket")) {
            putAll(buildFieldMap("GBForcingMappingTicket" to mutableCredential["GBForcingMappingTicket"]))
            mutableCredential.remove("GBForcingMappingTicket")
        }

        // thirdIdPCode is read after GBCredential is put, and it stays inside the credential as
        // well.
        putAll(buildFieldMap("GBCredential" to mutableCredential))

        mutableCredential["thirdIdPCode"]?.run {
            putAll(buildFieldMap("GBLoginThirdIDPCode" to toString()))
        }
    }
    buildExceptionReport(
        gbException = gbException,
        internalReport = internalReport,
        userFields = userFields,
        category = "Auth",
        subCategory1 = subCategory1,
        stabilityCodeBody = stabilityCodeBody
    )
}

private fun reportWithLevel(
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
        putAll(buildFieldMap("provider_name" to authProviderName))
        // ValueObject, JSONObject, exception and Map values are kept as objects so buildFieldMap
        // can serialize them. Any other value, including null, is converted to a string here.
        additionalInfo?.mapValuesTo(this) {
            val value = it.value
            when {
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

private fun buildExceptionReport(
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

private fun buildLogReport(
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
 * A null value is treated as a non-value type, which makes the caller stringify it to "null".
 */
private fun isValueType(any: Any?): Boolean = when(any) {
    null -> false
    is ValueObject -> true
    is JSONObject -> true
    is GamebaseException -> true
    is Map<*, *> -> true
    else -> false
}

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
    val stabilityCode = stabilityCodeFunc(category)

    // A null subcategory or app type code contributes an empty map, so the key is absent rather
    // than null.
    val subCategoryFields = subCategory1?.run { buildFieldMap("GBSubCategory1" to this) } ?: HashMap<String, String>()
    val internalAppField = buildFieldMap("GBInternalReportVersion" to internalReport.appKeyVersion)
    // 프로젝트 타입 코드를 포함해서 전달한다.
    val projectTypeCodeField = internalReport.appTypeCode?.let { buildFieldMap("GBProjectTypeCode" to it) } ?: HashMap<String, String>()

    // Later maps win on key clashes because Map.plus overwrites. So exception fields override user
    // fields, and the report version and project type code override all of them.
    return internalReport.buildReport(
        logLevel,
        category,
        stabilityCode,
        fixedFields +
        buildStabilityFields(stabilityCode) +
        userFields +
        subCategoryFields +
        getGBExceptionFields(gbException) +
        internalAppField +
        projectTypeCodeField
    )
}

/**
 * Non-null pairs only; null values are dropped, never written as "null". ValueObject, JSON types,
 * exceptions and collections are stored as strings under a key prefixed with "txt", e.g.
 * "GBCredential" becomes "txtGBCredential". Maps go through JsonUtil.toJSONString under the
 * prefixed key. Everything else keeps its key and uses toString().
 */
private fun buildFieldMap(vararg args: Pair<String, Any?>): HashMap<String, String> {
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
