package com.cynovio.android.iap;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.cynovio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents in-app purchase product information.
 */
public class IapProduct {

    /**
     * Key for product ID field.
     */
    static final String KEY_PRODUCT_ID = "productId";

    /**
     * Key for product sequence field.
     */
    static final String KEY_PRODUCT_SEQUENCE = "productSequence";

    /**
     * Key for product type field.
     * <p>
     * 상품의 타입 - CONSUMABLE(일회성상품), NON_CONSUMABLE(영구성상품),<br>
     * CONSUMABLE_AUTO_RENEWABLE(자동갱신일회성상품), AUTO_RENEWABLE(자동갱신구독상품),<br>
     * NON_RENEWABLE(비자동갱신구독상품)
     */
    static final String KEY_PRODUCT_TYPE = "productType";

    /**
     * Key for product title field.
     */
    static final String KEY_PRODUCT_TITLE = "productTitle";

    /**
     * Key for product description field.
     */
    static final String KEY_PRODUCT_DESCRIPTION = "productDescription";

    /**
     * Key for product activated field.
     */
    static final String KEY_ACTIVATED = "activated";

    /**
     * Key for product extras field.
     */
    static final String KEY_EXTRAS = "extras";

    /**
     * The fields are final but the extras map is shared, not copied. Code holding the original map
     * can still change what this product reports.
     */
    private final String productId;
    private final String productSequence;
    private final String productType;
    private final String productTitle;
    private final String productDescription;
    private final boolean activated;
    private final Map<String, Object> extras;

    /**
     * Creates a new in-app product instance.
     *
     * @param productId          the product id
     * @param productSequence    the product sequence
     * @param productType        the product type
     * @param productTitle       the product title
     * @param productDescription the product description
     * @param activated          the activated
     * @param extras             the extras
     */
    private IapProduct(String productId,
                       String productSequence,
                       String productType,
                       String productTitle,
                       String productDescription,
                       boolean activated,
                       Map<String, Object> extras) {
        // There are no checks here. Validation happens only in Builder.build(), so the copy
        // constructor can carry over unvalidated values.
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.activated = activated;
        this.extras = extras;
    }

    /**
     * Gets extra values.
     *
     * @return the extra values
     */
    public Map<String, Object> getExtras() {
        // This returns the stored map itself, which may be null when no extras were set.
        return extras;
    }

    /**
     * Gets product description.
     *
     * @return the product description
     */
    public String getProductDescription() {
        return productDescription;
    }

    /**
     * Gets product id.
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Gets product sequence.
     *
     * @return the product sequence
     */
    public String getProductSequence() {
        return productSequence;
    }

    /**
     * Gets product title.
     *
     * @return the product title
     */
    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Gets activated state for the product.
     * <p>
     * Activation state indicates if product is sellable to end user.
     *
     * @return the activated state
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * Convert the in-app purchase product to {@code JSONObject}.
     *
     * @return the in-app purchase product in {@code JSONObject} format.
     * @throws JSONException if there is an error when product data convert to json string.
     */
    public JSONObject toJsonObject() throws JSONException {
        // Null string fields are omitted. activated is always written because it is a primitive
        // boolean. The extras map is written as a nested JSONObject.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQUENCE, productSequence)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_PRODUCT_TITLE, productTitle)
                .putOpt(KEY_PRODUCT_DESCRIPTION, productDescription)
                .putOpt(KEY_ACTIVATED, activated)
                .putOpt(KEY_EXTRAS, extras != null ? new JSONObject(extras) : null);
    }

    /**
     * Convert the in-app purchase product to pretty {@link String}.
     *
     * @return the in-app purchase product in {@link String} format.
     */
    @Nullable
    public String toJsonPrettyString() {
        try {
            // Serialization errors are printed and swallowed, and the method returns null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert the in-app purchase product to {@link String}.
     *
     * @return the in-app purchase product in {@link String} format.
     */
    @Nullable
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
        return "IapProduct: " + toJsonPrettyString();
    }

    /**
     * Create a new in-app product instance by copying from other instance.
     * <p>
     * This is a copy-constructor used for inheritance.
     *
     * @param product the in-app product
     */
    IapProduct(IapProduct product) {
        // This is used by subclasses such as IapProductDetails to take on a product's base fields
        // without validating them again.
        this(
                product.productId,
                product.productSequence,
                product.productType,
                product.productTitle,
                product.productDescription,
                product.activated,
                product.extras);
    }

    /**
     * Create a new in-app product instance from builder.
     *
     * @param builder the {@link Builder}
     */
    IapProduct(Builder builder) {
        this(
                builder.productId,
                builder.productSequence,
                builder.productType,
                builder.productTitle,
                builder.productDescription,
                builder.activated,
                builder.extras);
    }

    /**
     * Builder for {@link IapProduct}.
     */
    public static class Builder {

        /**
         * [Required] Sku key for product.
         */
        private String productId;

        /**
         * [Required] Sequence of product.
         */
        private String productSequence;

        /**
         * [Required] Type of product.
         * <p>
         * 상품의 종류
         * <p>
         * CONSUMABLE(일회성),
         * <p>
         * NON_CONSUMABLE(영구성),
         * <p>
         * CONSUMABLE_AUTO_RENEWABLE(일회성자동갱신),
         * <p>
         * AUTO_RENEWABLE(자동갱신구독),
         * <p>
         * NON_RENEWABLE(비자동 갱신 구독).
         */
        private String productType;

        /**
         * [Optional] Product name by its language code.
         */
        private String productTitle;

        /**
         * [Optional] Product description by its language code.
         */
        private String productDescription;

        /**
         * [Optional] Activation state of product.
         * <p>
         * The product should be activated to be sold.
         */
        private boolean activated;

        /**
         * [Optional] Extra values by its key.
         * <p>
         * This field can be modified to return custom values.
         */
        private Map<String, Object> extras;

        /**
         * Creates a new in-app product builder.
         */
        public Builder() {
        }

        /**
         * Creates a new in-app product builder from existing product.
         *
         * @param product the in-app product
         */
        Builder(IapProduct product) {
            // All values are read through getters, so a subclass that overrides a getter changes
            // what gets copied. extras is the same map, not a copy.
            this.productId = product.getProductId();
            this.productSequence = product.getProductSequence();
            this.productType = product.getProductType();
            this.productTitle = product.getProductTitle();
            this.productDescription = product.getProductDescription();
            this.activated = product.isActivated();
            this.extras = product.getExtras();
        }

        /**
         * Creates and returns {@link IapProduct} instance by registered values.
         *
         * @return the {@link IapProduct} instance
         */
        public IapProduct build() {
            // The ID, sequence and type must be non-empty. Title, description, activation and
            // extras are optional. activated defaults to false.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productSequence, "Product sequence cannot be null or empty.");
            // Only emptiness is checked. Nothing here requires the type to match one of the
            // ProductType constants.
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");

            return new IapProduct(this);
        }

        /**
         * Sets activation state of product.
         *
         * @param activated the activation state
         * @return the {@link Builder}
         */
        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * Sets extra values of product.
         *
         * @param extras the map of extra values by its key.
         * @return the {@link Builder}
         */
        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets product description.
         *
         * @param productDescription the product description
         * @return the {@link Builder}
         */
        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        /**
         * Sets product id.
         *
         * @param productId the product id
         * @return the {@link Builder}
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets product sequence.
         *
         * @param productSequence the product sequence
         * @return the {@link Builder}
         */
        public Builder setProductSequence(String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        /**
         * Sets product title.
         *
         * @param productTitle the product title
         * @return the {@link Builder}
         */
        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        /**
         * Sets product type.
         *
         * @param productType the product type
         * @return the {@link Builder}
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

    }

    /**
     * Defines the received product type.
     */
    @StringDef({
            // This is a source-only annotation. It affects lint checks, not runtime, so any string
            // can still reach productType.
            ProductType.AUTO_RENEWABLE,
            ProductType.NON_RENEWABLE,
            ProductType.CONSUMABLE,
            ProductType.CONSUMABLE_AUTO_RENEWABLE,
            ProductType.NON_CONSUMABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        /**
         * 일회성
         */
        String CONSUMABLE = "CONSUMABLE";

        /**
         * 영구성 (복수 구매 불가능, 게임의 아이템등)
         */
        String NON_CONSUMABLE = "NON_CONSUMABLE";

        /**
         * 일회성 + 갱신성
         * <p>
         * (1회 구매시 일정기간 갱신)
         * <p>
         * (clear 된 경우, 수동 복원 가능)
         */
        String CONSUMABLE_AUTO_RENEWABLE = "CONSUMABLE_AUTO_RENEWABLE";

        /**
         * 자동 갱신 구독
         * <p>
         * (1회 구매시 일정기간 갱신)
         * <p>
         * (termination 된 경우, 자동 복원 가능)
         */
        String AUTO_RENEWABLE = "AUTO_RENEWABLE";

        /**
         * 비자동 갱신 구독
         * <p>
         * (1회 구매시 일정기간 갱신)
         * <p>
         * (termination 된 경우, 수동 복원 가능)
         */
        String NON_RENEWABLE = "NON_RENEWABLE";
    }

}
