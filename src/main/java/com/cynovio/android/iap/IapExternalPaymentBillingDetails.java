package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents In-App Purchase external payment billing information.
 * <p>
 * 외부 결제에서 사용된 결제 정보 클래스
 */
public class IapExternalPaymentBillingDetails {

    /**
     * Key for link uri field.
     */
    private static final String KEY_LINK_URI = "linkUri";

    /**
     * Key for original external transaction id field.
     */
    private static final String KEY_ORIGINAL_EXTERNAL_TRANSACTION_ID = "originalExternalTransactionId";

    /**
     * Key for product list field.
     */
    private static final String KEY_PRODUCT_LIST = "productList";

    /**
     * [Optional] 상품 구매가 정상적으로 완료된 후 사용자를 다시 연결하는 사용자 지정 URI<br>
     */
    private final String linkUri;

    /**
     * [Optional] 갱신 거래에 대해서 최초 거래 토큰, 객체 속성 불필요<br>
     */
    private final String originalExternalTransactionId;

    /**
     * 결제된 상품의 정보 (설정하지 않으면 빈 목록)<br>
     */
    private final List<IapExternalPaymentProduct> productList;

    /**
     * Builds external payment billing details.
     *
     * @return the {@link IapExternalPaymentBillingDetails.Builder} instance
     */
    @NonNull
    public static IapExternalPaymentBillingDetails.Builder newBuilder() {
        // Every field is optional, so build() performs no validation and an empty builder is
        // valid.
        return new IapExternalPaymentBillingDetails.Builder();
    }

    /**
     * Gets link uri.
     *
     * @return link uri
     */
    @Nullable
    public String getLinkUri() {
        return linkUri;
    }

    /**
     * Gets original external transaction id.
     *
     * @return original external transaction id
     */
    @Nullable
    public String getOriginalExternalTransactionId() {
        return originalExternalTransactionId;
    }

    /**
     * Gets product list.
     *
     * @return product list
     */
    @NonNull
    public List<IapExternalPaymentProduct> getProductList() {
        // Never null. A missing list is stored as an empty, unmodifiable list, so adding to the
        // result throws UnsupportedOperationException.
        return productList;
    }

    /**
     * Convert the external payment billing details to {@code JSONObject}.
     *
     * @return the external payment billing details in {@code JSONObject} format.
     * @throws JSONException if there is an error when external payment billing details convert to json string.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt omits the link URI and original transaction ID when they are null, so absent
        // values do not appear as JSON nulls.
        JSONObject jsonObject = new JSONObject()
                .putOpt(KEY_LINK_URI, linkUri)
                .putOpt(KEY_ORIGINAL_EXTERNAL_TRANSACTION_ID, originalExternalTransactionId);

        // An empty product list leaves out the productList key entirely, instead of writing an
        // empty array.
        if (!productList.isEmpty()) {
            JSONArray productsJsonArray = new JSONArray();

            for (IapExternalPaymentProduct product : productList) {
                // If any product fails to serialize, the whole object fails with a JSONException.
                productsJsonArray.put(product.toJsonObject());
            }
            jsonObject.put(KEY_PRODUCT_LIST, productsJsonArray);
        }

        return jsonObject;
    }

    /**
     * Convert the external payment billing details to pretty {@link String}.
     *
     * @return the external payment billing details in {@link String} format.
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
     * Convert the external payment billing details to {@link String}.
     *
     * @return the external payment billing details in {@link String} format.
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
    @NonNull
    public String toString() {
        return "IapExternalPaymentBillingDetails: " + toJsonPrettyString();
    }

    private IapExternalPaymentBillingDetails(IapExternalPaymentBillingDetails.Builder builder) {
        linkUri = builder.linkUri;
        originalExternalTransactionId = builder.originalExternalTransactionId;
        // The caller's list is wrapped, not copied. Changes the caller makes to it later will
        // still show through this object.
        productList = builder.productList != null ?
                Collections.unmodifiableList(builder.productList) :
                Collections.emptyList();
    }

    /**
     * A builder class to create {@link IapExternalPaymentBillingDetails}.
     */
    public static class Builder {

        /**
         * [Optional] 상품 구매가 정상적으로 완료된 후 사용자를 다시 연결하는 사용자 지정 URI<br>
         */
        private String linkUri;

        /**
         * [Optional] 갱신 거래에 대해서 최초 거래 토큰, 객체 속성 불필요<br>
         */
        private String originalExternalTransactionId;

        /**
         * 결제된 상품의 정보 <br>
         */
        private List<IapExternalPaymentProduct> productList;

        private Builder() {
        }

        /**
         * Creates and returns {@link IapExternalPaymentBillingDetails} instance by registered values.
         *
         * @return the {@link IapExternalPaymentBillingDetails} instance
         */
        @NonNull
        public IapExternalPaymentBillingDetails build() {
            return new IapExternalPaymentBillingDetails(this);
        }

        /**
         * 상품 구매가 정상적으로 완료된 후 사용자를 다시 연결하는 사용자 지정 URI
         *
         * @param linkUri link uri
         * @return the {@link IapExternalPaymentBillingDetails.Builder} instance
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setLinkUri(@Nullable String linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        /**
         * 갱신 거래에 대해서 최초 거래 토큰
         *
         * @param originalExternalTransactionId original external transaction id
         * @return the {@link IapExternalPaymentBillingDetails.Builder} instance
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setOriginalExternalTransactionId(@Nullable String originalExternalTransactionId) {
            this.originalExternalTransactionId = originalExternalTransactionId;
            return this;
        }

        /**
         * 결제된 상품의 정보
         *
         * @param productList product list
         * @return the {@link IapExternalPaymentBillingDetails.Builder} instance
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setProductList(@Nullable List<IapExternalPaymentProduct> productList) {
            // Null is allowed here and becomes an empty list at build time.
            this.productList = productList;
            return this;
        }

    }

}
