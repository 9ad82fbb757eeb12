package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A product that the store sells, joined with its Gamebase product; its fields are its JSON form.
 */
public final class PurchasableItem extends ValueObject {
    public long itemSeq;
    public float price;
    public String currency;
    public String itemName;
    public String marketItemId;
    public String productType;
    public boolean isActive;
    public String localizedPrice;
    public String localizedTitle;
    public String localizedDescription;
    public String gamebaseProductId;

    /**
     * Reads an item from its JSON form, or null when the text is not one.
     */
    public static PurchasableItem from(String json) {
        // Any parse failure gives null instead of throwing. Gson also returns null for null or
        // empty text.
        try {
            return fromJson(json, PurchasableItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
