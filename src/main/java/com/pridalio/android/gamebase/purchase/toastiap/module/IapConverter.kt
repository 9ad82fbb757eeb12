/*
 * Maps the in-app purchase SDK's product, purchase, subscription-status and result objects onto
 * Gamebase's item, receipt and status types and its error format. Each converter builds a fresh
 * target with apply and copies fields one by one. They share two helpers: parseItemSeq turns
 * sequence strings into numbers, and extractGamebaseProductId reads the Gamebase product id back
 * out of the JSON payload stored in a purchase's extras. The object keeps no state, so calls may
 * come in any order.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapProduct
import com.cynovio.android.iap.IapProductDetails
import com.cynovio.android.iap.IapPurchase
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapSubscriptionStatus
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

// NHN Cloud IAP SDK 데이터 형식을 Gamebase IAP Add-on 형식으로 변환하는 함수들.
internal object IapConverter {
    /**
     * A sequence string that is not a valid Long gives -1 instead of throwing; for example
     * "1000123" gives 1000123 and "abc" gives -1.
     */
    private fun parseItemSeq(itemSeqString: String): Long = itemSeqString.toLongOrNull() ?: -1L

    /**
     * gamebasePayload 문자열에서 Gamebase Product ID를 파싱한다.
     *
     * @param gamebasePayload JSON 형식의 gamebasePayload 문자열
     * @return 파싱된 Gamebase Product ID, 파싱 실패 시 null
     */
    private fun extractGamebaseProductId(gamebasePayload: String?): String? {
        if (gamebasePayload.isNullOrEmpty()) {
            return null;
        }

        // Malformed JSON falls back to an empty object, so the has check fails and null is
        // returned rather than an exception escaping.
        val json = try {
            JSONObject(gamebasePayload)
        } catch (e: Exception) {
            JSONObject()
        }

        if (json.has("gamebaseProductId")) {
            // Any failure while reading the value is swallowed, so the caller sees null, just as
            // for a missing key.
            try {
                return json.getString("gamebaseProductId")
            } catch (e: Exception) {
                // do nothing.
            }
        }

        return null
    }

    /**
     * NHN Cloud IAP SDK `IapProduct` 객체를 [PurchasableItem] 객체로 변환한다.
     **/
    internal fun toPurchasableItem(product: IapProduct) = PurchasableItem().apply {
        // Only catalogue fields are filled here; price and localized fields are left unset, unlike
        // in the IapProductDetails overload.
        marketItemId = product.productId
        itemSeq = parseItemSeq(product.productSequence)
        productType = product.productType
        itemName = product.productTitle
        localizedDescription = product.productDescription
        isActive = product.isActivated
    }

    /**
     * NHN Cloud IAP SDK [IapProductDetails] 객체를 [PurchasableItem] 객체로 변환한다.
     */
    internal fun toPurchasableItem(productDetails: IapProductDetails) = PurchasableItem().apply {
        // localizedTitle reuses productTitle below, so itemName and localizedTitle carry the same
        // text.
        itemSeq = parseItemSeq(productDetails.productSequence)
        price = productDetails.price
        currency = productDetails.priceCurrencyCode
        itemName = productDetails.productTitle
        marketItemId = productDetails.productId
        productType = productDetails.productType
        isActive = productDetails.isActivated
        localizedPrice = productDetails.localizedPrice
        localizedTitle = productDetails.productTitle
        localizedDescription = productDetails.productDescription
    }

    /**
     * NHN Cloud IAP SDK [IapPurchase] 객체를 [PurchasableReceipt] 객체로 변환한다.
     */
    internal fun toPurchasableReceipt(purchase: IapPurchase) = PurchasableReceipt().apply {
        itemSeq = parseItemSeq(purchase.productSeq)
        marketItemId = purchase.productId
        // gamebaseProductId is recovered from the JSON in the gamebasePayload extra. It is null
        // when that extra is absent, is not JSON, or lacks the key.
        gamebaseProductId = extractGamebaseProductId(purchase.getExtra("gamebasePayload"))
        price = purchase.price
        currency = purchase.priceCurrencyCode
        paymentSeq = purchase.paymentSequence
        // The SDK's access token is what becomes the receipt's purchaseToken.
        purchaseToken = purchase.accessToken
        productType = purchase.productType
        paymentId = purchase.paymentId
        originalPaymentId = purchase.originalPaymentId
        payload = purchase.developerPayload
        purchaseTime = purchase.purchaseTime
        expiryTime = purchase.expiryTime
        userId = purchase.userId
        purchaseType = purchase.purchaseType
        storeCode = purchase.storeCode
    }

    /**
     * NHN Cloud IAP SDK [IapSubscriptionStatus] 객체를 [PurchasableSubscriptionStatus]
     * 객체로 변환한다.
     */
    internal fun toPurchasableSubscriptionStatus(status: IapSubscriptionStatus) =
        PurchasableSubscriptionStatus().apply {
            storeCode = status.storeCode
            paymentId = status.paymentId
            originalPaymentId = status.originalPaymentId
            paymentSeq = status.paymentSequence
            marketItemId = status.productId
            itemSeq = parseItemSeq(status.productSeq)
            productType = status.productType
            userId = status.userId
            price = status.price
            currency = status.priceCurrencyCode
            purchaseToken = status.accessToken
            purchaseType = status.purchaseType
            purchaseTime = status.purchaseTime
            expiryTime = status.expiryTime
            payload = status.developerPayload
            statusCode = status.statusCode
            statusDescription = status.statusDescription
            gamebaseProductId =
                extractGamebaseProductId(status.getExtra("gamebasePayload"))
        }

    /**
     * NHN Cloud IAP SDK [IapResult] 객체를 [GamebaseException] 객체로 변환한다.
     */
    internal fun toGamebaseException(result: IapResult, domain: String): GamebaseException {
        // Only result codes 1, 10 and 106 get their own Gamebase codes, and every other code falls
        // to 4201; for example, code 10 yields 4008 and code 5 yields 4201.
        val errorCode: Int = when (result.code) {
            1 -> {
                4002
            }
            10 -> {
                4008
            }
            106 -> {
                4007
            }
            else -> {
                4201
            }
        }
        // The original IAP code, message and cause are kept in the wrapped exception under domain
        // "CynoVioIap".
        return GamebaseError.newError(
            domain,
            errorCode,
            GamebaseException("CynoVioIap", result.code, result.message, result.cause)
        )
    }
}
