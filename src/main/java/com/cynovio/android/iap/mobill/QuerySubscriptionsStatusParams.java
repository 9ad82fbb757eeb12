package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 구독중인 사용자의 정보 조회 요청에 필요한 파라미터
 */
public class QuerySubscriptionsStatusParams {
    /**
     * 인앱 결제를 사용하는 사용자 ID
     */
    private final String userId;
    /**
     * 만료된 구독건 포함하여 가져올지 유무
     */
    private final boolean includeExpiredSubscriptions;
    /**
     * 추가 헤더 정보
     */
    private final Map<String, String> headers;

    /**
     * 지정한 인자를 사용해 {@link QuerySubscriptionsStatusParams}를 생성하는 빌더를 생성합니다.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 헤더 정보를 반환합니다.
     *
     * @return 추가 헤더 정보
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 사용자 ID를 반환합니다.
     *
     * @return 사용자 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 만료된 구독을 포함하여 가져오는지 반환합니다.
     *
     * @return 만료된 구독 포함 유무
     */
    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    /**
     * The map is kept by reference, so changes the caller makes after build() show through
     * getHeaders().
     */
    private QuerySubscriptionsStatusParams(String userId, boolean includeExpiredSubscriptions, Map<String, String> headers) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;

        this.headers = headers;
    }

    /**
     * {@link QuerySubscriptionsStatusParams}를 생성하는 {@link Builder}
     */
    public static class Builder {
        private String userId;
        /**
         * Boxed so an unset flag stays null and is rejected by build() instead of silently
         * defaulting to false.
         */
        private Boolean includeExpiredSubscriptions;
        private Map<String, String> headers;

        /**
         * {@link QuerySubscriptionsStatusParams}를 생성합니다.
         *
         * @return 구독중인 사용자 정보 조회 파라미터
         */
        public QuerySubscriptionsStatusParams build() {
            // An empty user ID is rejected as well as null, although the message mentions only
            // null.
            Validate.notNullOrEmpty(userId, "User ID cannot be null.");
            // This check must stay ahead of the constructor call, where unboxing a null Boolean
            // would throw NullPointerException.
            Validate.notNull(includeExpiredSubscriptions, "IncludeExpiredSubscriptions cannot be null");

            // Headers are optional and passed through as given, including null.
            return new QuerySubscriptionsStatusParams(userId, includeExpiredSubscriptions, headers);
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
         * 만료된 구독건 포함하여 가져올지 유무를 설정합니다.
         *
         * @param includeExpiredSubscriptions 만료된 구독건 포함 유무
         * @return 빌더
         */
        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        /**
         * 인앱 결제를 사용하는 사용자 ID를 설정합니다.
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
