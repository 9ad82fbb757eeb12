package com.pridalio.android.gamebase.buildinfo

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import com.pridalio.android.gamebase.reportInternalError
import com.pridalio.android.gamebase.util3.encodeIfNeeded

import java.io.UnsupportedEncodingException

/**
 * check if Contact available
 * @param csType  contact type : Gamebase or Toast or Custom
 * @param userId  Gamebase User Id
 * @param accessToken  User's accessToken
 * @return true : If the availability information is valid, false : If the availability information is invalid
 */
fun isContactAvailable(csType: String?, userId: String?, accessToken: String?): Boolean {
    return checkContactAvailable(csType, userId, accessToken)
}

/**
 * Builds the parameters passed to the contact URL
 * @param csType  contact type : Gamebase or Toast or Custom
 * @param gamebaseSystemInfo  gamebase system info
 * @param configuration contact configuration
 * @return  Map of parameter passed to URL CS
 */
@Throws(UnsupportedEncodingException::class)
fun buildContactParams(
    csType: String?, gamebaseSystemInfo: GamebaseSystemInfo, configuration: ContactConfiguration? = null
): HashMap<String, String> {
    val params = HashMap<String, String>()
    // A null or empty csType gives NONE, and an unknown name gives NOT_DEFINED. Neither adds
    // parameters, so the map comes back empty.
    val contactUrlType = parseContactUrlType(csType)
    when (contactUrlType) {
        ContactUrlType.GAMEBASE -> {
            // Nullable Parameters
            val storeCode = gamebaseSystemInfo.storeCode
            if (storeCode != null) {
                params["storeCode"] = storeCode.encodeIfNeeded()
            }

            // Values that may be null go through toString and become the text "null" rather than
            // being omitted; only storeCode is left out when null.
            params["clientVersion"] = gamebaseSystemInfo.appVersion.toString().encodeIfNeeded()
            params["sdkVersion"] = gamebaseSystemInfo.sdkVersion.encodeIfNeeded()
            params["deviceModel"] = gamebaseSystemInfo.deviceModel.toString().encodeIfNeeded()
            params["osVersion"] = gamebaseSystemInfo.osVersion.encodeIfNeeded()
            params["deviceCountryCode"] = gamebaseSystemInfo.countryCodeOfDevice.encodeIfNeeded()
            params["usimCountryCode"] = gamebaseSystemInfo.countryCodeOfUSIM.encodeIfNeeded()
            params["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encodeIfNeeded()

            val extraData = configuration?.extraData

            // extraData is added only when it is non-empty. It is sent as JSON, then encoded like
            // the other values.
            if (extraData != null && extraData.isNotEmpty()) {
                val extraDataJson = JsonUtil.toJson(configuration!!.extraData)
                params["extraData"] = extraDataJson.encodeIfNeeded()
            }
        }

        ContactUrlType.CUSTOM -> {
        }

        ContactUrlType.TOAST -> {
        }

        else -> {
        }
    }
    return params
}

/**
 * valueOf matches the exact constant name, so case differences such as "gamebase" fall through to
 * NOT_DEFINED.
 */
private fun parseContactUrlType(type: String?): ContactUrlType {
    return if (type.isNullOrEmpty()) {
        ContactUrlType.NONE
    } else {
        try {
            ContactUrlType.valueOf(type)
        } catch (e: IllegalArgumentException) {
            ContactUrlType.NOT_DEFINED
        }
    }
}

private fun checkContactAvailable(
    csType: String?, userId: String?, accessToken: String?
): Boolean {
    var available = false

    // Being logged in requires both the user id and the access token to be non-empty.
    val logged = userId.isNullOrEmpty().not() && accessToken.isNullOrEmpty().not()
    val contactUrlType = parseContactUrlType(csType)

    when (contactUrlType) {
        // CUSTOM still returns false. Unlike NONE and NOT_DEFINED, it does not log or report an
        // error.
        ContactUrlType.CUSTOM -> {
            // The parameter is not included but is not an error.
        }

        ContactUrlType.TOAST, ContactUrlType.GAMEBASE -> {
            // Requires userId and accessToken
            available = logged
        }

        else -> {
            // This branch covers NONE and NOT_DEFINED: it logs a warning, reports an internal
            // error, and returns false.
            val msg = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", msg)
            reportInternalError("GamebaseContact.requestContactURL", msg)
        }
    }
    return available
}
