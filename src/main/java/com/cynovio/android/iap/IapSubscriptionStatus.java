package com.cynovio.android.iap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-App Billing 의 사용자 구독 서비스 상태 정보
 * <p>
 * In-App Billing 사용자의 구독 서비스에 대한 상태 정보가 존재합니다.
 */
public class IapSubscriptionStatus {

    /**
     * Subscription status code definition.
     */
    @IntDef(value = {StatusCode.ACTIVE, StatusCode.ON_HOLD, StatusCode.CANCELED, StatusCode.IN_GRACE_PERIOD, StatusCode.PAUSED, StatusCode.REVOKED, StatusCode.EXPIRED,
    StatusCode.UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        /**
         * Indicates the subscription is active.
         */
        int ACTIVE = 0;

        /**
         * Indicates on-hold to unpaid payment status.
         */
        int ON_HOLD = 5;

        /**
         * Indicates the subscriber has canceled their subscription.
         */
        int CANCELED = 3;

        /**
         * Indicates the user's subscription purchase is in a grace period.
         */
        int IN_GRACE_PERIOD = 6;

        /**
         * Indicates the user's subscription purchase is paused.
         */
        int PAUSED = 10;

        /**
         * Indicates the user's subscription purchase has been revoked before the expiration time.
         */
        int REVOKED = 12;

        /**
         * Indicates the user's subscription purchase is expired.
         */
        int EXPIRED = 13;

        /**
         * Indicates the subscription purchase status is unknown.
         */
        int UNKNOWN = 9999;
    }

    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_PURCHASE_TYPE = "purchaseType";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    private static final String KEY_EXPIRY_TIME = "expiryTime";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_DESCRIPTION = "statusDescription";

    /**
     * 고유의 스토어 코드 값
     */
    final private String storeCode;

    /**
     * 구독 서비스 상태에 부여된 고유의 값입니다.<br>
     */
    final private String paymentId;

    /**
     * 원구매 ID 값입니다.
     */
    final private String originalPaymentId;

    /**
     * 구독 서비스 상태에 부여된 고유의 시퀀스 값입니다.<br>
     */
    final private String paymentSequence;

    /**
     * 상품 ID 값입니다.<br>
     */
    final private String productId;

    /**
     * 상품에 부여된 고유의 시퀀스 값입니다.<br>
     */
    final private String productSeq;

    /**
     * 상품 타입 값입니다.<br>
     */
    final private String productType;

    /**
     * 사용자 ID 값입니다.<br>
     */
    final private String userId;

    /**
     * 구독 당 구매 금액입니다.
     */
    final private Float price;

    /**
     * 구독 당 구매 금액 통화 코드입니다.
     */
    final private String priceCurrencyCode;

    /**
     * 구독 구매의 액세스 토큰
     */
    final private String accessToken;

    /**
     * No documentation, no validation and no default value; it may be null.
     */
    final private String purchaseType;

    /**
     * 상품 구매 시간입니다.
     */
    final private Long purchaseTime;

    /**
     * 상품 구독의 만료 시간입니다.
     */
    final private Long expiryTime;


    /**
     * 개발자 영역에서 부여한 추가 payload
     */
    final private String developerPayload;

    /**
     * 구독 상태 코드
     */
    @StatusCode
    final private int statusCode;

    /**
     * 구독 상태 설명
     * <p>
     * 현 구독 상태에 대한 상세 설명
     * </p>
     */
    final private String statusDescription;

    /**
     * 구독 관리 페이지의 URL
     * <p>
     * This URL can be opened with {@link #openSubscriptionManagementPage(Context)}.
     * </p>
     */
    final private String subscriptionManagementPageUrl;

    /**
     * Billing 스토어 공통의 정보 필드 외의 추가적인 인앱 결제사 정의 필드
     */
    final private Map<String, String> extras;

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * @return 결제 확인 토큰
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 개발자 영역에서 부여한 추가 payload 값
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 구독 서비스의 만료 시간
     *
     * @return {@code Unix timestamp} (밀리세컨드 단위), 값이 없으면 0
     * @see System#currentTimeMillis()
     */
    public long getExpiryTime() {
        // Stored as a Long so "never set" can be told apart from 0, but the getter returns 0 in
        // both cases.
        if (expiryTime != null) {
            return expiryTime;
        }
        return 0L;
    }

    /**
     * 추가적인 인앱 결제사 정의 필드
     *
     * @param key 입력값
     * @return key 에 따른 데이터
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        // The map is kept as passed to the builder, without copying, so later changes to it by the
        // caller show up here.
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }
        return null;
    }

    /**
     * @return 원구매 ID 값
     */
    @Nullable
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * @return 구독 서비스 상태에 부여된 고유의 값
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * @return {@link IapSubscriptionStatus} 시퀀스 값
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Google Play 구독 페이지의 URL 을 제공합니다.
     *
     * @param context 패키지 이름을 얻기 위한 {@link Context}
     * @return 구독 중인 구독 서비스의 상태를 보여주는 PlayStore 의 URL
     */
    @Deprecated
    public String getPlayStoreSubscriptionStatusUrl(@NonNull Context context) {
        // productId is appended without URL encoding.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + context.getPackageName();
    }

    /**
     * @return 구독 서비스 가격
     */
    public float getPrice() {
        // Unboxes the Float; the constructor rejects a null price, so this can't throw for a built
        // object.
        return price;
    }

    /**
     * @return 구독 서비스 화폐 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * @return 구독 서비스 ID 값
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * @return 구독 서비스 시퀀스 값
     */
    @NonNull
    public String getProductSeq() {
        return productSeq;
    }

    /**
     * @return 구독 서비스 상품 타입 값
     */
    public String getProductType() {
        return productType;
    }

    /**
     * @return Milliseconds 타입의 결제 시간, 값이 없으면 0
     * @see System#currentTimeMillis()
     */
    public long getPurchaseTime() {
        // 0 means the purchase time was never set.
        if (purchaseTime != null) {
            return purchaseTime;
        }
        return 0L;
    }

    /**
     * @return {@link IapSubscriptionStatus} 결제 타입 값
     */
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * 구독 서비스의 현 상태를 반환합니다.
     *
     * @return {@link IapSubscriptionStatus} 구독 서비스 현재 상태 코드 값
     */
    @StatusCode
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 구독 서비스 상태에 대한 설명
     * <p>
     * 현 구독 상태에 대한 상세 설명
     * </p>
     *
     * @return 구독 서비스 상세 정보
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * 구독 서비스 발행 스토어
     *
     * @return 스토어 코드
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * 구독 관리 화면 URL을 반환합니다.
     * <p>
     * This URL can be opened with {@link #openSubscriptionManagementPage(Context)}.
     * </p>
     *
     * @return {@link IapSubscriptionStatus} 구독 서비스 관리 화면 URL
     */
    public String getSubscriptionManagementPageUrl() {
        return subscriptionManagementPageUrl;
    }

    /**
     * @return 사용자 아이디 값
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Opens the subscription management page.<br>
     * Subscription management page url can be get from {@link #getSubscriptionManagementPageUrl()}.
     *
     * @param context target context to open subscription management page
     * @throws IapException if the URL is null or empty, or the page cannot be opened.
     */
    public void openSubscriptionManagementPage(@NonNull Context context) throws IapException {
        String pageUrl = getSubscriptionManagementPageUrl();
        if (TextUtil.isEmpty(pageUrl)) {
            // Code 6 matches IapResults.newError, so callers checking codes treat this as an
            // internal error.
            throw new IapException(6, "Subscription management page URL is null or empty.");
        }

        // Any failure, such as no activity able to handle the URL, or a non-activity context
        // without FLAG_ACTIVITY_NEW_TASK, is wrapped in IapException, keeping the cause.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pageUrl));

            context.startActivity(intent);
        } catch (Exception e) {
            throw new IapException(6, "Failed to open the subscription management page.", e);
        }
    }

    /**
     * In-App Billing 라이브러리의 {@link IapSubscriptionStatus} 를 {@link JSONObject} 로 변경합니다.
     *
     * @return {@link IapSubscriptionStatus} 를 {@link JSONObject} 타입 변형 데이터
     * @throws JSONException if a value cannot be put.
     */
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so unset optional fields such as expiryTime, purchaseTime or
        // developerPayload are left out instead of written as null. The management page URL and
        // extras are never included in the JSON.
        return new JSONObject()
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_PAYMENT_ID, paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQ, productSeq)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_USER_ID, userId)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_ACCESS_TOKEN, accessToken)
                .putOpt(KEY_PURCHASE_TYPE, purchaseType)
                .putOpt(KEY_PURCHASE_TIME, purchaseTime)
                .putOpt(KEY_EXPIRY_TIME, expiryTime)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload)
                .putOpt(KEY_STATUS_CODE, statusCode)
                .putOpt(KEY_STATUS_DESCRIPTION, statusDescription);
    }

    /**
     * In-App Billing 라이브러리의 {@link IapSubscriptionStatus} 를 사람이 읽기 수월한 문자열로 반환합니다.
     * <p>
     * {@link JSONException}가 발생할 경우 {@code null}을 반환합니다.
     *
     * @return {@link IapSubscriptionStatus} 를 사람이 읽기 수월한 문자열로 반환 데이터
     * @see #toJsonString()
     */
    @Nullable
    public String toJsonPrettyString() {
        try {
            // Indent of 2 spaces per level.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In-App Billing 라이브러리의 {@link IapSubscriptionStatus} 를 문자열로 반환합니다.
     * <p>
     * {@link JSONException}가 발생할 경우 {@code null}을 반환합니다.
     *
     * @return {@link IapSubscriptionStatus} 를 문자열로 반환 데이터
     * @see #toJsonPrettyString()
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

    /**
     * 사용자 미리보기를 위한 {@link IapSubscriptionStatus} 의 문자열 데이터
     *
     * @return {@link IapSubscriptionStatus} 의 사람이 읽기 수월한 문자열 형태
     */
    @Override
    public String toString() {
        // Can print "IapSubscriptionStatus: null" if JSON conversion fails.
        return "IapSubscriptionStatus: " + toJsonPrettyString();
    }

    private IapSubscriptionStatus(@NonNull Builder builder) {
        // Every required field is checked before any field is assigned, so a failed build never
        // gives a partly filled object. The messages differ from IapResultMessages in places, e.g.
        // "Product sequence cannot be null." even though empty is rejected too.
        Validate.notNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        // Price is only checked for null, so 0 or a negative price is accepted.
        Validate.notNull(builder.price, "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken, "Access token cannot be null.");
        // statusCode is not validated; if never set it stays 0, which is StatusCode.ACTIVE.
        Validate.notNullOrEmpty(builder.statusDescription, "Subscription status description cannot be null.");

        storeCode = builder.storeCode;
        paymentId = builder.paymentId;
        originalPaymentId = builder.originalPaymentId;
        paymentSequence = builder.paymentSequence;
        productId = builder.productId;
        productSeq = builder.productSeq;
        productType = builder.productType;
        userId = builder.userId;
        price = builder.price;
        priceCurrencyCode = builder.priceCurrencyCode;
        accessToken = builder.accessToken;
        purchaseType = builder.purchaseType;
        purchaseTime = builder.purchaseTime;
        expiryTime = builder.expiryTime;
        developerPayload = builder.developerPayload;
        // Any int is accepted even though the field is annotated @StatusCode; that annotation is
        // only a source-level check.
        statusCode = builder.statusCode;
        statusDescription = builder.statusDescription;
        subscriptionManagementPageUrl = builder.subscriptionManagementPageUrl;
        extras = builder.extras;
    }

    /**
     * {@link IapSubscriptionStatus} 생성기
     */
    public static class Builder {
        private String storeCode;
        private String paymentId;
        private String originalPaymentId;
        private String paymentSequence;
        private String productId;
        private String productSeq;
        private String productType;
        private String userId;
        private Float price;
        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;
        private Long purchaseTime;
        private Long expiryTime;
        private String developerPayload;
        /**
         * A primitive defaulting to 0, so a builder that skips setStatusCode produces ACTIVE
         * instead of UNKNOWN.
         */
        private int statusCode;
        private String statusDescription;
        private String subscriptionManagementPageUrl;
        private Map<String, String> extras;

        /**
         * Private so that newBuilder() is the only way to create one.
         */
        private Builder() {
        }

        @NonNull
        public IapSubscriptionStatus build() {
            // Throws from Validate if a required field is missing or empty; the builder can be
            // reused and built again.
            return new IapSubscriptionStatus(this);
        }

        @NonNull
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        @NonNull
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        @NonNull
        public Builder setExpiryTime(long expiryTime) {
            // Boxed so that a time only counts as present once this setter has been called.
            this.expiryTime = expiryTime;
            return this;
        }

        @NonNull
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        @NonNull
        public Builder setOriginalPaymentId(String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        @NonNull
        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        @NonNull
        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        @NonNull
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        @NonNull
        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        @NonNull
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        @NonNull
        public Builder setProductSeq(String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        @NonNull
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        @NonNull
        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        @NonNull
        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        @NonNull
        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        @NonNull
        public Builder setStatusDescription(String statusDescription) {
            this.statusDescription = statusDescription;
            return this;
        }

        @NonNull
        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        @NonNull
        public Builder setSubscriptionManagementPageUrl(String subscriptionManagementPageUrl) {
            this.subscriptionManagementPageUrl = subscriptionManagementPageUrl;
            return this;
        }

        @NonNull
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
