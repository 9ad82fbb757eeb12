/*
 * Holds a product type, a user id, and a price as micro-units plus a currency code. It is built
 * either by decoding a Base64 JSON payload or directly from values passed by a subclass. toJson
 * adds the two price keys to the parent's object, which feeds toPrettyString, toCompactString and
 * toString.
 */
package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 일반 결제 요청에 사용되는 Payload
 */
public class UnreservedPurchasePayload extends PurchasePayload {
    private static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";

    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * 생성자
     *
     * @param encodedPayload Base64로 인코딩된 payload
     * @throws JSONException JSONParsing Exception
     */
    UnreservedPurchasePayload(String encodedPayload) throws JSONException {
        this(new JSONObject(new String(Base64.decode(encodedPayload, Base64.NO_WRAP))));
    }

    /**
     * 생성자
     *
     * @param productType 상품 타입
     * @param priceAmountMicros 가격 (가격 * 백만)
     * @param priceCurrencyCode 통화코드
     * @param userId 앱에서 사용되는 사용자 ID
     */
    protected UnreservedPurchasePayload(@NonNull String productType,
                                        long priceAmountMicros,
                                        @NonNull String priceCurrencyCode,
                                        @NonNull String userId) {
        // Used by subclasses that already know the price. LegacyPayload calls it with CONSUMABLE
        // as the product type.
        super(productType, userId);
        // Micros are the price times one million: 1.99 is stored as 1990000, and 0.5 as 500000.
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt leaves out a key whose value is null. A null currency code therefore yields JSON
        // without priceCurrencyCode, while the primitive price is always written.
        return super.toJson()
                .putOpt(KEY_PRICE_AMOUNT_MICROS, this.priceAmountMicros)
                .putOpt(KEY_PRICE_CURRENCY_CODE, this.priceCurrencyCode);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    private UnreservedPurchasePayload(JSONObject payload) throws JSONException {
        super(payload);
        // Throws JSONException when priceAmountMicros is missing or cannot be read as a number.
        this.priceAmountMicros = payload.getLong(KEY_PRICE_AMOUNT_MICROS);
        this.priceCurrencyCode = payload.getString(KEY_PRICE_CURRENCY_CODE);
    }

    @NonNull
    @Override
    public String toString() {
        return "UnreservedPurchasePayload: " + toPrettyString();
    }
}
