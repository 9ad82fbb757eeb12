package com.pridalio.android.gamebase.toastlogger

import com.pridalio.android.gamebase.base.ValueObject

/**
 * ToastLogger 설정 정보입니다.
 */
class LoggerConfiguration private constructor(
    /** NHN Cloud Logger를 사용하는 앱의 appKey. */
    val appKey: String,

    /** 크래시 리포터 동작 여부 */
    val enableCrashReporter: Boolean,

    /** Gamebase의 서버 영역. */
    val zoneType: String
) : ValueObject() {

    /**
     * ToastLogger 설정 정보 빌더입니다.
     *
     * @param appKey NHN Cloud Logger를 사용하는 앱의 appKey.
     * @param enableCrashReporter 크래시 리포터 동작 여부
     */
    data class Builder(
        private val appKey: String,
        private val enableCrashReporter: Boolean
    ) {
        /** Gamebase의 서버 영역. */
        private var zoneType: String = "real"

        /**
         * Overrides the default zone "real" after the primary constructor has set it; the zone is
         * not part of the data-class equality.
         */
        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String): this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        fun build(): LoggerConfiguration {
            return LoggerConfiguration(appKey, enableCrashReporter, zoneType)
        }

        /**
         * Returns this builder so calls can be chained before build.
         */
        fun setZoneType(zoneType: String): Builder {
            this.zoneType = zoneType
            return this
        }
    }

    companion object {
        /**
         * Generates Java overloads, so Java may omit the flag, which then defaults to true.
         */
        @JvmOverloads
        @JvmStatic
        fun newBuilder(
            appKey: String,
            enableCrashReporter: Boolean = true
        ): Builder {
            return Builder(appKey, enableCrashReporter)
        }
    }
}
