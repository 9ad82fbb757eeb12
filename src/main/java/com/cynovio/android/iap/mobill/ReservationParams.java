package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 아이템 구매 예약 요청에 필요한 파라미터
 */
public class ReservationParams {
    /**
     * 구매 예정인 상품명
     */
    private final String productId;
    /**
     * 구매 예정인 상품 구분
     */
    private final String productType;
    /**
     * 사용자가 지불하는 가격
     */
    private final Float price;
    /**
     * 사용자가 지불하는 가격의 결제 통화코드
     */
    private final String priceCurrencyCode;
    /**
     * 구매를 예약하는 사용자 ID
     */
    private final String userId;
    /**
     * 사용자가 구매를 진행하는 국가코드
     */
    private final String countryCode;
    /**
     * 추가값
     */
    private final String developerPayload;
    /**
     * 추가 파라메터
     */
    private final Map<String, String> extras;
    /**
     * 추가 헤더 정보
     */
    private final Map<String, String> headers;

    /**
     * 지정한 인자를 사용해 {@link ReservationParams}를 생성하는 빌더를 생성합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 결제 예정인 사용자가 위치한 국가코드를 반환합니다.
     *
     * @return 사용자 국가코드
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 설정된 developerPayload 값을 반환합니다.
     *
     * @return 개발자가 설정한 값
     */
    public String getDeveloperPayload() {
        return developerPayload;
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
     * 결제 예정인 사용자가 지불하는 가격을 반환합니다.
     *
     * @return 사용자가 지불하는 가격
     */
    public float getPrice() {
        // Unboxes price; build() guarantees it is non-null, so this cannot throw for an instance
        // built through the builder.
        return price;
    }

    /**
     * 사용자가 지불하는 가격의 결제 통화코드를 반환합니다.
     *
     * @return 통화코드
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 결제 예정인 상품명을 반환합니다.
     *
     * @return 상품명
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 결제 예정인 상품의 구분을 반환합니다.
     *
     * @return 상품 구분
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 결제 예정인 사용자 ID를 반환합니다.
     *
     * @return 사용자 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Both maps are kept by reference, so changes the caller makes to them after build() remain
     * visible.
     */
    private ReservationParams(String productId, String productType, Float price, String priceCurrencyCode, String userId,
                              String countryCode, String developerPayload, Map<String, String> extras,
                              Map<String, String> headers) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.developerPayload = developerPayload;
        this.extras = extras;

        this.headers = headers;
    }

    /**
     * {@link ReservationParams}를 생성하는 {@link Builder}
     */
    public static class Builder {
        private String productId;
        private String productType;
        /**
         * Boxed so a price that was never set is null and fails in build(); an explicit 0 is
         * accepted.
         */
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;
        private String developerPayload;
        private Map<String, String> extras;
        private Map<String, String> headers;

        /**
         * The private constructor leaves newBuilder() as the only way to get a builder.
         */
        private Builder() {
        }

        /**
         * {@link ReservationParams}를 생성합니다.
         *
         * @return 아이템 구매 예약 파라미터
         */
        public ReservationParams build() {
            // Six fields are required: every string must be non-null and non-empty, and price must
            // be non-null.
            Validate.notNullOrEmpty(productId, "ProductId cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "ProductType cannot be null or empty.");
            // Only presence is checked here; zero, negative, NaN and infinite prices all pass.
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // Developer payload, extras and headers are optional and stored as given, including
            // null.
            return new ReservationParams(productId, productType, price, priceCurrencyCode, userId, countryCode,
                    developerPayload, extras, headers);
        }

        /**
         * 결제 예정인 사용자가 위치한 국가코드를 설정합니다.
         *
         * @param countryCode 사용자 국가코드
         * @return 빌더
         */
        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * 추가로 전달하고자 하는 값을 설정합니다.
         *
         * @param developerPayload 추가로 전달하고자하는 값
         * @return 빌더
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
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
         * 구매예약할 아이템 가격을 설정합니다.
         *
         * @param price 아이템 가격
         * @return 빌더
         */
        public Builder setPrice(float price) {
            // The primitive parameter means a null price can come only from never calling this
            // setter.
            this.price = price;
            return this;
        }

        /**
         * 구매예약할 아이템 가격의 결제 통화코드를 설정합니다.
         *
         * @param priceCurrencyCode 가격 결제 통화코드
         * @return 빌더
         */
        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 구매예약할 아이템명을 설정합니다.
         *
         * @param productId 아이템명
         * @return 빌더
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 구매예약할 아이템 구분을 설정합니다.
         *
         * @param productType 아이템 구분
         * @return 빌더
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 구매예약할 사용자 ID를 설정합니다.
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
