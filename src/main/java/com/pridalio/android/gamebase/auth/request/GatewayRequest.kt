/*
 * Builds the payload maps for gateway login calls and gives subclasses named setters for them.
 * Subclasses construct the ApiRequest with "gateway" as its first argument and their own API id,
 * then in init put maps from the companion builders into the payload. buildLoginParams first picks
 * a client id through resolveClientId, which consults getSubCodeClientId. It then validates the
 * provider name and that id, and copies only non-empty credential fields. buildDeviceInfo adds a
 * snapshot of app and device details read from GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.util2.StringUtils
import com.pridalio.android.gamebase.util2.getIgnoreCase
import com.pridalio.android.gamebase.websocket2.ApiRequest

open class GatewayRequest constructor(apiId: String, accessToken: String?, serverApiVersion: String, appId: String) : ApiRequest("gateway", apiId, serverApiVersion, appId, accessToken, 10) {
    // The request's parts under the names the gateway requests use.
    protected fun setParam(key: String, value: Any?) = setParameter(key, value)

    /**
     * Writes into the payload rather than the parameters, the same place the login subclasses fill
     * with setPayload.
     */
    protected fun putParam(key: String, value: Any?) = setPayload(key, value)

    /**
     * Hands subclass instances the companion object, so they can reach the builder functions
     * through a property.
     */
    protected val requestHelper: Companion
        get() = Companion

    companion object {

        /**
         * Returns a client id tied to the credential's sub_code, or null when there is no
         * sub_code, the provider is not "line", or the configured map gives an empty id. The sub
         * code is turned into a string with toString because the credential map holds untyped
         * values. The map comes from the configuration using the "channels" and "region"
         * arguments.
         */
        fun getSubCodeClientId(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential2): String? {
            val params = providerCredential.toMap()
            val subCode = params["sub_code"] ?: return null
            if ("line" == providerCredential.providerName) {
                val subCodeClientIdMap = providerConfiguration.getClientIdMap("channels", "region")
                val clientId = subCodeClientIdMap.getIgnoreCase(subCode.toString())
                if (!StringUtils.isEmpty(clientId)) {
                    return clientId
                }
            }
            return null
        }

        /**
         * Chooses the client id by precedence: a non-empty clientId on the credential wins, then a
         * non-empty id from getSubCodeClientId, then the configuration default, with orEmpty
         * turning a null default into an empty string. For example, a "line" credential with no
         * clientId whose sub code maps to "abc" yields "abc" even when a default exists. The
         * sub-code lookup runs even when the credential's id wins, so all three candidates are
         * logged beside the chosen one.
         */
        fun resolveClientId(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential2): String {
            val credentialExtraQueryParamClientId = providerCredential.clientId
            val subCodeClientIdFromConfiguration = getSubCodeClientId(providerConfiguration, providerCredential)

            var clientIdToSend: String

            when {
                !credentialExtraQueryParamClientId.isNullOrEmpty() -> {
                    clientIdToSend = credentialExtraQueryParamClientId
                }
                !subCodeClientIdFromConfiguration.isNullOrEmpty() -> {
                    clientIdToSend = subCodeClientIdFromConfiguration
                }
                else -> {
                    clientIdToSend = providerConfiguration.getClientId().orEmpty()
                }
            }
            Logger.d("AuthRequest", "1) clientId in credential extra params : ${providerCredential.clientId}")
            Logger.d("AuthRequest", "2) configuration clientId By SubCode:  $subCodeClientIdFromConfiguration")
            Logger.d("AuthRequest", "3) configuration default clientId :  ${providerConfiguration.getClientId()}")
            Logger.d("AuthRequest", "--> clientId to send : $clientIdToSend")
            return clientIdToSend
        }

        /**
         * Builds the idPInfo map: idPCode and clientId are always present, while each optional
         * credential field is added only when non-empty, so the server gets missing keys rather
         * than empty strings. resolveClientId runs and logs before the validator checks
         * providerName and the resolved id, so an empty id from the default fallback is caught at
         * that check.
         */
        @JvmStatic
        fun buildLoginParams(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential2): Map<String, Any?> {
            val providerName = providerConfiguration.providerName
            val clientIdToSend = resolveClientId(providerConfiguration, providerCredential)
            val accessToken = providerCredential.accessToken
            val accessTokenSecret = providerCredential.accessTokenSecret
            val authorizationCode = providerCredential.authorizationCode
            val authorizationProtocol = providerCredential.authorizationProtocol
            val codeVerifier = providerCredential.codeVerifier
            val subCode = providerCredential.subCode
            val session = providerCredential.memberOneTimeSession
            val extraParams = providerCredential.extraParams
            ArgumentValidator.validateNotEmpty(providerName, "providerName")
            ArgumentValidator.validateNotEmpty(clientIdToSend, "clientId")
            val request = HashMap<String, Any?>()
            request["idPCode"] = providerName
            request["clientId"] = clientIdToSend
            if (!StringUtils.isEmpty(accessToken)) {
                request["accessToken"] = accessToken
            }
            if (!StringUtils.isEmpty(accessTokenSecret)) {
                request["accessTokenSecret"] = accessTokenSecret
            }
            if (!StringUtils.isEmpty(authorizationCode)) {
                request["authorizationCode"] = authorizationCode
            }
            if (!StringUtils.isEmpty(subCode)) {
                request["subCode"] = subCode
            }
            if (!StringUtils.isEmpty(session)) {
                request["session"] = session
            }
            if (!StringUtils.isEmpty(codeVerifier)) {
                request["codeVerifier"] = codeVerifier
            }
            if (!StringUtils.isEmpty(authorizationProtocol)) {
                request["authorizationProtocol"] = authorizationProtocol
            }
            if (extraParams != null) {
                // extraParams is nested as one value under the "extraParams" key, not merged into
                // the top level.
                request.putAll(hashMapOf("extraParams" to extraParams))
            }
            return request
        }

        /**
         * Builds the tokenInfo map with the same key names as the login map, requiring a non-empty
         * provider name and access token and adding subCode only when non-empty.
         */
        fun buildTokenParams(providerName: String, accessToken: String, subCode: String?, authExtraParams: Map<String, Any>?): Map<String, Any?> {
            ArgumentValidator.validateNotEmpty(providerName, "providerName")
            ArgumentValidator.validateNotEmpty(accessToken, "accessToken")
            val request = HashMap<String, Any?>()
            request["idPCode"] = providerName
            request["accessToken"] = accessToken
            if (!StringUtils.isEmpty(subCode)) {
                request["subCode"] = subCode
            }
            // Only null is checked here, so an empty extra-params map is still sent.
            if (authExtraParams != null) {
                request.putAll(hashMapOf("extraParams" to authExtraParams))
            }
            return request
        }

        /**
         * Returns a new map on each call, holding a snapshot of app, device, network and SDK
         * details from the GamebaseSystemInfo singleton; the login requests send it under
         * "member".
         */
        @JvmStatic
        fun buildDeviceInfo(): Map<String, Any?> {
            return hashMapOf(
                    "clientVersion" to GamebaseSystemInfo.getInstance().appVersion,
                    "deviceCountryCode" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
                    "deviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
                    "deviceModel" to GamebaseSystemInfo.getInstance().deviceModel,
                    "osCode" to GamebaseSystemInfo.getInstance().osCodeForGamebaseServer,
                    "osVersion" to GamebaseSystemInfo.getInstance().osVersion,
                    "deviceLanguage" to GamebaseSystemInfo.getInstance().deviceLanguageCode,
                    "displayLanguage" to GamebaseSystemInfo.getInstance().displayLanguageCode,
                    "network" to GamebaseSystemInfo.getInstance().networkName,
                    "sdkVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
                    "storeCode" to GamebaseSystemInfo.getInstance().storeCode,
                    "telecom" to GamebaseSystemInfo.getInstance().networkOperatorName,
                    "usimCountryCode" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM,
                    "uuid" to GamebaseSystemInfo.getInstance().guestUUID)
        }
    }
}
