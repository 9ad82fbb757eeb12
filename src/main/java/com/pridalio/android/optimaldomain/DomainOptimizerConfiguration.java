/*
 * Holds the tuning values for the domain optimizer: database name, debug flag, scheduling cool
 * time, test loop interval, raw data retention in days, two sample counts and three score weights.
 * Values are set on the nested Builder, which starts from defaults; build() checks that the
 * weights add up to 1 and then copies every builder field into an instance that offers getters and
 * no setters. TableData bundles three strings, and its private constructor means only code inside
 * this outer class can create one.
 */
package com.pridalio.android.optimaldomain;

import com.pridalio.android.optimaldomain.util.Logger;

public class DomainOptimizerConfiguration {
    private static final String TAG = DomainOptimizerConfiguration.class.getSimpleName();

    private String mDBName;
    private boolean mDebugMode;
    private long mSchedulingCoolTimeMs;
    private long mNetworkTestLoopIntervalMs;
    private int mRawDataDurationDay;
    private int mSampleCountDeviation;
    private int mSampleCountRecent;
    private float mWeight_StandardDeviation;
    private float mWeight_ResponseTime;
    private float mWeight_Timeout;

    /**
     * Private, so instances come only from Builder.build(); values are copied at that moment, so
     * later builder changes don't reach an already built configuration.
     */
    private DomainOptimizerConfiguration(Builder builder) {
        mDBName = builder.mDBName;
        mDebugMode = builder.mDebugMode;
        mSchedulingCoolTimeMs = builder.mSchedulingCoolTimeMs;
        mNetworkTestLoopIntervalMs = builder.mNetworkTestLoopIntervalMs;
        mRawDataDurationDay = builder.mRawDataDurationDay;
        mSampleCountDeviation = builder.mSampleCountDeviation;
        mSampleCountRecent = builder.mSampleCountRecent;
        mWeight_StandardDeviation = builder.mWeight_StandardDeviation;
        mWeight_ResponseTime = builder.mWeight_ResponseTime;
        mWeight_Timeout = builder.mWeight_Timeout;
    }

    public String getDBName() {
        return mDBName;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public long getSchedulingCoolTimeMs() {
        return mSchedulingCoolTimeMs;
    }

    public long getNetworkTestLoopIntervalMs() {
        return mNetworkTestLoopIntervalMs;
    }

    public int getRawDataDurationDay() {
        return mRawDataDurationDay;
    }

    public int getSampleCountDeviation() {
        return mSampleCountDeviation;
    }

    public int getSampleCountRecent() {
        return mSampleCountRecent;
    }

    public float getWeightStandardDeviation() {
        return mWeight_StandardDeviation;
    }

    public float getWeightResponseTime() {
        return mWeight_ResponseTime;
    }

    public float getWeightTimeout() {
        return mWeight_Timeout;
    }

    public static class Builder {
        private String mDBName = "toast_optimalnetwork.db";
        private boolean mDebugMode = false;
        /**
         * 12 * 3600 * 1000L = 43,200,000 ms; the int part, 43,200, is widened to long before the
         * multiplication by 1000L.
         */
        private long mSchedulingCoolTimeMs = 12 * 3600 * 1000L;                 // 12시간
        /**
         * 10 * 1000L = 10,000 ms.
         */
        private long mNetworkTestLoopIntervalMs = 10 * 1000L;                    // 10초
        private int mRawDataDurationDay = 30;
        private int mSampleCountDeviation = 100;
        private int mSampleCountRecent = 10;
        /**
         * The three defaults add up to 0.30 + 0.10 + 0.60 = 1.0, so a Builder left at its defaults
         * passes the check in build().
         */
        private float mWeight_StandardDeviation = 0.30f;      // 표준편차 가중치 30%
        private float mWeight_ResponseTime = 0.10f;           // 응답 시간 가중치 10%
        private float mWeight_Timeout = 0.60f;                // 타임아웃 가중치 60%

        public DomainOptimizerConfiguration build() {
            // A sum counts as 1 when it is within 0.0001 of it. For example, weights 0.5, 0.3 and
            // 0.3 add up to 1.1, and 1.1 - 0.0001 > 1, so the error is logged, yet the
            // configuration is still built with those weights and nothing is thrown.
            float sum = mWeight_StandardDeviation + mWeight_ResponseTime + mWeight_Timeout;
            if ((sum - 0.0001f) > 1.0f || (sum + 0.0001f) < 1.0f) {
                Logger.e(TAG, "The weighted sum is not 1f. Set the weights again.");
            }

            return new DomainOptimizerConfiguration(this);
        }

        /**
         * Setters that return this can be chained, as in new
         * Builder().setDBName(n).setDebugMode(true).build().
         */
        public Builder setDBName(String dbName) {
            mDBName = dbName;
            return this;
        }

        public Builder setDebugMode(boolean isDebug) {
            mDebugMode = isDebug;
            return this;
        }

        public Builder setSchedulingCoolTimeMs(long coolTimeMs) {
            mSchedulingCoolTimeMs = coolTimeMs;
            return this;
        }

        public Builder setNetworkTestLoopIntervalMs(long networkTestLoopIntervalMs) {
            mNetworkTestLoopIntervalMs = networkTestLoopIntervalMs;
            return this;
        }

        /**
         * This setter and the next two return void, so they can't be chained and must be called as
         * separate statements on the builder.
         */
        public void setRawDataDurationDay(int rawDataDurationDay) {
            mRawDataDurationDay = rawDataDurationDay;
        }

        public void setSampleCountDeviation(int sampleCountDeviation) {
            mSampleCountDeviation = sampleCountDeviation;
        }

        public void setSampleCountRecent(int sampleCountRecent) {
            mSampleCountRecent = sampleCountRecent;
        }

        public Builder setWeightStandardDeviation(float weight_StandardDeviation) {
            mWeight_StandardDeviation = weight_StandardDeviation;
            return this;
        }

        public Builder setWeightResponseTime(float weight_ResponseTime) {
            mWeight_ResponseTime = weight_ResponseTime;
            return this;
        }

        public Builder setWeightTimeout(float weight_Timeout) {
            mWeight_Timeout = weight_Timeout;
            return this;
        }
    }

    /**
     * Its constructor is private, so only code in DomainOptimizerConfiguration can create an
     * instance, and the three fields can't change after construction.
     */
    public static class TableData {
        private String mGroup;
        private String mDBType;
        private String mTargetDomain;

        public String getGroup() {
            return mGroup;
        }

        public String getDBType() {
            return mDBType;
        }

        public String getTargetDomain() {
            return mTargetDomain;
        }

        private TableData(String group, String dbType, String targetDomain) {
            mGroup = group;
            mDBType = dbType;
            mTargetDomain = targetDomain;
        }
    }
}
