package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 * Makes an object representing the complete purchase presence API request.
 *
 * @param gameUserData Additional information for user's item purchase data
 * @param baseInfo An AnalyticsRequestBaseInfo object containing base info(appId, clientVersion, serverApiVersion, userId...) of the API request
 * @param paymentSeq Payment sequence of the purchase
 */

class CompletePurchaseRequest(paymentSeq: String, gameUserData: GameUserData?, baseInfo: AnalyticsRequestBaseInfo) :
    PresenceApiRequest(REQUEST_PAYMENT_STATUS, baseInfo) {

    init {
        // With no user data the userMetaData key is left out entirely.
        gameUserData?.let {
            // Uses the literal key rather than RequestKeys.USER_META_DATA; both hold the same
            // name.
            setPayload("userMetaData", it.toMap())
        }

        // paySeq is always sent, even when user data is absent.
        setPayload("paySeq", paymentSeq)
    }

    companion object {
        private const val REQUEST_PAYMENT_STATUS = "completePurchase"
    }
}
