package com.cynovio.android.crash;

import com.cynovio.android.util.Validate;

/**
 * 충돌 내용
 */
public class CrashReport {
    /**
     * 충돌 데이터
     */
    private final String dumpData;

    /**
     * 충돌 메시지
     */
    private final String message;

    /**
     * 충돌 방식
     */
    private final String style;

    /**
     * 충돌 심볼 처리 방식
     */
    private final String symbolMethod;

    /**
     * 충돌 내용 Builder를 생성한다.
     *
     * @return 충돌 내용을 만들기 위한 Builder
     */
    public static CrashReportBuilder newBuilder() {
        // The builder starts empty; every field must be set before build() or construction fails.
        return new CrashReportBuilder();
    }

    /**
     * 충돌 메시지
     *
     * @return 충돌 메시지
     */
    public String getMessage() {
        return message;
    }

    /**
     * 충돌 방식
     * <pre>
     * android-java : Java 예외
     * android-cpp : C, C++ 네이티브 예외
     * </pre>
     *
     * @return 충돌 방식 문자열
     */
    public String getStyle() {
        return style;
    }

    /**
     * 충돌 심볼 처리 방식
     * <pre>
     * proguard : Java 예외
     * breakpad : C, C++ 네이티브 예외
     * </pre>
     *
     * @return 충돌 심볼 처리 방식 문자열
     */
    public String getSymbolMethod() {
        return symbolMethod;
    }

    /**
     * 충돌에 대한 상세 정보 데이터를 반환한다.
     *
     * @return 충돌 덤프 데이터
     */
    public String getDumpData() {
        return dumpData;
    }

    /**
     * All four fields are required; validation runs before any assignment, so a CrashReport never
     * holds a null or empty value.
     */
    private CrashReport(CrashReportBuilder builder) {
        Validate.notNullOrEmpty(builder.message, "Crash message cannot be null or empty.");
        Validate.notNullOrEmpty(builder.style, "Crash style cannot be null or empty.");
        Validate.notNullOrEmpty(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Validate.notNullOrEmpty(builder.dumpData, "Dump data cannot be null ro empty");

        this.message = builder.message;
        this.style = builder.style;
        this.symbolMethod = builder.symbolMethod;
        this.dumpData = builder.dumpData;
    }

    /**
     * 충돌 내용 Builder
     */
    public static class CrashReportBuilder {
        /**
         * This field is public, unlike the others, so it can also be set without setMessage;
         * build() still validates it.
         */
        public String message;
        private String style;
        private String symbolMethod;
        private String dumpData;

        /**
         * 덤프 데이터를 설정한다.
         *
         * @param dumpData 덤프 내용
         * @return Builder 인스턴스
         */
        public CrashReportBuilder setDumpData(String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        private CrashReportBuilder() {
        }

        /**
         * 충돌 내용에 포함될 메시지
         *
         * @param message 메시지
         * @return Builder 본인
         */
        public CrashReportBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 충돌 방식을 설정한다.
         *
         * @param style 충돌 방식
         * @return Builder 인스턴스
         */
        public CrashReportBuilder setStyle(String style) {
            this.style = style;
            return this;
        }

        /**
         * 충돌 심볼 처리 방식
         *
         * @param symbolMethod 충돌 심볼 처리 방식
         * @return Builder 인스턴스
         */
        public CrashReportBuilder setSymbolMethod(String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 충돌 내용을 생성한다.
         *
         * @return 충돌 내용
         */
        public CrashReport build() {
            // Throws from the constructor's validation if any of message, style, symbolMethod or
            // dumpData is null or empty.
            return new CrashReport(this);
        }
    }
}
