/*
 * Holds one store product's catalog details as an immutable value built through the nested
 * Builder. The builder takes chained setters in any order. build then checks that the ID, name,
 * type, price, price string, currency code and currency unit are present before calling the
 * private constructor. The description, display dates, URLs and both reserved strings may stay
 * null. PurchaseClientHelper fills one from each store product record it keeps.
 */
package com.cynovio.android.iap.galaxy.client;

import com.cynovio.android.util.Validate;

public class ProductInfo
{
    private final String productId;
    private final String productName;
    /**
     * Boxed, but build rejects a null price, so it is never null in a built instance.
     */
    private final Double price;
    private final String priceString;
    private final String currencyUnit;
    private final String currencyCode;
    private final String itemDesc;
    private final String productType;
    /**
     * Set from a primitive boolean in the constructor, so it is never null and isConsumable can
     * unbox it directly.
     */
    private final Boolean consumable;
    private final String showStartDate;
    private final String showEndDate;
    private final String imageUrl;
    private final String downloadUrl;
    private final String reserved1;
    private final String reserved2;

    public String getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public Double getPrice()
    {
        return price;
    }

    public String getPriceString()
    {
        return priceString;
    }

    public String getCurrencyUnit()
    {
        return currencyUnit;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getItemDesc()
    {
        return itemDesc;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getProductType()
    {
        return productType;
    }

    public String getReserved1()
    {
        return reserved1;
    }

    public String getReserved2()
    {
        return reserved2;
    }

    public String getShowEndDate()
    {
        return showEndDate;
    }

    public String getShowStartDate()
    {
        return showStartDate;
    }

    public boolean isConsumable()
    {
        return consumable;
    }

    /**
     * consumable is a primitive here, so the builder's Boolean is unboxed at the call in build.
     * The notNull check there runs before that unboxing.
     */
    private ProductInfo(String productId, String productName, Double price, String priceString, String currencyUnit, String currencyCode, String itemDesc, String productType,
        boolean isConsumable, String showStartDate, String showEndDate, String imageUrl, String downloadUrl, String reserved1, String reserved2)
    {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.priceString = priceString;
        this.currencyUnit = currencyUnit;
        this.currencyCode = currencyCode;
        this.itemDesc = itemDesc;
        this.productType = productType;
        this.consumable = isConsumable;
        this.showStartDate = showStartDate;
        this.showEndDate = showEndDate;
        this.imageUrl = imageUrl;
        this.downloadUrl = downloadUrl;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    public static class Builder
    {
        private String productId;
        private String productName;
        private Double price;
        private String priceString;
        private String currencyUnit;
        private String currencyCode;
        private String itemDesc;
        private String productType;
        private String showStartDate;
        private String showEndDate;
        private String imageUrl;
        private String downloadUrl;
        private String reserved1;
        private String reserved2;
        /**
         * Defaults to TRUE, so a product counts as consumable unless setConsumable(false) is
         * called. The setter takes a primitive, so it cannot store null.
         */
        private Boolean consumable = Boolean.TRUE;

        public Builder()
        {
        }

        public Builder setPrice(Double price)
        {
            this.price = price;
            return this;
        }

        public Builder setCurrencyUnit(String currencyUnit)
        {
            this.currencyUnit = currencyUnit;
            return this;
        }

        public Builder setPriceString(String priceString)
        {
            this.priceString = priceString;
            return this;
        }

        public Builder setItemDesc(String itemDesc)
        {
            this.itemDesc = itemDesc;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl)
        {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setProductId(String productId)
        {
            this.productId = productId;
            return this;
        }

        public Builder setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setProductName(String productName)
        {
            this.productName = productName;
            return this;
        }

        public Builder setProductType(String productType)
        {
            this.productType = productType;
            return this;
        }

        public Builder setReserved1(String reserved1)
        {
            this.reserved1 = reserved1;
            return this;
        }

        public Builder setReserved2(String reserved2)
        {
            this.reserved2 = reserved2;
            return this;
        }

        public Builder setShowEndDate(String showEndDate)
        {
            this.showEndDate = showEndDate;
            return this;
        }

        public Builder setShowStartDate(String showStartDate)
        {
            this.showStartDate = showStartDate;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode)
        {
            this.currencyCode = currencyCode;
            return this;
        }

        public Builder setConsumable(boolean consumable)
        {
            this.consumable = consumable;
            return this;
        }

        /**
         * The checks run in the order written and the first failing one stops the build with its
         * message. For example, productId "a" with productName "" fails at the name check before
         * type or price are looked at. Required strings must be non-empty, while the optional
         * fields are copied as they are.
         */
        public ProductInfo build()
        {
            //required argument
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productName, "Product Name cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "ProductType cannot be null or empty.");
            // Price only has to be non-null, so a value of 0.0 passes.
            Validate.notNull(price, "Price cannot be null or empty.");
            Validate.notNullOrEmpty(priceString, "PriceString cannot be null or empty.");
            Validate.notNullOrEmpty(currencyCode, "CurrencyCode cannot be null or empty.");
            Validate.notNullOrEmpty(currencyUnit, "CurrencyUnit cannot be null or empty.");
            Validate.notNull(consumable, "IsConsumable cannot be null or empty.");

            return new ProductInfo(productId, productName, price, priceString, currencyUnit, currencyCode, itemDesc, productType, consumable, showStartDate, showEndDate, imageUrl,
                downloadUrl, reserved1, reserved2);
        }
    }
}
