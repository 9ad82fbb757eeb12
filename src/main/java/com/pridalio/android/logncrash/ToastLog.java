package com.pridalio.android.logncrash;

import android.app.Application;

import com.pridalio.android.logncrash.internal.ConnectionInfo;
import com.pridalio.android.logncrash.internal.LogLevel2;
import com.pridalio.android.logncrash.internal.CrashLogger;
import com.pridalio.android.logncrash.internal.SendPolicy;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * ToastLog is a class for receiving logs and crash reports of the application and sending them to
 * the server.
 * </p><br>
 * <p>
 * 앱에서 발생하는 로그나 crash 리포트를 수신하여 서버로 전송하는 클래스이다.
 * </p>
 *
 */
public class ToastLog {

    /**
     * All members are static, so no instance is ever made.
     */
    private ToastLog() {
    }

    /**
     * <p>
     * Initialization method to use ToastLog.<br/>
     * If you don't submit a HTTP collector port via this API, the
     * default value (HTTP:80 / HTTPS:443) will be applied.
     * </p>
     * <br>
     * <p>
     * 로그앤크래시를 사용하기 위한 초기화 메소드.<br/>
     * 해당 API를 통해 HTTP 수집기 포트로 전달하지 않는다면 수집기 주소에 포함된 protocol 로 prefix 로 한다.<br/>
     * 프로토콜이 HTTP 일 경우 80, HTTPS 프로토콜 일 경우는 443 으로 설정.
     * </p><br>
     *
     * @param application Application Context (이 함수를 호출하는 Application 클래스의 onCreate 필요 부분에 위치.)
     * @param addr Collector address (수집기 주소)
     * @param collectorPort Collector Port (수집기 포트.)
     * @param key App Key (log, crash에 대한 appkey, PLUS Console에서 확인 가능, 숙어 형태의 키와 대소문자 구별에 유의.)
     * @param source Log source (Log를 전송한 소스)
     * @return initialize success or failure (성공, 실패 여부)
     */
    public static boolean initialize(Application application, String addr, int collectorPort, String key, String source) {
        // DEFAULT_LOG_URI is added directly, so an address ending in "/" yields "//v2/log", and a
        // null address becomes "null/v2/log", which has no protocol and fails.
        ConnectionInfo connectionInfo = createConnectionInfo(addr + DEFAULT_LOG_URI, collectorPort);
        // A malformed address is reported as false here and CrashLogger is not initialized.
        if (connectionInfo == null) {
            return false;
        }
        // An empty logType is passed where this overload takes none.
        return CrashLogger.initialize(application, connectionInfo.url, connectionInfo.port, key, source, "");
    }

    /**
     * <p>
     * Initialization method to use ToastLog.<br/>
     * If you don't submit a HTTP collector port via this API, the
     * default value (HTTP:80 / HTTPS:443) will be applied.
     * </p>
     * <br>
     * <p>
     * 로그앤크래시를 사용하기 위한 초기화 메소드.<br/>
     * 해당 API를 통해 HTTP 수집기 포트로 전달하지 않는다면 수집기 주소에 포함된 protocol 로 prefix 로 한다.<br/>
     * 프로토콜이 HTTP 일 경우 80, HTTPS 프로토콜 일 경우는 443 으로 설정.
     * </p><br>
     *
     * @param application Application Context (이 함수를 호출하는 Application 클래스의 onCreate 필요 부분에 위치.)
     * @param addr Collector address (수집기 주소)
     * @param collectorPort Collector Port (수집기 포트.)
     * @param key App Key (log, crash에 대한 appkey, PLUS Console에서 확인 가능, 숙어 형태의 키와 대소문자 구별에 유의.)
     * @param source Log source (Log를 전송한 소스)
     * @param hostEnabled whether logger sends hostname or not (hostname을 전송할 것인지 여부)
     * @return initialize success or failure (성공, 실패 여부)
     */
    public static boolean initialize(Application application, String addr, int collectorPort, String key, String source,
            boolean hostEnabled) {
        ConnectionInfo connectionInfo = createConnectionInfo(addr+DEFAULT_LOG_URI, collectorPort);
        if (connectionInfo == null) {
            return false;
        }
        // An empty userID is passed where this overload takes none.
        return CrashLogger.initialize(application, connectionInfo.url, connectionInfo.port, key, source, "", hostEnabled, "");
    }

    /**
     * <p>
     * Initialization method to use ToastLog.<br/>
     * If you don't submit a HTTP collector port via this API, the
     * default value (HTTP:80 / HTTPS:443) will be applied.
     * </p>
     * <br>
     * <p>
     * 로그앤크래시를 사용하기 위한 초기화 메소드.<br/>
     * 해당 API를 통해 HTTP 수집기 포트로 전달하지 않는다면 수집기 주소에 포함된 protocol 로 prefix 로 한다.<br/>
     * 프로토콜이 HTTP 일 경우 80, HTTPS 프로토콜 일 경우는 443 으로 설정.
     * </p><br>
     *
     * @param application Application Context (이 함수를 호출하는 Application 클래스의 onCreate 필요 부분에 위치.)
     * @param addr Collector address (수집기 주소)
     * @param collectorPort Collector Port (수집기 포트.)
     * @param key App Key (log, crash에 대한 appkey, PLUS Console에서 확인 가능, 숙어 형태의 키와 대소문자 구별에 유의.)
     * @param source Log source (Log를 전송한 소스)
     * @param hostEnabled whether logger sends hostname or not (hostname을 전송할 것인지 여부)
     * @param userID userId
     * @return initialize success or failure (성공, 실패 여부)
     */
    public static boolean initialize(Application application, String addr, int collectorPort, String key, String source,
            boolean hostEnabled, String userID) {
        ConnectionInfo connectionInfo = createConnectionInfo(addr+DEFAULT_LOG_URI, collectorPort);
        if (connectionInfo == null) {
            return false;
        }
        // As in the other overloads, the URL and port come from createConnectionInfo, not straight
        // from the caller.
        return CrashLogger.initialize(application, connectionInfo.url, connectionInfo.port, key, source, "", hostEnabled, userID);
    }

    /**
     * <p>
     * Initialization method to use ToastLog.<br/>
     * If you don't submit a HTTP collector port via this API, the
     * default value (HTTP:80 / HTTPS:443) will be applied.
     * </p>
     * <br>
     * <p>
     * 로그앤크래시를 사용하기 위한 초기화 메소드.<br/>
     * 해당 API를 통해 HTTP 수집기 포트로 전달하지 않는다면 수집기 주소에 포함된 protocol 로 prefix 로 한다.<br/>
     * 프로토콜이 HTTP 일 경우 80, HTTPS 프로토콜 일 경우는 443 으로 설정.
     * </p><br>
     *
     * @param application Application Context (이 함수를 호출하는 Application 클래스의 onCreate 필요 부분에 위치.)
     * @param addr Collector address (수집기 주소)
     * @param collectorPort Collector Port (수집기 포트.)
     * @param key App Key (log, crash에 대한 appkey, PLUS Console에서 확인 가능, 숙어 형태의 키와 대소문자 구별에 유의.)
     * @param source Log source (Log를 전송한 소스)
     * @param logType Log type (Log의 타입)
     * @return initialize success or failure (성공, 실패 여부)
     */
    public static boolean initialize(Application application, String addr, int collectorPort, String key, String source, String logType) {
        ConnectionInfo connectionInfo = createConnectionInfo(addr+DEFAULT_LOG_URI, collectorPort);
        if (connectionInfo == null) {
            return false;
        }
        // Without a hostEnabled argument this uses the CrashLogger overload that takes none.
        return CrashLogger.initialize(application, connectionInfo.url, connectionInfo.port, key, source, logType);
    }

    /**
     * <p>
     * Initialization method to use ToastLog.<br/>
     * If you don't submit a HTTP collector port via this API, the
     * default value (HTTP:80 / HTTPS:443) will be applied.
     * </p>
     * <br>
     * <p>
     * 로그앤크래시를 사용하기 위한 초기화 메소드.<br/>
     * 해당 API를 통해 HTTP 수집기 포트로 전달하지 않는다면 수집기 주소에 포함된 protocol 로 prefix 로 한다.<br/>
     * 프로토콜이 HTTP 일 경우 80, HTTPS 프로토콜 일 경우는 443 으로 설정.
     * </p><br>
     *
     * @param application Application Context (이 함수를 호출하는 Application 클래스의 onCreate 필요 부분에 위치.)
     * @param addr Collector address (수집기 주소)
     * @param collectorPort Collector Port (수집기 포트.)
     * @param key App Key (log, crash에 대한 appkey, PLUS Console에서 확인 가능, 숙어 형태의 키와 대소문자 구별에 유의.)
     * @param source Log source (Log를 전송한 소스)
     * @param logType Log type (Log의 타입)
     * @param hostEnabled whether logger sends hostname or not (hostname을 전송할 것인지 여부)
     * @return initialize success or failure (성공, 실패 여부)
     */
    public static boolean initialize(Application application, String addr, int collectorPort, String key, String source, String logType,
            boolean hostEnabled) {
        ConnectionInfo connectionInfo = createConnectionInfo(addr+DEFAULT_LOG_URI, collectorPort);
        if (connectionInfo == null) {
            return false;
        }
        // An empty userID is passed where this overload takes none.
        return CrashLogger.initialize(application, connectionInfo.url, connectionInfo.port, key, source, logType, hostEnabled, "");
    }

    /**
     * <p>
     * verify that ToastLog initialized.<br/>
     * </p>
     * <br>
     * <p>
     * ToastLog 가 초기화 되었는지 검증한다.<br/>
     * </p><br>
     * @return initialize result (초기화 결과)
     */
    public static boolean isInitialized() {
        return CrashLogger.isInitialized();
    }

    /**
     * <p>
     * Set LogSource.<br/>
     * </p>
     * <br>
     * <p>
     * 현재 설정된 동작들은 변경되지 않고 콘솔에 적용되는 LogSource만 재설정한다.<br/>
     * </p><br>
     *
     * @param source 콘솔 적용되는 LogSource
     */
    public static void setLogSource(String source) {
        CrashLogger.setLogSource(source);
    }

    /**
     * <p>
     * Set LogType.<br/>
     * </p>
     * <br>
     * <p>
     * 현재 설정된 동작들은 변경되지 않고 콘솔에 적용되는 LogType만 재설정한다.<br/>
     * </p><br>
     *
     * @param logType 콘솔 적용되는 LogType
     */
    public static void setLogType(String logType) {
        CrashLogger.setLogType(logType);
    }

    /**
     * No longer has any effect.
     * @param enabled ignored
     */
    @Deprecated
    public static void setSendInitLog(boolean enabled) {
    }

    /**
     * Gets the send-init-log setting.
     * @return send-init-log setting
     */
    public static boolean getSendInitLog() {
        return CrashLogger.getSendInitLog();
    }

    /**
     * <p>
     * Set the method of sending log to server.<br/>
     * This value can be applied immediately.<br/>
     * </p>
     * <br>
     * <p>
     * 로그 전송 설정을 바꾼다.<br/>
     * 적용된 값은 즉시 적용된다.<br/>
     * </p><br>
     *
     * @param sendMode app.send.mode value
     */
    public static void setSendMode(SendMode sendMode) {
        SendPolicy sendPolicy;
        // Switching on a null sendMode throws NullPointerException; any constant not listed maps
        // to SendPolicy.ALL.
        switch (sendMode) {
            case ONLY_WIFI_WITH_FILE_SAVE:
                sendPolicy = SendPolicy.ONLY_WIFI_WITH_FILE_SAVE;
                break;

            case ONLY_WIFI_WITHOUT_FILE_SAVE:
                sendPolicy = SendPolicy.ONLY_WIFI_WITHOUT_FILE_SAVE;
                break;

            case ALL:
            default:
                sendPolicy = SendPolicy.ALL;
                break;
        }

        CrashLogger.setSendPolicy(sendPolicy);
    }

    /**
     * Get the method of sending log to server.
     * @return current send mode
     */
    public static SendMode getSendMode() {
        SendPolicy sendPolicy = CrashLogger.getSendPolicy();
        // Any policy other than the two Wi-Fi ones is reported as ALL.
        switch (sendPolicy) {
            case ONLY_WIFI_WITH_FILE_SAVE:
                return SendMode.ONLY_WIFI_WITH_FILE_SAVE;

            case ONLY_WIFI_WITHOUT_FILE_SAVE:
                return SendMode.ONLY_WIFI_WITHOUT_FILE_SAVE;

            default:
                return SendMode.ALL;
        }
    }

    /**
     * <p>
     * Set UserID.<br/>
     * After set, log using the set UserID.
     * </p>
     * <br>
     * <p>
     * 사용자 ID를 설정한다.<br/>
     * 설정 이후로부터 설정된 사용자 ID를 이용하여 로그를 이용한다.
     * </p><br>
     *
     * @param id set app.user.id value
     */
    public static void setUserID(String id) {
        CrashLogger.setUserID(id);
    }

    /**
     * <p>
     * Settings whether to deduplicate when sending logs.<br/>
     * As duplicated logs are deleted that are equivalent to the settings before initialization of the previous logger.
     * (When sending crash log, the message and stack trace must be equal to be excluded)
     * </p><br>
     * <p>
     * 로그들을 전송할 때 중복필터 여부를 설정한다.<br/>
     * 이는 이전 초기화 이전 로거와 message, 스택트레이스 등이 동일한 로그를 전송 시 제외된다.<br/>
     * </p><br>
     *
     * @param enable set dedup value
     */
    public static void setDeduplicate(boolean enable) {
        CrashLogger.setDeduplicate(enable);
    }

    /**
     * Get the AppKey.
     * @return appKey
     */
    public static String getAppKey() {
        return CrashLogger.getAppKey();
    }

    /**
     * Get the CollectorAddress.
     * @return collectorAddr
     */
    public static String getCollectorAddr() {
        return CrashLogger.getCollectorAddr();
    }

    /**
     * Get the CollectorPort.
     * @return 해당 콜렉터의 접속 포트
     */
    public static int getCollectorPort() {
        return CrashLogger.getCollectorPort();
    }

    /**
     * Gets whether to set Log type.(app.log.type).<br/>
     * In the case of default, logncrash-logType is applied.<br/>
     * <br>
     * 로그를 설정하는 유형(app.log.type)에 대한 설정 정보를 가져온다.<br/>
     * 설정하지 않은 경우, logncrash-logType 이 적용된다.<br/>
     * @return log Type
     */
    public static String getLogType() {
        return CrashLogger.getLogType();
    }

    /**
     * Gets whether to set Log source.(app.log.source).<br/>
     * In the case of default, logncrash-logSource is applied.<br/>
     * <br>
     * 로그를 설정하는 유형(app.log.source)에 대한 설정 정보를 가져온다.<br/>
     * 설정하지 않은 경우, logncrash-logSource 이 적용된다.<br/>
     * @return log Source
     */
    public static String getLogSource() {
        return CrashLogger.getLogSource();
    }

    /**
     * Gets whether to set Version name.<br/>
     * @return version
     */
    public static String getVersion() {
        return CrashLogger.getVersion();
    }

    /**
     * <p>
     * Setup when this value is true the logcat log is logged.<br/>
     * The collected logcat value is transmitted server when crash occurs.<br/>
     * </p><br>
     * <p>
     * 값이 true 인 경우 logcat 로그 저장을 설정한다.<br/>
     * 수집된 logcat 값은 crash 가 발생하면 server 로 전송한다.<br/>
     * </p><br>
     * @param enable set logcat events 로그 수집 값
     */
    public static void setEnableLogcatEvents(boolean enable) {
        CrashLogger.setEnableLogcatEvents(enable);
    }

    /**
     * <p>
     * Setup when this value is true the logcat log is logged.<br/>
     * The collected logcat value is transmitted server when crash occurs.<br/>
     * </p><br>
     * <p>
     * 값이 true 인 경우 logcat 로그 저장을 설정한다.<br/>
     * 수집된 logcat 값은 crash 가 발생하면 server 로 전송한다.<br/>
     * </p><br>
     * @param enable set logcat main 로그 수집 값
     */
    public static void setEnableLogcatMain(boolean enable) {
        CrashLogger.setEnableLogcatMain(enable);
    }

    /**
     * <p>
     * Setup when this value is true the logcat log is logged.<br/>
     * The collected logcat value is transmitted server when crash occurs.<br/>
     * </p><br>
     * <p>
     * 값이 true 인 경우 logcat 로그 저장을 설정한다.<br/>
     * 수집된 logcat 값은 crash 가 발생하면 server 로 전송한다.<br/>
     * </p><br>
     * @param enable set logcat radio 로그 수집 값
     */
    public static void setEnableLogcatRadio(boolean enable) {
        CrashLogger.setEnableLogcatRadio(enable);
    }

    /**
     * <p>
     * The LogncrashInfo 로 설정된 값이 수집되고 있는지 여부를 반환한다.<br/>
     * (true: LogcatMain 수집중, false: LogcatMain 수집하지 않음.)
     * </p><br>
     * @return value
     */
    public static boolean getEnableLogcatMain() {
        return CrashLogger.getEnableLogcatMain();
    }

    /**
     * <p>
     * The LogncrashInfo 로 설정된 값이 수집되고 있는지 여부를 반환한다.<br/>
     * (true: LogcatRadio 수집중, false: LogcatRadio 수집하지 않음.)
     * </p><br>
     * @return value
     */
    public static boolean getEnableLogcatRadio() {
        return CrashLogger.getEnableLogcatRadio();
    }

    /**
     * <p>
     * The LogncrashInfo 로 설정된 값이 수집되고 있는지 여부를 반환한다.<br/>
     * (true: LogcatEvents 수집중, false: LogcatEvents 수집하지 않음.)
     * </p><br>
     * @return value
     */
    public static boolean getEnableLogcatEvents() {
        return CrashLogger.getEnableLogcatEvents();
    }

    /**
     * <p>
     * Collected logcat log value delete the stored.<br/>
     * </p><br>
     * <p>
     * 수집 된 logcat 로그 값을 삭제한다.<br/>
     * </p><br>
     */
    public static void clearLogcat() {
        CrashLogger.clearLogcat();
    }

    /**
     * <p>
     * Sets whether the host name is sent with logs.<br/>
     * </p><br>
     * <p>
     * hostname을 전송할 것인지 여부를 설정한다.<br/>
     * </p><br>
     * @param enabled setting host
     */
    public static void enableHost(boolean enabled) {
        CrashLogger.enableHost(enabled);
    }

    /**
     * <p>
     * Starts the thread that sends logs to the server.<br/>
     * </p><br>
     * <p>
     * 로그 전송 스레드를 시작한다.<br/>
     * </p><br>
     */
    public static void startSendThread() {
        CrashLogger.startSendThread();
    }

    /**
     * <p>
     * Add custom field.<br/>
     * Custom log information pairs the user setting.<br/>
     * </p><br>
     * <p>
     *     사용자 정의 필드 변수를 추가한다.<br/>
     *     커스텀 로그 정보에 사용자가 설정하는 쌍이다.<br/>
     * </p><br>
     * @param field custom log field (custom log 필드명)
     * @param value custom log value (custom log 필드값)
     */
    public static void addCustomField(String field, String value) {
        CrashLogger.addCustomField(field, value);
    }

    /**
     * <p>
     * remove Custom field.<br/>
     * </p><br>
     * <p>
     *     등록된 사용자 정의 필드를 삭제한다. <br/>
     * </p><br>
     *
     * @param field custom log field(custom log 필드명)
     */
    public static void removeCustomField(String field) {
        CrashLogger.removeCustomField(field);
    }

    /**
     * <p>
     * remove all Custom fields.<br/>
     * </p><br>
     * <p>
     *     등록된 모든 사용자 정의 필드들을 삭제한다.<br/>
     * </p><br>
     */
    public static void clearCustomFields() {
        CrashLogger.clearCustomFields();
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void debug(String message, Throwable e) {
        CrashLogger.log(LogLevel2.DEBUG, message, e);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     */
    public static void debug(String message) {
        // The cast selects the Throwable overload; a bare null would be ambiguous with
        // debug(String, String).
        debug(message, (Throwable) null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void info(String message, Throwable e) {
        CrashLogger.log(LogLevel2.INFO, message, e);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     */
    public static void info(String message) {
        // The cast selects the Throwable overload rather than info(String, String).
        info(message, (Throwable) null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void warn(String message, Throwable e) {
        CrashLogger.log(LogLevel2.WARN, message, e);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     */
    public static void warn(String message) {
        // The cast selects the Throwable overload rather than warn(String, String).
        warn(message, (Throwable) null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void error(String message, Throwable e) {
        CrashLogger.log(LogLevel2.ERROR, message, e);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     */
    public static void error(String message) {
        // The cast selects the Throwable overload rather than error(String, String).
        error(message, (Throwable) null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void fatal(String message, Throwable e) {
        CrashLogger.log(LogLevel2.FATAL, message, e);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     */
    public static void fatal(String message) {
        // The cast selects the Throwable overload rather than fatal(String, String).
        fatal(message, (Throwable) null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * Log Level 별로 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 로그 serve 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param message written as string log (문자열로 작성된 로그)
     * @param e exception object (예외 객체)
     */
    public static void crash(String message, Throwable e) {
        // No errorId or customLogField is given; both are passed as null.
        CrashLogger.crash(e, null, message, null);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     * @param customLogField 커스텀 로그 값
     */
    @Deprecated
    public static void error(String tag, String message, String customLogField) {
        CrashLogger.error(tag, message, customLogField);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     * @param customLogField 커스텀 로그 값
     */
    @Deprecated
    public static void warn(String tag, String message, String customLogField) {
        CrashLogger.warn(tag, message, customLogField);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     * @param customLogField 커스텀 로그 값
     */
    @Deprecated
    public static void info(String tag, String message, String customLogField) {
        CrashLogger.info(tag, message, customLogField);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     * @param customLogField 커스텀 로그 값
     */
    @Deprecated
    public static void fatal(String tag, String message, String customLogField) {
        CrashLogger.fatal(tag, message, customLogField);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     * @param customLogField 커스텀 로그 값
     */
    @Deprecated
    public static void debug(String tag, String message, String customLogField) {
        CrashLogger.debug(tag, message, customLogField);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     */
    @Deprecated
    public static void warn(String tag, String message) {
        CrashLogger.warn(tag, message);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     */
    @Deprecated
    public static void info(String tag, String message) {
        CrashLogger.info(tag, message);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     */
    @Deprecated
    public static void fatal(String tag, String message) {
        CrashLogger.fatal(tag, message);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     */
    @Deprecated
    public static void error(String tag, String message) {
        CrashLogger.error(tag, message);
    }

    /**
     * <p>
     * To send the log by the log level.<br/>
     * Log values ​​sent in this method is using the log serve configuration values.<br/>
     * </p>
     * <br>
     * <p>
     * 콘솔 설정에서 오버라이딩한 항목이 별도로 등록하지 않는 한 아래 log level log constructor 를 참조한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 콘솔 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param tag 로그의 태그 값
     * @param message 로그의 메시지 값
     */
    @Deprecated
    public static void debug(String tag, String message) {
        CrashLogger.debug(tag, message);
    }

    /**
     * <p>
     * To send the crash log.<br/>
     * Log values sent in this method is using the crash level setting values.<br/>
     *     </p>
     * <br>
     * <p>
     *     Crash 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 crash level 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param e exception object (예외 객체)
     * @param errorId crash 설정 값
     * @param errorMessage crash 설정 값
     * @param customLogField crash 설정 값
     */
    @Deprecated
    public static void crash(Throwable e, String errorId, String errorMessage, String customLogField) {
        CrashLogger.crash(e, errorId, errorMessage, customLogField);
    }

    /**
     * <p>
     * To send the crash log.<br/>
     * Log values sent in this method is using the crash level setting values.<br/>
     *     </p>
     * <br>
     * <p>
     *     Crash 로그를 전송한다.<br/>
     * 이 메소드로 전송되는 로그 값들은 crash level 설정 값들이 이용된다.<br/>
     * </p><br>
     *
     * @param e exception object (예외 객체)
     * @param errorId crash 설정 값
     * @param errorMessage crash 설정 값
     */
    @Deprecated
    public static void crash(Throwable e, String errorId, String errorMessage) {
        CrashLogger.crash(e, errorId, errorMessage);
    }

    /**
     * <p>
     * To send the unity log.<br/>
     *     </p>
     * <br>
     * <p>
     *     Unity 로그를 전송한다.<br/>
     *     Unity 에서 사용하여 콜백으로 내려온 호출 정보로 exception 을 만들어 로그로서 수신하는 메소드
     * </p><br>
     *
     * @param type log crash 여부
     * @param level log level
     * @param exception exception message
     * @param stackTrace exception stack trace
     * @return success or fail
     */
    public static boolean sendUnityMessage(String type, String level, String exception, String stackTrace) {
        return CrashLogger.sendUnityMessage(type, level, exception, stackTrace);
    }

    /**
     * Builds the URL and port given to CrashLogger; returns null only when the address cannot be
     * parsed as a URL.
     */
    private static ConnectionInfo createConnectionInfo(String addr, int port) {
        // Fields are filled below before the object is returned.
        ConnectionInfo connectionInfo = new ConnectionInfo((byte) 0);

        try {
            URL url = new URL(addr);

            if (port != 0) {
                // getFile keeps the path and any query, so only the port changes.
                connectionInfo.url = new URL(url.getProtocol(), url.getHost(), port, url.getFile()).toExternalForm();
                connectionInfo.port = port;
            } else {
                // With port 0, an explicit port in the address wins; URL.getPort returns -1 when
                // none is written.
                if (url.getPort() > 0) {
                    connectionInfo.url = url.toExternalForm();
                    connectionInfo.port = url.getPort();
                } else {
                    connectionInfo.url = url.toExternalForm();
                    connectionInfo.port = url.getDefaultPort();
                }
            }
        } catch (MalformedURLException e) {
            return null;
        }
        return connectionInfo;
    }

    /**
     * <p>
     * SDK Version (ToastLog for Android version)
     * </p>
     */
    public static final String SDK_VERSION = "2.4.0";

    /**
     * <p>
     * Console default app version string.<br/>
     * 앱 버전 Default value for console
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_VERSION = "1.0.0";

    /**
     * <p>
     * Baseurl Default HTTP Collector Port.<br/>
     * Default value 80.
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_HTTP_COLLECTOR_PORT = 80;

    /**
     * <p>
     * Baseurl Default HTTPS Collector Port.<br/>
     * Default value 443.
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_HTTPS_COLLECTOR_PORT = 443;

    /**
     * <p>
     * Default HTTP Collector Address.<br/>
     * Default value : http://api-logncrash.cloud.pridalio.com .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_HTTP_COLLECTOR_ADDR = "http://api-logncrash.cloud.pridalio.com";

    /**
     * <p>
     * Default HTTPS Collector Address.<br/>
     * Default value : https://api-logncrash.cloud.pridalio.com .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_HTTPS_COLLECTOR_ADDR = "https://api-logncrash.cloud.pridalio.com";

    /**
     * <p>
     * Default Log URI.<br/>
     * Default value : /v2/log .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_LOG_URI = "/v2/log";

    /**
     * <p>
     * Default Log Source.<br/>
     * Default value : logncrash-logSource .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_LOG_SOURCE = "logncrash-logSource";

    /**
     * <p>
     * Default Log Type.<br/>
     * Default value : logncrash-logType .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_LOG_TYPE = "logncrash-logType";

    /**
     * <p>
     * includede AppKey.<br/>
     * No default value.
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_APP_KEY = "__app_key__";

    /**
     * <p>
     * Default Collector Address
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_COLLECTOR_ADDR = DEFAULT_HTTP_COLLECTOR_ADDR;

    /**
     * <p>
     * Default Collector Uri.<br/>
     * Default value : /v2/log .
     * </p><br>
     *
     * @hide
     */
    public static final String DEFAULT_URI = DEFAULT_LOG_URI;
    /**
     * <p>
     * Default Collector Port
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_COLLECTOR_PORT = 0;

    /**
     * <p>
     * Default Crash Report Title.<br/>
     * Default value : 0.
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_CRASH_REPORT_TITLE = 0;

    /**
     * <p>
     * Default Crash Report Icon.<br/>
     * Default value : android alert dialog icon.
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_CRASH_REPORT_ICON = android.R.drawable.ic_dialog_alert;

    /**
     * <p>
     * Default Crash Report Text.<br/>
     * Default value : 0.
     * </p><br>
     *
     * @hide
     */
    public static final int DEFAULT_CRASH_REPORT_TEXT = 0;
}
