package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 아이템 즉시 구매 요청에 필요한 파라미터
 */
public class UnreservedVerificationParams {
    /**
     * 구매 확정할 상품명
     */
    private final String productId;
    /**
     * 구매 확정용 서명 데이터
     */
    private final String purchaseData;
    /**
     * 구매 확정용 서명 값
     */
    private final String purchaseSignature;
    /**
     * 구매확정할 사용자가 전달받은 결제 시의 가격
     */
    private final Float price;
    /**
     * 구매확정할 사용자가 결제시 지불한 가격의 결제 통화코드
     */
    private final String priceCurrencyCode;
    /**
     * 구매확정할 사용자 ID
     */
    private final String userId;
    /**
     * 사용자가 결제를 진행하는 국가코드
     */
    private final String countryCode;
    /**
     * 추가 파라메터
     */
    private final Map<String, String> extras;
    /**
     * 추가 헤더 정보
     */
    private final Map<String, String> headers;

    /**
     * {@link UnreservedVerificationParams}를 생성하는 빌더를 생성합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 결제를 진행하는 사용자가 위치한 국가코드를 반환합니다.
     *
     * @return 사용자 국가코드
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 추가 파라메터를 반환합니다.
     *
     * @return 추가 파라메터
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 추가 헤더 정보를 반환합니다.
     *
     * @return 추가 헤더 정보
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 결제 요청 시 전달된 가격을 반환합니다.
     *
     * @return 사용자가 지불한 가격
     */
    public float getPrice() {
        // Unboxes price, which build() guarantees is non-null.
        return price;
    }

    /**
     * 사용자가 지불한 가격의 결제 통화코드를 반환합니다.
     *
     * @return 통화코드
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 구매 확정할 상품명을 반환합니다.
     *
     * @return 상품명
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 구매 확정용 서명 데이터를 반환합니다.
     *
     * @return 구매 확정용 서명 데이터
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 구매 확정용 서명 값을 반환합니다.
     *
     * @return 구매 확정용 서명 값
     */
    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    /**
     * 결제를 진행한 사용자 ID를 반환합니다.
     *
     * @return 사용자 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Both maps are stored by reference, so changes the caller makes later are visible.
     */
    private UnreservedVerificationParams(String productId, String purchaseData, String purchaseSignature,
                                         Float price, String priceCurrencyCode, String userId, String countryCode,
                                         Map<String, String> extras, Map<String, String> headers) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.extras = extras;
        this.headers = headers;
    }

    /**
     * {@link UnreservedVerificationParams}를 생성하는 {@link Builder}
     */
    public static class Builder {
        private String productId;
        private String purchaseData;
        private String purchaseSignature;
        /**
         * Boxed so a price that was never set stays null and build() rejects it; zero is accepted.
         */
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;
        private Map<String, String> extras;
        private Map<String, String> headers;

        /**
         * {@link UnreservedVerificationParams}를 생성합니다.
         *
         * @return 아이템 즉시 구매 파라미터
         */
        public UnreservedVerificationParams build() {
            // Unlike the reserved variant, no payment sequence is required; price, currency, user
            // ID and country code are required instead.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            // Only presence is checked; zero, negative and NaN prices are not rejected.
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // The purchase signature, extras and headers are optional and passed through as given,
            // including null.
            return new UnreservedVerificationParams(productId, purchaseData, purchaseSignature, price, priceCurrencyCode,
                    userId, countryCode, extras, headers);
        }

        /**
         * 결제를 진행하는 사용자가 위치한 국가코드를 설정합니다.
         *
         * @param countryCode 사용자 국가코드
         * @return 빌더
         */
        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * 추가 파라메터를 설정합니다.
         *
         * @param extras 추가 파라메터
         * @return 빌더
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 요청 Header 정보를 설정합니다.
         *
         * @param headers 추가 헤더 정보
         * @return 빌더
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * 구매확정할 아이템 가격을 설정합니다.
         *
         * @param price 아이템 가격
         * @return 빌더
         */
        public Builder setPrice(float price) {
            // The primitive parameter means null can come only from never calling this setter.
            this.price = price;
            return this;
        }

        /**
         * 구매확정할 아이템 가격의 결제 통화코드를 설정합니다.
         *
         * @param priceCurrencyCode 가격 결제 통화코드
         * @return 빌더
         */
        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 구매 확정할 상품명을 설정합니다.
         *
         * @param productId 상품명
         * @return 빌더
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 구매확정용 서명 데이터를 설정합니다.
         *
         * @param purchaseData 구매확정용 서명 데이터
         * @return 빌더
         */
        public Builder setPurchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 구매확정용 서명 값을 설정합니다.
         *
         * @param purchaseSignature 구매확정용 서명 값
         * @return 빌더
         */
        public Builder setPurchaseSignature(String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * 구매확정할 사용자 ID를 설정합니다.
         * <p>
         * 인앱 결제를 사용하는 사용자 ID입니다.
         *
         * @param userId 사용자 ID
         * @return 빌더
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
