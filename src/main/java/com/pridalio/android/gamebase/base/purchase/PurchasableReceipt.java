/*
 * A receipt whose public fields Gson reads and writes as its JSON form, through ValueObject. It
 * implements ProductInfo with getters for gamebaseProductId, marketItemId and userId. Only the
 * product id and the user id have setters, so ProductInfo code can fill in those two after a
 * receipt is read. PurchasableSubscriptionStatus inherits all of these fields.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.productinfo.ProductInfo;

/**
 * A purchase that the store confirmed; its fields are its JSON form.
 */
public class PurchasableReceipt extends ValueObject implements ProductInfo {
    public long itemSeq;
    public float price;
    public String currency;
    public String paymentSeq;
    public String purchaseToken;
    public String marketItemId;
    public String productType;
    public String userId;
    public String paymentId;
    public String originalPaymentId;
    public String payload;
    public long purchaseTime;
    public long expiryTime;
    public String gamebaseProductId;
    public String storeCode;
    public String purchaseType;

    @Override
    public String getGamebaseProductId() {
        return gamebaseProductId;
    }

    @Override
    public void setGamebaseProductId(String gamebaseProductId) {
        // This writes the public field itself, so the new id appears in toJsonString output.
        this.gamebaseProductId = gamebaseProductId;
    }

    @Override
    public String getMarketItemId() {
        return marketItemId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
