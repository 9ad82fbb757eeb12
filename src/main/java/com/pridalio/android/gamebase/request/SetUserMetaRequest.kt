/*
 * Base for requests to the presence domain's setUserMeta API; subclasses add the payload.
 */
package com.pridalio.android.gamebase.request

open class SetUserMetaRequest(baseInfo: AnalyticsRequestBaseInfo) : PresenceApiRequest(REQUEST_SET_USER_META, baseInfo) {
    companion object {
        const val REQUEST_SET_USER_META = "setUserMeta"
    }
}
