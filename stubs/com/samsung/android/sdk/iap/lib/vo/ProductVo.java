// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, nothing owned). Only the members that the project calls.
package com.samsung.android.sdk.iap.lib.vo;

/** A product of the store; the stand-in store sells none, so none is made. */
public class ProductVo {
    private String itemId;
    private String itemName;
    private Double itemPrice;
    private String itemPriceString;
    private String currencyUnit;
    private String currencyCode;
    private String itemDesc;
    private String type;
    private boolean isConsumable;
    private String showStartDate;
    private String showEndDate;
    private String itemImageUrl;
    private String itemDownloadUrl;
    private String reserved1;
    private String reserved2;
    private String jsonString;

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
