package com.cynovio.android.iap.google.audit;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapSubscriptionStatus;

import java.util.List;

/**
 * 로깅을 위한 SDK 상의 다양한 데이터입니다.
 *
 * @see GoogleAudit
 */
public class AuditData {
    /**
     * Instances come only from builder(), so every field starts null and the logger skips whatever
     * was never set.
     */
    private AuditData() {
    }

    private IapReservation reservation;
    private IapPurchase purchase;
    private Purchase googlePurchase;
    private IapProduct product;
    private String productId;
    private List<IapProductDetails> productDetails;
    private List<IapProduct> invalidProducts;
    private List<IapPurchase> purchases;
    private List<IapSubscriptionStatus> subscriptionStatuses;

    /**
     * 데이터 빌더
     *
     * @return 데이터 빌더
     */
    public static Builder builder() {
        return new Builder(new AuditData());
    }

    /**
     * 상품 예약 정보
     *
     * @return 상품 예약 정보
     */
    public IapReservation getReservation() {
        return reservation;
    }

    /**
     * 구매 정보
     *
     * @return 구매 정보
     */
    public IapPurchase getPurchase() {
        return purchase;
    }

    /**
     * 구글 인앱결제 구매정보
     *
     * @return 구글 구매 정보
     */
    public Purchase getGooglePurchase() {
        return googlePurchase;
    }

    /**
     * 상품 정보
     *
     * @return 상품 정보
     */
    public IapProduct getProduct() {
        return product;
    }

    /**
     * 상품 아이디
     *
     * @return 상품 아이디
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 유효하지 않은 상품 목록
     *
     * @return 유효하지 않은 상품 목록
     */
    public List<IapProduct> getInvalidProducts() {
        return invalidProducts;
    }

    /**
     * 구매 정보 리스트
     *
     * @return 구매 정보 리스트
     */
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    /**
     * 자동 갱신 정보 리스트
     *
     * @return 자동 갱신 정보 리스트
     */
    public List<IapSubscriptionStatus> getSubscriptionStatuses() {
        return subscriptionStatuses;
    }

    /**
     * 상품 정보 리스트
     *
     * @return 상품 정보 리스트
     */
    public List<IapProductDetails> getProductDetails() {
        return productDetails;
    }

    /**
     * 로깅을 위한 SDK 상의 다양한 데이터의 빌더
     */
    public static class Builder {
        /**
         * The builder fills one shared instance directly. build() returns that same object, so any
         * setter called after build() also changes data already handed out.
         */
        private final AuditData data;

        private Builder(AuditData data) {
            this.data = data;
        }

        /**
         * 상품 정보
         *
         * @param data 상품 정보
         * @return Reference of self
         */
        public Builder product(IapProduct data) {
            // Setting product overrides productType, productID and productSeq taken from the
            // reservation, purchase or Google purchase when logged.
            this.data.product = data;
            return this;
        }

        /**
         * Initialize builder with product ID to log.
         *
         * @param productId product ID
         * @return Reference of self
         */
        public Builder productId(String productId) {
            // An explicit productId takes precedence over every other productID source, but only
            // when non-null.
            this.data.productId = productId;
            return this;
        }

        /**
         * Initialize builder with Product details to log.
         *
         * @param productDetails {@link IapProductDetails} list
         * @return Reference of self
         */
        public Builder productDetails(List<IapProductDetails> productDetails) {
            // Stored by reference. The list is serialized when log is called, so later changes to
            // it before then show up in the record.
            this.data.productDetails = productDetails;
            return this;
        }

        /**
         * 유효하지 않은 상품 정보
         *
         * @param invalidProducts 유효하지 않은 상품 목록
         * @return 로그 빌더
         */
        public Builder invalidProducts(List<IapProduct> invalidProducts) {
            this.data.invalidProducts = invalidProducts;
            return this;
        }

        /**
         * 상품 예약 정보
         *
         * @param reservation 상품 예약 정보
         * @return 로그 빌더
         */
        public Builder reservation(IapReservation reservation) {
            this.data.reservation = reservation;
            return this;
        }

        /**
         * 구매 정보
         *
         * @param purchase 구매 정보
         * @return 로그 빌더
         */
        public Builder purchase(IapPurchase purchase) {
            this.data.purchase = purchase;
            return this;
        }

        /**
         * 구글 구매 정보
         *
         * @param googlePurchase 구매 정보
         * @return 로그 빌더
         */
        public Builder googlePurchase(Purchase googlePurchase) {
            this.data.googlePurchase = googlePurchase;
            return this;
        }

        /**
         * 구매 정보 리스트
         *
         * @param purchases 구매 정보 리스트
         * @return 로그 빌더
         */
        public Builder purchases(List<IapPurchase> purchases) {
            this.data.purchases = purchases;
            return this;
        }

        /**
         * 자동 갱신 정보 리스트
         *
         * @param subscriptionStatuses 자동 갱신 정보 리스트
         * @return 로그 빌더
         */
        public Builder subscriptionStatuses(List<IapSubscriptionStatus> subscriptionStatuses) {
            this.data.subscriptionStatuses = subscriptionStatuses;
            return this;
        }

        /**
         * 로깅을 위한 SDK 상의 다양한 데이터 생성
         *
         * @return 로깅을 위한 SDK 상의 다양한 데이터
         */
        public AuditData build() {
            // Returns the same instance on each call, so a builder reused after build() affects
            // every object it has already returned.
            return data;
        }
    }
}
