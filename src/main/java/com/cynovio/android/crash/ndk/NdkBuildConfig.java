package com.cynovio.android.crash.ndk;

/**
 * Crash NDK BuildConfig
 */
public final class NdkBuildConfig {
    /**
     * 라이브러리 패키지 이름
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.crash.ndk";

    /**
     * 빌드 타입
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 빌드 버전
     */
    public static final String VERSION_NAME = "1.12.1";

    /**
     * Debug 여부
     */
    public static final boolean DEBUG = false;
}
