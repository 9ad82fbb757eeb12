package com.cynovio.android.iap;

import com.cynovio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents in-app purchase product detail information.
 * <p>
 * The detail information includes title, description, and price.
 * <p>
 * 인앱 결제의 상품에 대한 상세 정보
 */
public class IapProductDetails extends IapProduct {

    /**
     * Key for free trial period field.
     * <p>
     * 무료 사용 기간
     */
    private static final String KEY_FREE_TRIAL_PERIOD = "freeTrialPeriod";

    /**
     * Key for price amount micros field.
     */
    private static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";

    /**
     * Key for price field.
     */
    private static final String KEY_PRICE = "price";

    /**
     * Key for price currency code field.
     */
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";

    /**
     * Key for localized price field.
     * <p>
     * 로컬라이징된 통화 표시 (价格, 가격, ￦1,100, US$ 1.10)
     * (가격안내를 표시하기 위한 정보)
     */
    private static final String KEY_LOCALIZED_PRICE = "localizedPrice";

    /**
     * Key for subscription period field.
     * <p>
     * 구독 지속기간
     */
    private static final String KEY_SUBSCRIPTION_PERIOD = "subscriptionPeriod";

    /**
     * [Optional] The price for the product (defined in micro-units).
     * <p>
     * Micro-unit 단위로 가격을 정의함
     */
    private final long priceAmountMicros;

    /**
     * [Optional] The price for the product.
     */
    private final float price;

    /**
     * [Optional] The currency code for the product.<br>
     * (ex. "CAD," "usd", "krw")
     */
    private final String priceCurrencyCode;

    /**
     * [Optional] The localized price for the product.
     * <p>
     * 로컬라이징된 통화 표시 (价格, 가격, ￦1,100, US$ 1.10)
     * (가격안내를 표시하기 위한 정보)
     */
    private final String localizedPrice;

    /**
     * [Optional] The period of subscription time.<br>
     * (ex P1W (1 week))
     */
    private final String subscriptionPeriod;

    /**
     * [Optional] The free trial period of subscription time.<br>
     * (ex P1W (1 week))
     */
    private final String freeTrialPeriod;

    /**
     * [Optional] Extra values by its key.
     * <p>
     * This field can be modified to return custom values.
     */
    private Map<String, Object> extras;

    /**
     * Creates a new in-app product details instance.
     *
     * @param product the product
     * @param priceAmountMicros the price amount micros
     * @param price the price
     * @param priceCurrencyCode the currency code
     * @param localizedPrice the localized price
     * @param subscriptionPeriod the subscription period
     * @param freeTrialPeriod the free trial period
     * @param extras the extras
     */
    IapProductDetails(IapProduct product,
                      long priceAmountMicros,
                      float price,
                      String priceCurrencyCode,
                      String localizedPrice,
                      String subscriptionPeriod,
                      String freeTrialPeriod,
                      Map<String, Object> extras) {
        // The base product fields come from a product that has already been built and validated.
        super(product);

        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localizedPrice = localizedPrice;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;

        // The extras are copied into a new HashMap, so changes the caller makes later are not
        // seen. A null map stays null.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    /**
     * Gets extra value by key <tt>extraKey</tt>.
     *
     * @param extraKey the extra key
     * @return the extra value
     */
    public Object getExtra(String extraKey) {
        // Returns null both when there are no extras and when the key is missing.
        if (extras == null) {
            return null;
        }

        return extras.get(extraKey);
    }

    /**
     * Gets free trial period for the product.
     *
     * @return the free trial period
     */
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * Gets localized price for the product.
     *
     * @return the localized price
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * Gets price for the product.
     *
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * Gets price for the product in micro-units.
     *
     * @return the price amount micros
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Gets currency code of the price.
     *
     * @return the currency code
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Gets subscription period.
     *
     * @return the subscription period
     */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // The base fields are rebuilt through getters, and extras are not included in this JSON.
        // priceAmountMicros and price are primitives, so they are always written.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, getProductId())
                .putOpt(KEY_PRODUCT_SEQUENCE, getProductSequence())
                .putOpt(KEY_PRODUCT_TYPE, getProductType())
                .putOpt(KEY_PRODUCT_TITLE, getProductTitle())
                .putOpt(KEY_PRODUCT_DESCRIPTION, getProductDescription())
                .putOpt(KEY_ACTIVATED, isActivated())
                .putOpt(KEY_PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_LOCALIZED_PRICE, localizedPrice)
                .putOpt(KEY_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                .putOpt(KEY_FREE_TRIAL_PERIOD, freeTrialPeriod);
    }

    @Override
    public String toJsonPrettyString() {
        try {
            // Serialization errors are printed and swallowed, and the method returns null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapProductDetails: " + toJsonPrettyString();
    }

    /**
     * Builder for {@link IapProductDetails}.
     */
    public static class Builder {

        private long priceAmountMicros;
        private float price;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;
        private Map<String, Object> extras;

        private IapProduct.Builder productBuilder;

        /**
         * The base builder starts from an existing product, so the setters below only change the
         * fields they name.
         */
        public Builder(IapProduct product) {
            productBuilder = new IapProduct.Builder(product);
        }

        public IapProductDetails build() {
            // Zero is rejected along with negative values, so both price and micros must be
            // strictly positive. The two values are not checked against each other.
            if (price <= 0) {
                throw new IllegalArgumentException("Price can not be less than zero.");
            }

            if (priceAmountMicros <= 0) {
                throw new IllegalArgumentException("Price amount micros can not be less than zero.");
            }

            // The price checks run before the base product is built. A bad price is therefore
            // reported even when the base fields are also invalid.
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(localizedPrice, "Localized price cannot be null or empty.");

            // productBuilder.build() runs IapProduct's own validation, so an empty ID, sequence or
            // type still throws here.
            return new IapProductDetails(
                    productBuilder.build(),
                    priceAmountMicros,
                    price,
                    priceCurrencyCode,
                    localizedPrice,
                    subscriptionPeriod,
                    freeTrialPeriod,
                    extras);
        }

        /**
         * These setters are package-private, so only code in this package can change the sequence,
         * type or activation. Public callers can set only the ID, title and description.
         */
        Builder setProductSequence(String productSequence) {
            productBuilder.setProductSequence(productSequence);
            return this;
        }

        Builder setProductType(String productType) {
            productBuilder.setProductType(productType);
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            productBuilder.setProductDescription(productDescription);
            return this;
        }

        public Builder setProductId(String productId) {
            productBuilder.setProductId(productId);
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            productBuilder.setProductTitle(productTitle);
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        Builder setActivated(boolean activated) {
            productBuilder.setActivated(activated);
            return this;
        }

        /**
         * The map is created lazily on the first put. Repeating a key replaces its earlier value,
         * and the map is copied again when the details object is built.
         */
        Builder putExtra(String key, Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }

            extras.put(key, value);
            return this;
        }

    }

}
