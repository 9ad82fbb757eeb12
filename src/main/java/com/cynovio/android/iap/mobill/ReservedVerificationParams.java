package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 아이템 구매 확정 요청에 필요한 파라미터
 */
public class ReservedVerificationParams {
    /**
     * 구매 확정할 상품명
     */
    private final String productId;
    /**
     * 결제 고유 순번
     */
    private final String paymentSequence;
    /**
     * 구매 확정용 서명 데이터
     */
    private final String purchaseData;
    /**
     * 구매 확정용 서명 값
     */
    private final String purchaseSignature;
    /**
     * 추가 파라메터
     */
    private final Map<String, String> extras;
    /**
     * 추가 헤더 정보
     */
    private final Map<String, String> headers;

    /**
     * {@link ReservedVerificationParams}를 생성하는 빌더를 생성합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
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
     * 결제 고유 번호를 반환합니다.
     *
     * @return 결제 고유 번호
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 결제 상품명을 반환합니다.
     *
     * @return 결제 상품명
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
     * The extras and headers maps are stored by reference, not copied.
     */
    private ReservedVerificationParams(String productId, String paymentSequence, String purchaseData, String purchaseSignature,
                                       Map<String, String> extras, Map<String, String> headers) {
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;

        this.extras = extras;
        this.headers = headers;
    }

    /**
     * {@link ReservedVerificationParams}를 생성하는 {@link Builder}
     */
    public static class Builder {
        private String productId;
        private String paymentSequence;
        private String purchaseData;
        private String purchaseSignature;

        /**
         * Both maps are optional and default to null when their setters are not called.
         */
        private Map<String, String> extras;
        private Map<String, String> headers;

        /**
         * {@link ReservedVerificationParams}를 생성합니다.
         *
         * @return 아이템 구매 확정 파라미터
         */
        public ReservedVerificationParams build() {
            // Product ID, payment sequence and purchase data must be non-null and non-empty; the
            // messages mention only null.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");

            // The purchase signature is not validated and may be null or empty, as may extras and
            // headers.
            return new ReservedVerificationParams(productId, paymentSequence, purchaseData, purchaseSignature,
                    extras, headers);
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
         * 구매확정 확인하려는 결제 고유번호를 설정합니다.
         *
         * @param paymentSequence 결제 고유번호
         * @return 빌더
         */
        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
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
    }
}
