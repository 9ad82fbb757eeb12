/*
 * Builds the launching-service request that fetches image notices. The constructor passes
 * API_NAME, the server API version and the app id from GamebaseSystemInfo to ApiRequest. The init
 * block then copies the device, store and language details into request parameters.
 */
package com.pridalio.android.gamebase.imagenoticeapi

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

class ImageNoticesRequest(categoryNames: List<String>?) : ApiRequest(
    "launching",
    API_NAME,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    5
) {

    init {
        setParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        setParameter("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        // storeCode and deviceLanguageCode are forced non-null here, so a null value throws
        // NullPointerException while the request is being constructed.
        setParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        setParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        setParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        setParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        setParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)

        // A null list turns filtering off; any non-null list, even an empty one, sets
        // filterCategory to true and sends the names as given.
        if (categoryNames == null) {
            setParameter("filterCategory", false)
        } else {
            setParameter("filterCategory", true)
            setParameter("categoryNames", categoryNames)
        }
    }

    companion object {
        const val API_NAME: String = "getImageNotices"
    }
}
