/*
 * Keeps one provider's configuration in a single map keyed by fixed strings. The SDK, launching
 * IdP and remote-settings sections are filled at construction; setters and putExtra add more
 * entries later. Most getters check that a section is a map, copy it with string keys, and cast
 * the value they want, returning null or a default when anything is missing or of the wrong type.
 * The IdP "additional" JSON string and the user additional info are merged in two orders, and the
 * order decides which side wins on duplicate keys.
 */
package com.pridalio.android.gamebase.config

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.localization.LocalizedStringContainer
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.util2.StringUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * This class includes information related to auth provider.
 */
class AuthProviderConfiguration(val providerName: String,
                                         sdkInfo: Map<String, Any?>,
                                         launchingIdpInfo: Map<String, Any?>,
                                         remoteSettings: Map<String, Any?>?) {
    /**
     * Storage keys. A dotted key such as "launching.app.idP" is one flat key in storage, not a
     * nested path.
     */
    companion object {
        const val GAMEBASE_TAG = "GAMEBASE"
        const val USER_ADDITIONAL_INFO_KEY = "user.additionalInfo"
        const val LAUNCHING_IDP_KEY = "launching.app.idP"
        const val LAUNCHING_REMOTE_SETTINGS_KEY = "launching.tcgbClient.remoteSettings"
        const val SDK_KEY = "sdk"
        const val APP_NAME_KEY = "appName"
        const val DEVICE_LANGUAGE_CODE_KEY = "deviceLanguageCode"
        const val DISPLAY_LANGUAGE_CODE_KEY = "displayLanguageCode"
        const val ZONE_TYPE_KEY = "zoneType"
        const val IS_DEBUG_MODE_KEY = "isDebugMode"
        const val GUEST_ACCESS_TOKEN_KEY = "guestAccessToken"
        const val IS_SANDBOX_KEY = "isSandbox"
        const val GBID_CLIENT_ID_KEY = "gbidClientId"
        const val GAMEBASE_LOGIN_URL_KEY = "gamebaseLoginUrl"
        const val THIRD_IDP_CODE_KEY = "thirdIdPCode"
        const val THIRD_AUTH_PROVIDER_KEY = "thirdAuthProvider"
        const val THIRD_AUTH_PROVIDER_CONFIGURATION_KEY = "thirdAuthProviderConfiguration"
        const val CLIENT_ID_KEY = "clientId"
        const val TOKEN_KIND_KEY = "tokenKind"
        const val LOCALIZED_STRING_CONTAINER_KEY = "language.localizedstringcontainer"
    }


    /**
     * Backing map for every section and extra. It is public and mutable, so callers can write to
     * it directly and bypass the null checks in the setters.
     */
    val storage: MutableMap<String, Any?> = HashMap()

    /**
     * The name is checked before any section is stored. A null remoteSettings leaves that key
     * absent, so the remote-settings getters return null.
     */
    init {
        ArgumentValidator.validateNotEmpty(providerName, "providerName")

        setSdkInfo(sdkInfo)
        setLaunchingIdpInfo(launchingIdpInfo)
        setRemoteSettings(remoteSettings)
    }

    /**
     * Returns null when the entry is absent or not a map, or when takeIf finds a key that is
     * neither a string nor null. A null key survives the copy as a null key.
     */
    fun getUserAdditionalInfo(): Map<String, Any>? {
        val map = storage[USER_ADDITIONAL_INFO_KEY] as? Map<*, *> ?: return null
        // Copied only when every key is a string or null.
        return map.takeIf { it.keys.all { key -> key is String? } }
                ?.mapKeys { it.key as? String } as Map<String, Any>?
    }

    /**
     * The non-local return inside mapKeys makes the whole method return null at the first
     * non-string key. For example, {1: "a"} gives null and not an empty map.
     */
    fun getLaunchingIdpInfo(): Map<String, Any?>? {
        if (isNotMap(storage[LAUNCHING_IDP_KEY])) {
            return null
        }

        val map = storage[LAUNCHING_IDP_KEY] as? Map<*, *> ?: return null
        return map.mapKeys { it.key as? String ?: return null }
    }

    /**
     * The value must be a String. A number stored under "clientId" yields null.
     */
    fun getClientId(): String? {
        if (isNotMap(storage["launching.app.idP"])) {
            return null
        }
        val map = getLaunchingIdpInfo()
        return map?.get("clientId") as? String
    }

    fun getClientSecret(): String? {
        if (isNotMap(storage["launching.app.idP"])) {
            return null
        }
        val map = getLaunchingIdpInfo()
        return map?.get("clientSecret") as? String
    }

    fun getServiceId(): String? {
        if (isNotMap(storage[LAUNCHING_IDP_KEY])) {
            return null
        }
        val map = getLaunchingIdpInfo()
        return map?.get("serviceId") as? String
    }

    fun getCallbackUrl(): String? {
        if (isNotMap(storage[LAUNCHING_IDP_KEY])) {
            return null
        }
        val map = getLaunchingIdpInfo()
        return map?.get("callbackUrl") as? String
    }

    /**
     * Returns the nested "loginWebView" map, or null when it is missing, is not a map, or has a
     * non-string key. The title and color getters below all go through here.
     */
    private fun getLoginWebViewInfo(): Map<String, Any>? {
        if (isNotMap(storage[LAUNCHING_IDP_KEY])) {
            return null
        }
        val map = getLaunchingIdpInfo()

        return (map?.get("loginWebView") as? Map<*, *>)
                ?.takeIf { it.keys.all { key -> key is String? } }
                ?.mapKeys { it.key as? String } as Map<String, Any>?
    }

    fun getLoginWebViewTitle(): String? {
        val map = getLoginWebViewInfo()
        return map?.get("title") as? String
    }

    /**
     * The raw server value is passed through convertColor, so a missing title color gives null.
     */
    fun getLoginWebViewTitleBgColor(): String? {
        val map = getLoginWebViewInfo()
        val serverBgColor = map?.get("titleBgColor") as? String

        return convertColor(serverBgColor)
    }

    fun getLoginWebViewTitleTextColor(): String? {
        val map = getLoginWebViewInfo()
        val serverTextColor = map?.get("titleTextColor") as? String

        return convertColor(serverTextColor)
    }

    // Turns the server's RRGGBB or RRGGBBAA into Android's #AARRGGBB.
    private fun convertColor(serverColor:String?): String? {
        var convertedString = serverColor ?: return null
        // Every '#' is stripped, not only a leading one.
        convertedString = convertedString.replace("#", "")
        // Example: "#12AB34" becomes "12AB34", which has length 6 and gives "#FF12AB34", fully
        // opaque.
        if (convertedString.length == 6) {
            return "#FF$convertedString"
        } else if (convertedString.length == 8) {
            val subA = convertedString.substring(0, 6)
            val subB = convertedString.substring(6, 8)
            return "#$subB$subA"
        } else {
            Logger.w("AuthProviderConfiguration", "Can't convert server color($serverColor) to Android Color.")
        }
        // For any other length, such as "#FFF", the warning is logged and the original string,
        // including its '#', is returned unchanged.
        return serverColor
    }

    /**
     * A null or empty key is ignored. Removing a section key makes that section's getters fall
     * back to null, false or an empty map.
     */
    fun remove(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        storage.remove(key)
    }

    /**
     * Never returns null. A missing IdP section or a missing or non-string "additional" value
     * returns an empty HashMap through the elvis return.
     */
    fun getAdditionalInfo(): Map<String, Any> {
        if (isNotMap(storage[LAUNCHING_IDP_KEY])) {
            return HashMap()
        }
        val map = getLaunchingIdpInfo()
        // Parses the "additional" JSON text through JsonUtil.toMap. A NullPointerException is
        // swallowed silently, while JSON and other errors are logged; each case leaves res null,
        // which becomes an empty map below.
        var res = try {
            JsonUtil.toMap(map?.get("additional") as? String ?: return HashMap())
        } catch (e: NullPointerException) {
            null
        } catch (e: JSONException) {
            Logger.w("AuthProviderConfiguration", "[$providerName]: Launching Idp Console Additional Information is invalid.")
            Logger.w("AuthProviderConfiguration", e.toString())
            null
        } catch (e: Exception) {
            Logger.w("AuthProviderConfiguration", "[$providerName]: Unexpected exception from getting additional information.")
            Logger.w("AuthProviderConfiguration", e.toString())
            null
        }

        if (res == null) {
            res = mapOf()
        }

        return res
    }

    /**
     * Returns null when the settings are absent, not a map, or have a key that is neither a string
     * nor null.
     */
    fun getRemoteSettings(): Map<String, Any>? {
        return (storage[LAUNCHING_REMOTE_SETTINGS_KEY] as? Map<*, *>)
                ?.takeIf { it.keys.all { key -> key is String? } }
                ?.mapKeys { it.key as String? } as Map<String, Any>?
    }

    /**
     * Reads the nested "log" map. Unlike the checks above, its non-string keys are mapped to null
     * instead of rejecting the map. If several keys become null, only the last of those entries
     * survives.
     */
    fun getLogInfo(): Map<String, Any?>? {
        if (isNotMap(storage[LAUNCHING_REMOTE_SETTINGS_KEY])) {
            return null
        }

        if (getRemoteSettings() == null) {
            return null
        }

        val map = getRemoteSettings()

        return (map?.get("log") as? Map<*, *>)?.mapKeys { it.key as? String } as Map<String, Any?>?
    }

    /**
     * Like getLaunchingIdpInfo, returns null at the first non-string key in the SDK section.
     */
    fun getSdkInfo(): Map<String, Any?>? {
        val map = storage[SDK_KEY] as? Map<*, *> ?: return null
        return map.mapKeys { it.key as? String ?: return null }
    }

    fun getDeviceLanguageCode(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }

        val map = getSdkInfo()
        return map?.get(DEVICE_LANGUAGE_CODE_KEY) as? String
    }

    fun getDisplayLanguageCode(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }

        val map = getSdkInfo()
        return map?.get(DISPLAY_LANGUAGE_CODE_KEY) as? String
    }

    fun getZoneType(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }

        val map = getSdkInfo()
        return map?.get(ZONE_TYPE_KEY) as? String
    }

    /**
     * Only a real Boolean counts. A missing SDK section, a missing key or the string "true" all
     * give false.
     */
    fun isSandbox(): Boolean {
        val map = getSdkInfo()
        return map?.get(IS_SANDBOX_KEY) as? Boolean ?: false
    }

    fun isDebugMode(): Boolean {
        val map = getSdkInfo()
        return map?.get(IS_DEBUG_MODE_KEY) as? Boolean ?: false
    }

    fun getGuestAccessToken(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }

        val map = getSdkInfo()
        return map?.get(GUEST_ACCESS_TOKEN_KEY) as? String
    }

    fun getGbidClientId(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }
        val map = getSdkInfo()
        return map?.get(GBID_CLIENT_ID_KEY) as? String
    }

    fun getGamebaseLoginUrl(): String? {
        if (isNotMap(storage[SDK_KEY])) {
            return null
        }
        val map = getSdkInfo()
        return map?.get(GAMEBASE_LOGIN_URL_KEY) as? String
    }

    /**
     * The values read here come only from the setters, putExtra or direct writes to storage. A
     * value of the wrong type reads as null.
     */
    fun getThirdIdPCode(): String? {
        return storage[THIRD_IDP_CODE_KEY] as? String
    }

    fun getThirdAuthProvider(): AuthProvider? {
        return storage[THIRD_AUTH_PROVIDER_KEY] as? AuthProvider
    }

    fun getThirdAuthProviderConfiguration(): AuthProviderConfiguration? {
        return storage[THIRD_AUTH_PROVIDER_CONFIGURATION_KEY] as? AuthProviderConfiguration
    }

    /**
     * A null argument is ignored, so earlier SDK info stays in place. The same holds for the
     * remote-settings and launching-IdP setters.
     */
    fun setSdkInfo(newSdkInfo: Map<String, Any?>?) {
        if (newSdkInfo == null) {
            return
        }
        storage[SDK_KEY] = newSdkInfo
    }

    fun setRemoteSettings(remoteSettingMap: Map<String, Any?>?) {
        if (remoteSettingMap == null) {
            return
        }
        storage[LAUNCHING_REMOTE_SETTINGS_KEY] = remoteSettingMap
    }

    fun getTokenKind(): String? {
        return storage[TOKEN_KIND_KEY] as? String
    }

    fun getLocalizedStringContainer(): LocalizedStringContainer? {
        return storage[LOCALIZED_STRING_CONTAINER_KEY] as? LocalizedStringContainer
    }

    /**
     * Same pattern as the SDK getters: null when the section is not a map or the value is not a
     * String.
     */
    val appName: String?
        get() {
            if (isNotMap(storage[SDK_KEY])) {
                return null
            }

            val map = getSdkInfo()
            return map?.get(APP_NAME_KEY) as? String
        }

    /**
     * Starts from the user info and then overlays the IdP additional info, so the IdP side wins on
     * duplicate keys. Example: user {"a":1} and additional {"a":2} give a=2.
     */
    fun getMergedAdditionalInfo(): Map<String, Any> {
        val map = getUserAdditionalInfo()

        val res = if (map != null) {
            HashMap(map)
        } else {
            HashMap()
        }

        res.putAll(getAdditionalInfo())
        return res
    }

    /**
     * Builds a map from each list item's `key` value to its "clientId". Items where
     * StringUtils.isEmpty reports either value empty are skipped, and on a repeated key the later
     * item wins. Example with key "store": [{"store":"x","clientId":"c1"},{"store":"y"}] gives
     * {"x":"c1"}.
     */
    fun getClientIdMap(arrayName: String, key: String): Map<String, String> {
        val map = getLaunchingIdpInfo()
        val res:HashMap<String, String> = hashMapOf()

        if (map != null && map.containsKey(arrayName)) {
            val array = map[arrayName] as List<Map<String, String>>?

            if (array == null) {
                return res
            }

            for (item in array) {
                if (!StringUtils.isEmpty(item[key]) && !StringUtils.isEmpty(item[CLIENT_ID_KEY])) {
                    res[item[key]!!] = item[CLIENT_ID_KEY]!!
                }
            }
        }
        return res
    }

    /**
     * Unlike the section setters, this stores null as an actual entry, so the key stays present in
     * storage and in toString.
     */
    fun setThirdIdPCode(idPCode: String?) {
        storage[THIRD_IDP_CODE_KEY] = idPCode
    }

    /**
     * A null argument removes the key instead of storing null.
     */
    fun setUserAdditionalInfo(userAdditionalInfo: Map<String, Any?>?) {
        if (userAdditionalInfo == null) {
            storage.remove(USER_ADDITIONAL_INFO_KEY)
            return
        }
        storage[USER_ADDITIONAL_INFO_KEY] = userAdditionalInfo
    }

    /**
     * Overlays the user info on the IdP additional info, so the user side wins on duplicate keys.
     * This is the reverse of getMergedAdditionalInfo.
     */
    val extraAndUserInfo: Map<String, Any>
        get() {
            val res = HashMap(getAdditionalInfo())
            val map = getUserAdditionalInfo()
            if (map != null) {
                res.putAll(map)
            }
            return res
        }

    /**
     * Serializes all of storage through JsonUtil. On a JSONException it returns the literal text
     * "null".
     */
    override fun toString(): String {
        return try {
            (JsonUtil.toJSONObject(storage) as JSONObject).toString()
        } catch (e: JSONException) {
            "null"
        }
    }

    fun setTokenKind(tokenKind: String?) {
        storage[TOKEN_KIND_KEY] = tokenKind
    }

    private fun isNotMap(data: Any?): Boolean {
        return data == null || data !is Map<*, *>
    }

    /**
     * A null value or an empty key is ignored. Any other key is overwritten, including a section
     * key: putExtra(SDK_KEY, "x") makes every SDK getter return null or false.
     */
    fun putExtra(key: String, extras: Any?) {
        if (extras == null || key.isEmpty()) {
            return
        }
        storage[key] = extras
    }

    fun setLaunchingIdpInfo(idPInfoMap: Map<String, Any?>?) {
        if (idPInfoMap == null) {
            return
        }
        storage[LAUNCHING_IDP_KEY] = idPInfoMap
    }

    fun setLocalizedStringContainer(localizedStringContainer: LocalizedStringContainer?) {
        storage[LOCALIZED_STRING_CONTAINER_KEY] = localizedStringContainer
    }

    fun setThirdAuthProvider(authProvider: AuthProvider?) {
        storage[THIRD_AUTH_PROVIDER_KEY] = authProvider
    }

    fun setThirdAuthProviderConfiguration(authProviderConfiguration: AuthProviderConfiguration?) {
        storage[THIRD_AUTH_PROVIDER_CONFIGURATION_KEY] = authProviderConfiguration
    }
}
