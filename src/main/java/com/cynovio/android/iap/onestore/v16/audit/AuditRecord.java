/*
 * Holds the optional parameters and results of one IAP call, for passing to AuditLogger as an
 * audit record. Values are set through Builder, whose setters each store one field and return the
 * builder; any field left unset is null. The private constructor stores every value, lists
 * included, as the reference it was given. AuditLoggerImpl reads each getter and adds keys only
 * for non-null values.
 */
package com.cynovio.android.iap.onestore.v16.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.skplanet.dodo.pdu.Response;

import java.util.List;

/**
 * IAP API parameters and response results for audit log.
 */
public final class AuditRecord {

    /**
     * When set, it overwrites the product ID taken from the purchase, receipt, reservation or
     * product in the audit map.
     */
    private final String productId;
    /**
     * Logged as the list object itself under the "productIDs" key, not as a JSON string.
     */
    private final List<String> productIds;
    private final IapProduct product;
    private final IapReservation reservation;
    private final IapPurchase purchase;
    /**
     * Logged through receiptParams; its transaction ID becomes the "paymentID" key.
     */
    private final Purchase2 receipt;
    private final List<IapProductDetails> productDetails;
    private final List<IapProduct> invalidProducts;
    private final List<IapPurchase> purchases;
    /**
     * Serialized through ResponseJson and logged under the "txtPurchaseHistory" key.
     */
    private final List<Response.Product> purchaseHistory;

    /**
     * The only way to get a record, because both constructors are private.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public IapProduct getProduct() {
        return product;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    @Nullable
    public IapReservation getReservation() {
        return reservation;
    }

    @Nullable
    public List<IapProduct> getInvalidProducts() {
        return invalidProducts;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public List<String> getProductIds() {
        return productIds;
    }

    @Nullable
    public Purchase2 getReceipt() {
        return receipt;
    }

    @Nullable
    public List<Response.Product> getPurchaseHistory() {
        return purchaseHistory;
    }

    @Nullable
    public List<IapProductDetails> getProductDetails() {
        return productDetails;
    }

    /**
     * Values are assigned as given, so a list changed after build also changes what this record
     * holds.
     */
    private AuditRecord(String productId,
                        List<String> productIds,
                        IapProduct product,
                        IapReservation reservation,
                        IapPurchase purchase,
                        Purchase2 receipt,
                        List<IapProductDetails> productDetails,
                        List<IapProduct> invalidProducts,
                        List<IapPurchase> purchases,
                        List<Response.Product> purchaseHistory) {
        this.productId = productId;
        this.productIds = productIds;
        this.product = product;
        this.reservation = reservation;
        this.purchase = purchase;
        this.receipt = receipt;
        this.productDetails = productDetails;
        this.invalidProducts = invalidProducts;
        this.purchases = purchases;
        this.purchaseHistory = purchaseHistory;
    }

    /**
     * Can be used again: each build takes the current field values, and setters called later do
     * not change records already built. Lists, though, are shared by reference.
     */
    public static class Builder {

        private String productId;
        private List<String> productIds;
        private IapProduct product;
        private IapReservation reservation;
        private IapPurchase purchase;
        private Purchase2 receipt;
        private List<IapProductDetails> productDetails;
        private List<IapProduct> invalidProducts;
        private List<IapPurchase> purchases;
        private List<Response.Product> purchaseHistory;

        @NonNull
        public Builder setProductId(@Nullable String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setInvalidProducts(@Nullable List<IapProduct> invalidProducts) {
            this.invalidProducts = invalidProducts;
            return this;
        }

        public Builder setProductIds(@Nullable List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        public Builder setPurchaseHistory(List<Response.Product> purchaseHistory) {
            this.purchaseHistory = purchaseHistory;
            return this;
        }

        public Builder setProductDetails(@Nullable List<IapProductDetails> productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        /**
         * Private so that callers must start from AuditRecord.builder().
         */
        private Builder() {
        }

        public Builder setProduct(@Nullable IapProduct product) {
            this.product = product;
            return this;
        }

        public Builder setReservation(@Nullable IapReservation reservation) {
            this.reservation = reservation;
            return this;
        }

        public Builder setPurchase(@Nullable IapPurchase purchase) {
            this.purchase = purchase;
            return this;
        }

        public Builder setReceipt(@Nullable Purchase2 receipt) {
            this.receipt = receipt;
            return this;
        }

        public Builder setPurchases(List<IapPurchase> purchases) {
            this.purchases = purchases;
            return this;
        }

        /**
         * No field is required; calling build with nothing set gives a record whose getters all
         * return null, and it adds no record keys to the log.
         */
        public AuditRecord build() {
            return new AuditRecord(productId,
                                   productIds,
                                   product,
                                   reservation,
                                   purchase,
                                   receipt,
                                   productDetails,
                                   invalidProducts,
                                   purchases,
                                   purchaseHistory);
        }
    }
}
