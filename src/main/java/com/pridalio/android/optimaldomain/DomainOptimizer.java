/*
 * Process-wide singleton that probes candidate domains and reports which ones to use. init must
 * run first: it sets up the SQLManager, reads the scheduling timings from the configuration and
 * captures device details (SIM country, carrier, locale, http.agent). addGroupData registers
 * domain groups only until the first startScheduler call, which freezes group setup.
 * startScheduler, once its cooldown has passed, probes every group matching the origin's DB type
 * on a background thread, stores one RawData row per probe and then asks SQLManager to analyze
 * them. getOptimizedDomain returns the analyzed domains, or the default domains when no analysis
 * exists yet.
 */
package com.pridalio.android.optimaldomain;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pridalio.android.optimaldomain.exception.OptimalDomainHttpException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotExistDomainException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotInitializedException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainUnknownException;
import com.pridalio.android.optimaldomain.http.HttpManager;
import com.pridalio.android.optimaldomain.http.RequestResult;
import com.pridalio.android.optimaldomain.http.WebSocketManager;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.BaseEnumData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.sql.SQLManager;
import com.pridalio.android.optimaldomain.util.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * DomainOptimizer handles API about domain selection and evaluation.
 */
public class DomainOptimizer {

    /******************************************************************************************
     * Public Class
     ******************************************************************************************/

    /**
     * Callback invoked scheduling finished at startScheduler()
     * (완료 후 불릴 콜백)
     */
    public interface SchedulerCallback {

        /**
         * API name : onFinished
         * 즉각적인 스케쥴링 완료에 대해 확인을 하는 콜백
         */
        void onFinished();
    }

    /******************************************************************************************
     * Public
     ******************************************************************************************/

    /**
     * API Name : getInstance
     * 싱글턴 인스턴스 (안전한 방법을 위해 분리함)
     * ex) DomainOptimizer.getInstance();
     */
    public static DomainOptimizer getInstance() {
        // Holder-class idiom: INSTANCE is built when Singleton is first touched, which happens on
        // the first call here, and class initialization runs only once.
        return Singleton.INSTANCE;
    }

    /**
     * API Name : setDebugMode
     * 로그 디버깅 설정
     * ex) setDebugMode(false)
     */
    public void setDebugMode(boolean use) {
        Logger.setDebugMode(use);
    }

    /**
     * API Name : init
     * OptimalDomain 인스턴스 설정 (configuration 을 기반으로 동작)
     * ex) init(context, configuration)
     */
    public void init(Context context, DomainOptimizerConfiguration configuration)
        throws OptimalDomainUnknownException {
        // Debug mode is applied first so that logging during the rest of init already follows the
        // configuration.
        setDebugMode(configuration.isDebugMode());

        // Kept for the background probe thread, which passes it to the WebSocket test.
        mContext = context;
        sqlManager = new SQLManager();
        sqlManager.init(context, configuration);

        mScheduleCoolTimeMs = configuration.getSchedulingCoolTimeMs();
        mNetworkTestLoopIntervalMs = configuration.getNetworkTestLoopIntervalMs();

        // Set before the device lookups; their failures are only logged, so init still counts as
        // done. An exception from sqlManager.init leaves this false.
        mInitialized = true;

        // Get usim country code and carrier name
        try {
            TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mUsimCountryCode = telManager.getSimCountryIso();
            mCarrierCode = telManager.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }

        // Get locale code
        try {
            Locale locale;
            Configuration config = mContext.getResources().getConfiguration();
            // getLocales() exists from Android N; older versions fall back to the deprecated
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }

            mLocale = locale.getLanguage();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }

        // Get OS type
        mOSType = System.getProperty("http.agent");

        // Lookups that failed or returned null become empty strings, so every RawData built by the
        // scheduler carries non-null device fields.
        if (mUsimCountryCode == null) {
            mUsimCountryCode = "";
        }
        if (mCarrierCode == null) {
            mCarrierCode = "";
        }
        if (mLocale == null) {
            mLocale = "";
        }
        if (mOSType == null) {
            mOSType = "";
        }
    }

    /**
     * API Name : addGroupData
     * ex) addGroupData(origin, target, domainValues)
     */
    public void addGroupData(String origin, String target, List<String> domainValues)
        throws OptimalDomainNotInitializedException {
        // The "already scheduled" check comes before the init check, so late calls are dropped
        // silently and never throw.
        if (mFinishedGroupSettings) {
            Logger.v(TAG, "addGroupData(" + origin + ", " + target + ") will be ignored because 'startSchedule' has been called.");
            return;
        }

        Logger.v(TAG, "addGroupData(" + origin + ", " + target + ")");

        if (!mInitialized) {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        sqlManager.addGroupData(origin, target, domainValues);
    }

    /**
     * API Name : getOptimizedDomain
     * 분석된 도메인 목록 반환
     * 만약 해당 origin 으로 검색 시 유효 데이터가 없다면, default 데이터를 출력
     * @return domainValues
     * ex) getOptimizedDomain(origin, target)
     */
    public List<String> getOptimizedDomain(String origin, String target)
        throws OptimalDomainNotInitializedException,
        OptimalDomainInvalidParameterException,
        OptimalDomainNotExistDomainException,
        OptimalDomainUnknownException {

        Logger.v(TAG, "getOptimizedDomain(" + origin + ", " + target + ")");

        if (!mInitialized) {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        List<String> domainValues = new ArrayList<String>();
        // Only each row's domain_value is kept, in the order SQLManager returns the rows.
        List<AnalyzedData> analyzedDataList = sqlManager.getAnalyzedData(origin, target);

        if (analyzedDataList != null) {
            for (int i = 0; i < analyzedDataList.size(); i++) {
                domainValues.add(analyzedDataList.get(i).domain_value);
            }
        }

        // With no analyzed rows the default domains are tried; if those are empty too,
        // OptimalDomainUnknownException is thrown rather than NotExistDomain.
        if (domainValues.size() > 0) {
            return domainValues;
        }

        Logger.v(TAG, "sqlManager.getAnalyzedData() returned null. Default domain will be used.");

        List<String> defaultDomains = sqlManager.getDefaultDomainValues(origin, target);
        if (defaultDomains != null) {
            for (int i = 0; i < defaultDomains.size(); i++) {
                domainValues.add(defaultDomains.get(i));
            }
        }

        if (domainValues.size() > 0) {
            return domainValues;
        }

        Logger.w(TAG, "OptimalDomainUnknownException. Default data is not exist!");

        throw new OptimalDomainUnknownException();
    }

    /**
     * API Name : startScheduler
     * 스케줄러를 통한 도메인 재조사
     * (매개변수 : 도메인 조사를 할 origin)
     * 이때의 결과값은 sqlite 의 예정된 테이블에 결과값을 저장 (Raw Data)
     * ex) startScheduler(origin)
     */
    public void startScheduler(String origin)
        throws OptimalDomainNotInitializedException,
        OptimalDomainInvalidParameterException,
        OptimalDomainNotExistDomainException,
        OptimalDomainUnknownException {

        startScheduler(origin, null);
    }

    /**
     * API Name : startScheduler
     * 스케줄러의 스케줄링 완료에 대해 콜백을 받을 수 있는 함수
     * ex) startScheduler(origin, callback)
     */
    public void startScheduler(String origin, SchedulerCallback callback)
        throws OptimalDomainNotInitializedException,
        OptimalDomainInvalidParameterException,
        OptimalDomainNotExistDomainException,
        OptimalDomainUnknownException {

        Logger.v(TAG, "startScheduler(" + origin + ")");

        if (!mInitialized) {
            Logger.w(TAG, "OptimalDomainNotInitializedException. Call DomainOptimizer.getInstance().init(), first.");
            throw new OptimalDomainNotInitializedException();
        }

        // The first call freezes group setup and runs checkNotInitializedData exactly once; later
        // calls skip both.
        if (!mFinishedGroupSettings) {
            mFinishedGroupSettings = true;
            sqlManager.checkNotInitializedData();
        }

        // The origin's DB type decides which domain groups the worker thread probes.
        final BaseEnumData dbType = sqlManager.getEnumData(SQLManager.EnumTableType.DB_TYPE, origin);

        // 스케줄링 인터벌 체크
        List<AnalyzedData> list = sqlManager.getAnalyzedData(null, origin);
        // The cooldown applies only when more than one analyzed row exists. For example, if the
        // first row is 600000 ms old and the cooldown is 3600000 ms, the run is skipped and the
        // callback fires on the caller's thread.
        if (list != null && list.size() > 1) {
            AnalyzedData data = list.get(0);
            long intervalMs = Calendar.getInstance().getTimeInMillis() - data.date;
            if (intervalMs < mScheduleCoolTimeMs) {
                Logger.d(TAG, "Since the scheduling cooldown has not passed, the scheduling will be canceled. " + (intervalMs / 1000) + "s < " + (mScheduleCoolTimeMs / 1000) + "s");

                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
        }

        final SchedulerCallback objCallback = callback;
        // Probing runs on a new thread, so this method returns at once and the callback later
        // fires on that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every group is fetched, then filtered in the loop by comparing its db_type_value
                // to the origin's DB type, ignoring case.
                List<DomainGroup> domainGroups = sqlManager.getDomainGroupList(null, null);
                RawData rawDataFor = new RawData();
                rawDataFor.usim_country_code = mUsimCountryCode;
                rawDataFor.carrier_code = mCarrierCode;
                rawDataFor.locale_code = mLocale;
                rawDataFor.os_type = mOSType;

                for (DomainGroup group : domainGroups) {
                    if (!group.db_type_value.equalsIgnoreCase(dbType.getValue())) {
                        continue;
                    }

                    // Copies the device fields from the template, then adds per-probe data.
                    RawData rawData = new RawData(rawDataFor);
                    rawData.start_date = Calendar.getInstance().getTimeInMillis();
                    rawData.domain_group_id = group.domain_group_id;
                    rawData.target_domain_value = group.target_domain_value;

                    URI targetUri = URI.create(group.target_domain_value);
                    RequestResult result;
                    // A target whose scheme starts with "wss" gets a WebSocket connect test; any
                    // other target gets an HTTP GET.
                    if (targetUri.getScheme().startsWith("wss")) {
                        result = WebSocketManager.testConnectSync(mContext, targetUri);
                    } else {
                        result = HttpManager.httpRequestGetSync(group.target_domain_value);
                    }

                    // finish_date minus start_date is how long the probe took.
                    rawData.finish_date = Calendar.getInstance().getTimeInMillis();

                    // No error and an HTTP exception are both stored as NONE, a timeout as
                    // TIMEOUT, and any other error as SOCKET_DISCONNECTED.
                    if (result.error == null) {
                        rawData.error_id = com.pridalio.android.optimaldomain.model.Error.NONE.getId();
                    } else if (result.error instanceof OptimalDomainHttpException) {
                        rawData.error_id = com.pridalio.android.optimaldomain.model.Error.NONE.getId();
                    } else if (result.error instanceof OptimalDomainTimeoutException) {
                        rawData.error_id = com.pridalio.android.optimaldomain.model.Error.TIMEOUT.getId();
                    } else {
                        rawData.error_id = com.pridalio.android.optimaldomain.model.Error.SOCKET_DISCONNECTED.getId();
                    }

                    sqlManager.insertRawData(rawData);

                    try {
                        // The pause also follows the last group, so analysis starts one interval
                        // after the final probe.
                        Thread.sleep(mNetworkTestLoopIntervalMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Logger.w(TAG, "InterruptedException : " + e.getMessage());
                        // An interrupt ends the run early: rows already inserted stay, analyzeData
                        // is skipped, and the callback still fires.
                        if (objCallback != null) {
                            objCallback.onFinished();
                        }
                        return;
                    }
                }

                // Evaluate all tested data
                sqlManager.analyzeData();

                if (objCallback != null) {
                    objCallback.onFinished();
                }
            }
        }).start();
    }

    /**
     * API Name : getVersion
     * 버전을 반환하는 함수
     * ex) getVersion()
     */
    public static String getVersion() {
        return "1.0.0";
    }

    /******************************************************************************************
     * Internal
     ******************************************************************************************/

    private static final String TAG = DomainOptimizer.class.getSimpleName();
    /**
     * Checked by addGroupData, getOptimizedDomain and startScheduler, which each throw
     * NotInitialized while it is false.
     */
    private boolean mInitialized = false;
    private Context mContext;
    private SQLManager sqlManager;
    /**
     * Set by the first startScheduler call and never reset, so group registration is a one-time
     * phase.
     */
    private boolean mFinishedGroupSettings = false;
    private String mUsimCountryCode = "";
    private String mLocale = "";
    private String mCarrierCode = "";
    private String mOSType = "";
    /**
     * Sleep between consecutive probes on the worker thread, taken from the configuration in init.
     */
    private long mNetworkTestLoopIntervalMs;
    /**
     * Minimum time since the newest analyzed row before a new probe run is allowed, taken from the
     * configuration in init.
     */
    private long mScheduleCoolTimeMs;

    /**
     * Private, so the holder class below is the only place an instance is created.
     */
    private DomainOptimizer() {
    }

    private static class Singleton {
        private static final DomainOptimizer INSTANCE = new DomainOptimizer();
    }
}
