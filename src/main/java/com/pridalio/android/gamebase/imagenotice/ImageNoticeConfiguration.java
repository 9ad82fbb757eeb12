/*
 * Carries image notice display options built through a nested Builder: category names, background
 * color, image timeout, and whether a custom scheme closes the notice automatically. newBuilder
 * returns a Builder with defaults, and its setters change values and return the builder for
 * chaining. build copies the current values into final fields that are read back through getters.
 */
package com.pridalio.android.gamebase.imagenotice;

import android.graphics.Color;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.List;

public class ImageNoticeConfiguration {
    private static final String TAG = "ImageNoticeConfiguration";

    /**
     * Held as the list passed to setCategoryNames, not a copy, so later changes to that list show
     * through getCategoryNames; it is null when never set.
     */
    private final List<String> mCategoryNames;
    private final int mBackgroundColor;
    private final long mTimeoutMs;
    private final boolean mAutoCloseByCustomScheme;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public List<String> getCategoryNames() {
        return mCategoryNames;
    }

    public long getTimeoutMs() {
        return mTimeoutMs;
    }

    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    private ImageNoticeConfiguration(Builder builder) {
        mCategoryNames = builder.mCategoryNames;
        mBackgroundColor = builder.mBackgroundColor;
        mTimeoutMs = builder.mTimeoutMs;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
    }

    public static class Builder {
        /**
         * 배경 색상 별도 지정, 미지정시 반투명 검정 사용
         */
        private int mBackgroundColor = Color.parseColor("#80000000");

        /**
         * 이미지 타임아웃 값 설정 (기본 타임아웃은 5초)
         */
        private long mTimeoutMs = 5000;

        private List<String> mCategoryNames = null;

        private boolean mAutoCloseByCustomScheme = true;

        private Builder() {
        }

        public Builder setCategoryNames(List<String> val) {
            mCategoryNames = val;
            return this;
        }

        public Builder setBackgroundColor(String val) {
            try {
                // If parsing throws, as for an unknown name or a malformed string, the warning is
                // logged and the earlier color stays.
                mBackgroundColor = Color.parseColor(val);
            } catch (Exception e) {
                Logger.w(TAG, "Invalid color format: " + e.getMessage());
            }
            return this;
        }

        public Builder setBackgroundColor(int val) {
            mBackgroundColor = val;
            return this;
        }

        public Builder setTimeout(long val) {
            // Values below 1, such as 0 or -200, are refused with a warning, and the current
            // timeout, 5000 unless set before, is kept.
            if (val < 1) {
                Logger.w(TAG, "timeoutMs must be greater than 0.");
                return this;
            }
            mTimeoutMs = val;
            return this;
        }

        public Builder enableAutoCloseByCustomScheme(boolean val) {
            mAutoCloseByCustomScheme = val;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so one builder
         * can build several with different settings.
         */
        public ImageNoticeConfiguration build() {
            return new ImageNoticeConfiguration(this);
        }
    }
}
