/*
 * Describes a maintenance for display: its type codes, page URL, reason and message, and its
 * period. The period is given both as text with its timezone and as epoch milliseconds, along with
 * whether the page hides the dates.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A maintenance: its period as text and as epoch ms, and how the page shows it.
 */
public class LaunchingMaintenanceInfo extends ValueObject {
    String typeCode;
    String pageTypeCode;
    String url;
    String reason;
    String message;
    String timezone;
    String beginDate;
    String endDate;
    /**
     * Epoch milliseconds of the period's start and end; these are 0 when never set.
     */
    long localBeginDate;
    long localEndDate;
    boolean hideDate;

    public String getTypeCode() {
        return typeCode;
    }

    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public String getUrl() {
        return url;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getLocalBeginDate() {
        return localBeginDate;
    }

    public long getLocalEndDate() {
        return localEndDate;
    }

    public boolean isHideDate() {
        return hideDate;
    }
}
