/*
 * Loads localized string tables from app files and assets on a background job and resolves string
 * keys against them through a chain of language fallbacks. `initialize` builds a fixed list of
 * three sources and passes it to `loadResource`, which appends each successfully loaded container
 * to `containers`, refreshes the aggregate container, sets `isFinishedLoadResource` and only then
 * runs the callback that assigns `displayLanguageCode`. Launching results, whether success or
 * failure, update the device and default language codes. If the current display language is absent
 * from the loaded data, those results switch it to the first available language. Lookups made
 * before loading finishes return the key itself.
 */
package com.pridalio.android.gamebase

import android.content.Context

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launchinglisteners.LaunchingFailureListener
import com.pridalio.android.gamebase.localization.LocalizedStringContainer
import com.pridalio.android.gamebase.localization.LocalizedStrings
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.stringloader.LocalizedStringContainerImpl
import com.pridalio.android.gamebase.stringloader.StringLoaderFactory
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util.LocaleUtil

import kotlinx.coroutines.yield

import java.util.Locale

class GamebaseLanguage : BaseService(), LaunchingFailureListener {
    companion object {
        const val DEFAULT_LANGUAGE_CODE = "en"
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"
        const val UNITY_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
    }

    /**
     * Becomes true only after every source has been tried and the aggregate refreshed;
     * `waitForInitialization` and `getLocalizedStringValue` read it.
     */
    @JvmField
    internal var isFinishedLoadResource = false
    var defaultLanguageCodeFromLaunching = DEFAULT_LANGUAGE_CODE
    var deviceLanguageCodeFromLaunching: String = LocaleUtil.getLanguageCode()
    /**
     * Raised by the `displayLanguageCode` setter when the assigned code has no strings, and read
     * by `updateLanguageSettingsByLaunching` to decide whether to replace the display language.
     */
    private var needUpdateDisplayLanguageByLaunching = false
    /**
     * The initializer does not run the setter, so the flag starts false. Each later assignment
     * recomputes it: assigning "fr" when the container lacks "fr" raises it, and assigning a
     * loaded code clears it.
     */
    var displayLanguageCode = deviceLanguageCodeFromLaunching
        set(value) {
            needUpdateDisplayLanguageByLaunching = false
            if (gamebaseLocalizedStringContainer.hasLanguage(value).not()) {
                needUpdateDisplayLanguageByLaunching = true
            }
            field = value
        }

    @JvmField
    internal val containers = mutableListOf<LocalizedStringContainerImpl>()
    /**
     * Lazy, so the aggregate wraps this same mutable list; it sees new entries only after
     * `refresh()` is called in `loadResource`.
     */
    internal val gamebaseLocalizedStringContainer by lazy {
        LocalizedStringContainerImpl(containers)
    }

    /**
     * A null or empty default code, or a null or blank device code, keeps the previous value and
     * is logged and reported.
     */
    private fun updateLanguageSettingsByLaunching(defaultLanguageCode: String?, deviceLanguageCode: String?) {
        if (defaultLanguageCode.isNullOrEmpty().not()) {
            Logger.v("GamebaseLanguage", "Default language code is updated to '$defaultLanguageCode' from '$defaultLanguageCodeFromLaunching'.")
            defaultLanguageCodeFromLaunching = defaultLanguageCode!!
        } else {
            Logger.w("GamebaseLanguage", "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).")
            reportInternal(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).",
            )
        }

        if (deviceLanguageCode.isNullOrBlank().not()) {
            Logger.v("GamebaseLanguage", "Device language code is updated to '$deviceLanguageCode' from '$deviceLanguageCodeFromLaunching'.")
            deviceLanguageCodeFromLaunching = deviceLanguageCode!!
        } else {
            Logger.w("GamebaseLanguage", "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).")
            reportInternal(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).",
            )
        }

        if (needUpdateDisplayLanguageByLaunching) {
            // The first code with loaded strings wins, in the order device, default, then "en"; if
            // none has strings, the display language stays and the flag remains raised.
            for (languageCode in listOf(
                deviceLanguageCodeFromLaunching,
                defaultLanguageCodeFromLaunching,
                DEFAULT_LANGUAGE_CODE,
            )) {
                if (gamebaseLocalizedStringContainer.hasLanguage(languageCode)) {
                    Logger.v("GamebaseLanguage", "Display language code is updated to '$languageCode' from '$displayLanguageCode'.")
                    // Goes through the setter, which clears the flag because this code is known to
                    // exist.
                    displayLanguageCode = languageCode
                    break
                }
            }
        }
    }

    fun initialize(
        context: Context,
        displayLanguageCode: String = deviceLanguageCodeFromLaunching,
        callback: (() -> Unit)?,
    ) {
        // Sources are loaded and appended in this order.
        val assetContainerLoadList = mutableListOf<Pair<GamebaseStringSourceType, String>>().also {
            it.add(GamebaseStringSourceType.FILE to DEFAULT_LOCALIZED_JSON_FILE_NAME)
            it.add(GamebaseStringSourceType.ASSET to UNITY_LOCALIZED_JSON_ASSET_PATH)
            it.add(GamebaseStringSourceType.FILE to USER_LOCALIZED_JSON_FILE_NAME)
        }

        loadResource(
            context = context,
            resourceList = assetContainerLoadList,
            callback = {
                this.displayLanguageCode = displayLanguageCode
                callback?.invoke()
            },
        )
    }

    fun loadResource(
        context: Context,
        resourceList: List<Pair<GamebaseStringSourceType, String>>,
        callback: () -> Unit,
    ) {
        val funcTag = "GamebaseLanguage.loadResource(resourceList)"

        // The whole load runs inside the background job, and the callback is invoked from that
        // job.
        BackgroundJobs.launch(funcTag) {
            // Temporarily changes the log level while loading; restored unless it was changed meanwhile.
            val logLevel = Logger.getLogLevel()
            Logger.setLogLevel(2)
            val logLevel2 = Logger.getLogLevel()
            resourceList.forEachIndexed { index, pair ->
                val begin = System.currentTimeMillis()
                // Each source is loaded blocking in turn; a failed load adds nothing and the loop
                // moves on to the next source.
                val result = StringLoaderFactory.create(pair.first).loadWithResultBlocking(context, pair.second, false)
                if (result.isSuccess) {
                    containers.add(result.container)
                }
                Logger.v("GamebaseLanguage", "Checked/Loaded localized string container file #$index : ${System.currentTimeMillis() - begin}ms")
            }
            // The saved level is restored only if nothing changed the level during loading.
            if (Logger.getLogLevel() == logLevel2) {
                Logger.setLogLevel(logLevel)
            }
            // The refresh happens before the flag is set, so code released by the flag sees the
            // refreshed aggregate.
            gamebaseLocalizedStringContainer.refresh()
            isFinishedLoadResource = true
            callback.invoke()
        }
    }

    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // If no language data can be taken from the exception, nothing is updated.
        LanguageByLaunching.fromException(gbException)?.also {
            updateLanguageSettingsByLaunching(it.defaultLanguage, it.deviceLanguage)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        updateLanguageSettingsByLaunching(
            launchingInfo.defaultLanguageCodeFromLaunching,
            launchingInfo.deviceLanguageCodeFromLaunching,
        )
    }

    fun waitForInitialization(callback: () -> Unit) {
        BackgroundJobs.launch("GamebaseLanguage.waitForInitialization()") {
            // Yields repeatedly until loading completes; if `loadResource` is never called or
            // never finishes, the callback never runs.
            while (isFinishedLoadResource.not()) {
                yield()
            }
            callback.invoke()
        }
    }

    fun initialize(context: Context, callback: (() -> Unit)?) {
        // The display language defaults to the device code as it is at the time of this call.
        this.initialize(context, deviceLanguageCodeFromLaunching, callback)
    }

    fun initialize(context: Context) {
        this.initialize(context, null)
    }

    fun getLocalizedStrings(
        languageCode: String = displayLanguageCode,
    ): LocalizedStrings {
        return gamebaseLocalizedStringContainer.getStrings(languageCode)
    }

    fun getLocalizedStringValue(
        localizedStringKey: String,
    ): String {
        // The key itself serves as the value when nothing is found.
        fun <T> getDefaultValue(key: T): T = key

        fun <T> warnAndReport(key: T): T {
            reportInternal(
                "GamebaseLanguage.getLocalizedStringValue",
                "The key '$key' is not exist in localizedstring.json",
            )
            return getDefaultValue(key)
        }

        // Before loading completes, the key is returned unchanged and the early call is reported.
        if (isFinishedLoadResource.not()) {
            reportInternal(
                "GamebaseLanguage.getLocalizedStringValue",
                "GamebaseLanguage.getLocalizedStringValue($localizedStringKey) is called before finishing GamebaseLanguage.loadResource!",
            )
            return getDefaultValue(localizedStringKey)
        }

        val valuesMap = gamebaseLocalizedStringContainer.getValuesByKey(localizedStringKey)

        // Codes are lowercased before lookup. Example: values {"en": "OK"}, display "KO", device
        // "ko" and default "en" resolve to "OK". An empty map returns the key and reports it.
        return valuesMap[displayLanguageCode.lowercase(Locale.ROOT)]
            ?: valuesMap[deviceLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
            ?: valuesMap[defaultLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
            ?: valuesMap[DEFAULT_LANGUAGE_CODE.lowercase(Locale.ROOT)]
            ?: warnAndReport(localizedStringKey)
    }

    /**
     * Returns the shared aggregate, creating it on first access if needed.
     */
    fun getLocalizedStringContainer(): LocalizedStringContainer {
        return gamebaseLocalizedStringContainer
    }
}
