package com.cynovio.android.iap.galaxy.client;

import com.cynovio.android.util.Validate;

/**
 * {@link GalaxyPurchase} is a purchase class of Galaxy IAP service.
 */
public class GalaxyPurchase {
    /**
     * All fields are final and set only through Builder.build(), so an instance never changes
     * after it is created.
     */
    private final String productId;
    private final String productName;
    private final Double price;
    private final String priceString;
    private final String currencyUnit;
    private final String currencyCode;
    private final String productDescription;
    private final String productType;
    /**
     * Kept boxed to match the Builder, but it is never null here, because the constructor takes a
     * primitive boolean.
     */
    private final Boolean consumable;
    private final String paymentId;
    private final String purchaseId;
    private final String productTitle;
    private final String purchaseDate;
    private final String purchaseData;
    private final String purchaseState;
    private final String subscriptionPeriod;
    private final String productGroup;
    private final String productTag;
    private final String packageName;
    private final String orderStatus;
    private final String receipt;
    /**
     * What the store reports beside the purchase, set by the Builder after construction.
     */
    private String passThroughParam;
    private String orderId;
    private String downloadUrl;
    private String verifyUrl;
    private String udpSignature;
    private String reserved1;

    /**
     * Returns the parameter that the purchase request passed through the store: the encoded
     * developer payload.
     *
     * @return the pass-through parameter, or null
     */
    public String getPassThroughParam() {
        return passThroughParam;
    }

    /**
     * Returns the store's order ID of the purchase.
     *
     * @return the order ID, or null
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns a currency code for iap products.
     *
     * @return the currency code
     * @see #getCurrencyUnit()
     */
    public String getCurrencyCode() {
        // Paired with getCurrencyUnit(). build() requires both to be non-empty, so neither returns
        // null or an empty string.
        return currencyCode;
    }

    /**
     * Returns a currency unit for iap products.
     *
     * @return the currency unit
     * @see #getCurrencyCode()
     */
    public String getCurrencyUnit() {
        return currencyUnit;
    }

    /**
     * Returns the purchase data.
     *
     * @return the purchase data
     * @see #getPurchaseState()
     */
    public String getPurchaseData() {
        // May be null, because build() does not validate purchaseData.
        return purchaseData;
    }

    /**
     * Returns an IAP product title.
     *
     * @return the product title
     */
    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Returns the payment ID of an IAP product.
     *
     * @return the payment id
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * Returns a numeric offer price of an IAP product.
     *
     * @return the price
     * @see #getPriceString()
     */
    public Double getPrice() {
        // Never null, because build() rejects a null price. Its value is not range-checked, so
        // zero or a negative number passes.
        return price;
    }

    /**
     * Returns a string for the formatted price of a products.
     *
     * @return price string
     */
    public String getPriceString() {
        // Never null or empty; build() checks it separately from getPrice(), so the two are not
        // checked against each other.
        return priceString;
    }

    /**
     * Returns a description of an IAP product.
     *
     * @return the product description
     */
    public String getProductDescription() {
        return productDescription;
    }

    /**
     * Returns a subscription period of an IAP product.
     *
     * @return the subscription period
     */
    public String getSubscriptionPeriod() {
        // May be null; build() does not require a subscription period, even for subscription
        // product types.
        return subscriptionPeriod;
    }

    /**
     * Returns a product ID assigned to an IAP product.
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Returns a purchase state of an IAP product.
     *
     * @return the purchase state
     * @see #getPurchaseData()
     */
    public String getPurchaseState() {
        // May be null, because build() does not validate purchaseState.
        return purchaseState;
    }

    /**
     * Returns a product name of an IAP product.
     *
     * @return the product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Returns a product type of an IAP product.
     *
     * @return the product type
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Returns the purchase date of an IAP product.
     *
     * @return the purchase date
     */
    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * Returns the purchase id of an IAP product.
     *
     * @return the purchase id
     */
    public String getPurchaseId() {
        // Never null or empty; build() requires it together with paymentId and purchaseDate.
        return purchaseId;
    }

    /**
     * Returns the receipt of an IAP product.
     *
     * @return the receipt
     */
    public String getReceipt() {
        // Never null or empty; build() requires a receipt.
        return receipt;
    }

    /**
     * Returns the product group of an IAP product.
     *
     * @return the product group
     */
    public String getProductGroup() {
        // productGroup, productTag, orderStatus and packageName are optional in build() and may be
        // null.
        return productGroup;
    }

    /**
     * Returns the product tag of an IAP product.
     *
     * @return the product tag
     */
    public String getProductTag() {
        return productTag;
    }

    /**
     * Returns the order status in an IAP product.
     *
     * @return the order status
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Returns the package name in an IAP product.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns whether or not the product is consumable.
     *
     * @return {@code true} if the product is consumable, otherwise {@code false}
     */
    public boolean isConsumable() {
        // Unboxing cannot throw here, because consumable is always assigned from a primitive.
        return consumable;
    }

    /**
     * Most parameters are Strings in a fixed order, so swapping two of them still compiles. Keep
     * this order in step with the call in Builder.build().
     */
    private GalaxyPurchase(String productId, String productName, Double price, String priceString,
                           String currencyUnit, String currencyCode, String productDescription,
                           String productType, boolean consumable, String paymentId,
                           String purchaseId, String productTitle, String purchaseDate,
                           String purchaseData, String purchaseState,
                           String subscriptionPeriod, String productGroup, String productTag,
                           String packageName, String orderStatus, String receipt) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.priceString = priceString;
        this.currencyUnit = currencyUnit;
        this.currencyCode = currencyCode;
        this.productDescription = productDescription;
        this.productType = productType;
        this.consumable = consumable;
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
        this.productTitle = productTitle;
        this.purchaseDate = purchaseDate;
        this.purchaseData = purchaseData;
        this.purchaseState = purchaseState;
        this.subscriptionPeriod = subscriptionPeriod;
        this.productGroup = productGroup;
        this.productTag = productTag;
        this.packageName = packageName;
        this.orderStatus = orderStatus;
        this.receipt = receipt;
    }

    /**
     * Mutable and not thread-safe; one Builder may be reused, and each build() copies the current
     * values into a new instance.
     */
    public static class Builder {
        private String productId;
        private String productName;
        private Double price;
        private String priceString;
        private String currencyUnit;
        private String currencyCode;
        private String productDescription;
        private String productType;
        private String paymentId;
        private String purchaseId;
        private String productTitle;
        private String purchaseDate;
        private String purchaseData;
        private String purchaseState;
        private String subscriptionPeriod;
        private String productGroup;
        private String productTag;
        private String packageName;
        private String orderStatus;
        private String receipt;
        private String passThroughParam;
        private String orderId;
        private String downloadUrl;
        private String verifyUrl;
        private String udpSignature;
        private String reserved1;

        public Builder setPassThroughParam(String passThroughParam) {
            this.passThroughParam = passThroughParam;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setVerifyUrl(String verifyUrl) {
            this.verifyUrl = verifyUrl;
            return this;
        }

        public Builder setUdpSignature(String udpSignature) {
            this.udpSignature = udpSignature;
            return this;
        }

        public Builder setReserved1(String reserved1) {
            this.reserved1 = reserved1;
            return this;
        }

        /**
         * Defaults to TRUE, so a purchase is treated as consumable unless setConsumable(false) is
         * called.
         */
        private Boolean consumable = Boolean.TRUE;

        /**
         * Sets the offer price of an IAP product.
         *
         * @param price The price to set
         * @return a Builder object.
         * @see #setPriceString(String)
         */
        public Builder setPrice(Double price) {
            this.price = price;
            return this;
        }

        /**
         * Sets the currency unit for iap products.
         *
         * @param CurrencyUnit The CurrencyUnit to set
         * @return a Builder object.
         * @see #setCurrencyCode(String currencyCode)
         */
        public Builder setCurrencyUnit(String CurrencyUnit) {
            // The parameter name is capitalised but is stored as currencyUnit.
            this.currencyUnit = CurrencyUnit;
            return this;
        }

        /**
         * Sets the purchase data.
         *
         * @param purchaseData The purchase data to set
         * @return a Builder object.
         */
        public Builder setPurchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * Sets the product title of an IAP product.
         *
         * @param productTitle The product title to set
         * @return a Builder object.
         */
        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        /**
         * Sets the payment id of an IAP product.
         *
         * @param paymentId The payment ID to set
         * @return a Builder object.
         */
        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * Sets the formatted price of an IAP product.
         *
         * @param priceString The formatted price to set
         * @return a Builder object.
         * @see #setPrice(Double)
         */
        public Builder setPriceString(String priceString) {
            this.priceString = priceString;
            return this;
        }

        /**
         * Sets the description of an IAP product.
         *
         * @param productDescription The description to set
         * @return a Builder object.
         */
        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        /**
         * Sets the subscription period for an IAP product.
         *
         * @param subscriptionPeriod The subscription period to set
         * @return a Builder object.
         */
        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        /**
         * Sets the product id of an IAP product.
         *
         * @param productId The product id to set
         * @return a Builder object.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets the purchase state for an IAP product.
         *
         * @param purchaseState The purchase state to set
         * @return a Builder object.
         * @see #setPurchaseData(String)
         */
        public Builder setPurchaseState(String purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        /**
         * Sets the name of an IAP product.
         *
         * @param productName The product name to set
         * @return a Builder object.
         */
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * Sets the product type of an IAP product.
         *
         * @param productType The product type to set
         * @return a Builder object.
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Sets the purchase date of an IAP product.
         *
         * @param purchaseDate The purchase date to set
         * @return a Builder object.
         */
        public Builder setPurchaseDate(String purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        /**
         * Sets the purchase id of an IAP product.
         *
         * @param purchaseId The purchase id to set
         * @return a Builder object.
         */
        public Builder setPurchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        /**
         * Sets the receipt of an IAP product.
         *
         * @param receipt The receipt to set
         * @return a Builder object.
         */
        public Builder setReceipt(String receipt) {
            this.receipt = receipt;
            return this;
        }

        /**
         * Sets the product group of an IAP product.
         *
         * @param productGroup The product group to set
         * @return a Builder object.
         */
        public Builder setProductGroup(String productGroup) {
            this.productGroup = productGroup;
            return this;
        }

        /**
         * Sets the product tag of an IAP product.
         *
         * @param productTag The product tag to set
         * @return a Builder object.
         */
        public Builder setProductTag(String productTag) {
            this.productTag = productTag;
            return this;
        }

        /**
         * Sets the order status of an IAP product.
         *
         * @param orderStatus The order status to set
         * @return a Builder object.
         */
        public Builder setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
            return this;
        }

        /**
         * Sets the package name of an IAP product.
         *
         * @param packageName The package name to set
         * @return a Builder object.
         */
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Required by build(); it is checked separately from currencyUnit.
         */
        public Builder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Sets the product is consumable.
         * The default value is {@code true}.
         *
         * @param isConsumable {@code true} if the product is consumable, otherwise {@code false}
         * @return a Builder object.
         */
        public Builder setConsumable(boolean isConsumable) {
            // Takes a primitive, so consumable can never become null through the public API.
            this.consumable = isConsumable;
            return this;
        }

        /**
         * Throws on the first failing check in the order listed, so only that field's message is
         * reported. productDescription, productTitle, purchaseData, purchaseState,
         * subscriptionPeriod, productGroup, productTag, packageName and orderStatus are not
         * checked.
         */
        public GalaxyPurchase build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productName, "Product Name cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "ProductType cannot be null or empty.");
            Validate.notNullOrEmpty(purchaseId, "PurchaseId cannot be null or empty.");
            Validate.notNullOrEmpty(paymentId, "PaymentId cannot be null or empty.");
            Validate.notNullOrEmpty(purchaseDate, "PurchaseDate cannot be null or empty.");
            // Only a null check, since a Double cannot be empty. The message still says "or
            // empty".
            Validate.notNull(price, "Price cannot be null or empty.");
            Validate.notNullOrEmpty(priceString, "PriceString cannot be null or empty.");
            Validate.notNullOrEmpty(currencyCode, "CurrencyCode cannot be null or empty.");
            Validate.notNullOrEmpty(currencyUnit, "CurrencyUnit cannot be null or empty.");
            // Cannot fail, because consumable starts as TRUE and is only ever set from a
            // primitive.
            Validate.notNull(consumable, "IsConsumable cannot be null or empty.");
            Validate.notNullOrEmpty(receipt, "mReceipt cannot be null or empty.");
            // Arguments must follow the constructor's parameter order. Note that consumable comes
            // between productType and paymentId.
            GalaxyPurchase purchase = new GalaxyPurchase(productId, productName, price, priceString, currencyUnit,
                    currencyCode, productDescription, productType, consumable, paymentId,
                    purchaseId, productTitle, purchaseDate, purchaseData,
                    purchaseState, subscriptionPeriod, productGroup, productTag, packageName,
                    orderStatus, receipt);
            purchase.passThroughParam = passThroughParam;
            purchase.orderId = orderId;
            purchase.downloadUrl = downloadUrl;
            purchase.verifyUrl = verifyUrl;
            purchase.udpSignature = udpSignature;
            purchase.reserved1 = reserved1;
            return purchase;
        }
    }
}
