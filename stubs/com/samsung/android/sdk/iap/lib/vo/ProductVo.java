// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves
// the payment sheet) unless a test's own call let the next one be paid. Only the members that the
// project calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** A product of the store, read from the JSON that the store answers with. */
public class ProductVo {
    private final String itemId;
    private final String itemName;
    private final Double itemPrice;
    private final String itemPriceString;
    private final String currencyUnit;
    private final String currencyCode;
    private final String itemDesc;
    private final String type;
    private final boolean isConsumable;
    private final String showStartDate;
    private final String showEndDate;
    private final String itemImageUrl;
    private final String itemDownloadUrl;
    private final String reserved1;
    private final String reserved2;
    private final String jsonString;

    public ProductVo(String jsonString) {
        this(ProductVo.parse(jsonString), jsonString);
    }

    static JSONObject parse(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    ProductVo(JSONObject json, String jsonString) {
        this.itemId = json.optString("itemId", null);
        this.itemName = json.optString("itemName", null);
        this.itemPrice = json.has("itemPrice") ? json.optDouble("itemPrice") : null;
        this.itemPriceString = json.optString("itemPriceString", null);
        this.currencyUnit = json.optString("currencyUnit", null);
        this.currencyCode = json.optString("currencyCode", null);
        this.itemDesc = json.optString("itemDesc", null);
        this.type = json.optString("type", null);
        this.isConsumable = json.optBoolean("isConsumable");
        this.showStartDate = json.optString("showStartDate", null);
        this.showEndDate = json.optString("showEndDate", null);
        this.itemImageUrl = json.optString("itemImageUrl", null);
        this.itemDownloadUrl = json.optString("itemDownloadUrl", null);
        this.reserved1 = json.optString("reserved1", null);
        this.reserved2 = json.optString("reserved2", null);
        this.jsonString = jsonString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getType() {
        return type;
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }

    public String getShowStartDate() {
        return showStartDate;
    }

    public String getShowEndDate() {
        return showEndDate;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public String getItemDownloadUrl() {
        return itemDownloadUrl;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public String getJsonString() {
        return jsonString;
    }
}
