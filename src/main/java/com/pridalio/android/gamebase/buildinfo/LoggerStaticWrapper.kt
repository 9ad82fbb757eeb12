package com.pridalio.android.gamebase.buildinfo

import android.content.Context
import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.loggercheck.ToastLoggerNullChecker
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener

/**
 * Toast Logger 의 Kotlin 코드를 Public Method 로 공개적으로 정의한 Class 입니다.
 *
 * Toast Logger 관련 Method 를 자바에서 사용할 수 있게 바꾸었습니다.
 */
class LoggerStaticWrapper {
    /**
     * Every method here passes its arguments through to ToastLoggerNullChecker unchanged; null
     * handling is left to that class.
     */
    companion object {
        /**
         * 초기화시 필요한 설정을 Toast logger 에 전달합니다.
         *
         * @param context 호출하는 Context
         * @param configuration 요청하는 설정 값
         */
        @JvmStatic
        fun initialize(
            context: Context?,
            configuration: LoggerConfiguration?,
        ): Unit = ToastLoggerNullChecker.initialize4(context, configuration)

        /**
         * Crash listener 를 등록합니다.
         *
         * @param listener 등록할 crash listener
         */
        @JvmStatic
        fun setCrashListener(listener: CrashListener?) = ToastLoggerNullChecker.setCrashListener3(listener)

        /**
         * log 메시지를 전달합니다.
         *
         * @param logLevel 추가 시에 필요한 로그 레벨값
         * @param message 추가 시에 필요한 메시지
         */
        @JvmStatic
        fun log(
            logLevel: LogLevel,
            message: String?,
        ) = ToastLoggerNullChecker.log2(logLevel, message, null)

        /**
         * User field map 과 함께 로그를 전달합니다.
         *
         * @param logLevel 추가 시에 필요한 로그 레벨값
         * @param message 추가 시에 필요한 메시지
         * @param userFields 추가 시에 필요한 유저필드
         */
        @JvmStatic
        fun log(
            logLevel: LogLevel,
            message: String?,
            userFields: Map<String, String>?,
        ) = ToastLoggerNullChecker.log2(logLevel, message, userFields)

        /**
         * 포매팅 된 로그메시지를 전달합니다.
         *
         * @param logLevel 추가 시에 필요한 로그 레벨값
         * @param format 추가 시에 필요한 메시지 포맷
         * @param args 가변인수 값
         */
        @JvmStatic
        fun logFormatted(
            logLevel: LogLevel,
            format: String?,
            vararg args: Any?,
        ) = ToastLoggerNullChecker.logFormat(logLevel, format, *args)

        /**
         * error 메시지를 전달합니다.
         *
         * @param message 추가 시에 필요한 메시지
         * @param throwable 추가 시에 필요한 Throwable
         * @param userFields 추가 시에 필요한 유저필드
         */
        @JvmStatic
        fun report(
            message: String?,
            throwable: Throwable?,
            userFields: Map<String, String>?,
        ) = ToastLoggerNullChecker.report(message, throwable, userFields)

        /**
         * Logger Listener 를 등록합니다.
         *
         * @param listener 등록할 logger listener
         */
        @JvmStatic
        fun setLoggerListener(listener: LoggerListener?) = ToastLoggerNullChecker.setLoggerListener3(listener)

        /**
         * Toast logger 에 User field 를 추가합니다.
         *
         * @param field 표시 필드 명
         * @param value 추가하고자 하는 값
         */
        @JvmStatic
        fun setUserField(
            field: String?,
            value: Any?,
        ) = ToastLoggerNullChecker.setUserField3(field, value)
    }
}
