package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * 앱의 아이템 정보 조회 요청에 필요한 파라미터
 */
public class QueryProductDetailsParams {
    /**
     * 추가 헤더 정보
     */
    private final Map<String, String> headers;
    /**
     * 상품의 활성상태.
     */
    private final boolean activated;

    /**
     * 빌더를 생성합니다.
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
     * 상품의 활성상태 정보를 반환합니다.
     *
     * @return 상품의 활성상태
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * Headers may be null; the map is stored as given, so later changes by the caller are visible
     * through getHeaders().
     */
    private QueryProductDetailsParams(boolean activated, Map<String, String> headers) {
        this.activated = activated;
        this.headers = headers;
    }

    /**
     * {@link QueryProductDetailsParams}를 생성하는 {@link Builder}
     */
    public static class Builder {
        /**
         * Boxed so build() can tell an unset flag from false; setActivated(null) is accepted here
         * but rejected by build().
         */
        private Boolean activated;
        private Map<String, String> headers;

        /**
         * {@link QueryProductDetailsParams}를 생성합니다.
         *
         * @return 아이템 정보 조회 파라미터
         */
        public QueryProductDetailsParams build() {
            // Auto-unboxing in the constructor call below would throw NullPointerException on
            // null, so the check must come first.
            Validate.notNull(activated, "Activated cannot be null.");

            return new QueryProductDetailsParams(activated, headers);
        }

        /**
         * 조회할 아이템의 활성상태를 설정합니다.
         *
         * @param activated 활성상태 여부
         * @return 빌더
         */
        public Builder setActivated(Boolean activated) {
            this.activated = activated;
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
    }
}
