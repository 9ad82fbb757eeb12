package com.ixrorio.hsp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 포매팅 유틸리티
 *
 */
public final class CalendarUtil {

    private static final String TAG = "CalendarUtil";
    /**
     * 14 digits, for example 20240131235959. Each call builds a new SimpleDateFormat because that
     * class is not thread-safe.
     */
    private static final String DATE_TIME_STRING14_FORMAT = "yyyyMMddHHmmss";
    private static final String DATE_TIME_STRING14_WITH_DELIM_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_STRING8_FORMAT = "yyyyMMdd";
    private static final String TIME_STRING8_FORMAT = "HH:mm:ss";
    private static final String PUNISHMENT_DATE_STRING_FORMAT = "yyyy-MM-dd(HH:mm)";

    private CalendarUtil() {}

    // ======================================
    // Public Method
    // ======================================
    
    /**
     * 현재 시간 string구함.<br>
     * HH:mm:ss
     * @return HH:mm:ss을 Return.
     */
    public static String getCurrentTimeString8() {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat(TIME_STRING8_FORMAT);
        return format.format(calendar.getTime());
    }

    /**
     * 현재 날짜와 시간 string구함.<br>
     * yyyyMMddHHmmss
     * @return yyyyMMddHHmmss를 Return.
     */
    public static String getCurrentDateTimeString14() {
        return getDateTimeString14(System.currentTimeMillis());
    }

    /**
     * 현재 날짜 string구함.<br>
     * yyyyMMdd
     * @return yyyyMMdd를 Return.
     */
    public static String getCurrentDateString8() {
        return getDateString8(System.currentTimeMillis());
    }

    /**
     * 시간 string구함.
     * yyyyMMdd
     *
     * @param time 얻고자하는 시간
     * @return yyyyMMdd를 Return.
     */
    public static String getDateString8(long time) {
        // A negative time returns an empty string instead of a pre-1970 date.
        if (time < 0) {
            return "";
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final SimpleDateFormat format = new SimpleDateFormat(DATE_STRING8_FORMAT);
        return format.format(calendar.getTime());
    }

    /**
     * 시간 string구함.<br>
     * yyyyMMddHHmmss
     *
     * @param time 얻고자하는 시간
     * @return yyyyMMddHHmmss을 Return.
     */
    public static String getDateTimeString14(long time) {
        if (time < 0) {
            return "";
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_STRING14_FORMAT);
        return format.format(calendar.getTime());
    }

    /**
     * 현재 날짜와 시간 string구함.
     * "yyyy-MM-dd HH:mm:ss"
     *
     * @return "yyyy-MM-dd HH:mm:ss"을 Return.
     */
    public static String getCurrentDateTimeString14withDelim() {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_STRING14_WITH_DELIM_FORMAT);
        return format.format(calendar.getTime());
    }

    /**
     * 해당 날짜를 포맷에 맞추어 string형식으로 return함.
     * "yyyy-MM-dd(HH:mm)"
     *
     * @param date 바꾸고자하는 시간데이타.
     * @return "yyyy-MM-dd(HH:mm)"형식으로 Return.
     */
    public static String getPunishmentDateString(Date date) {
        // 날짜가 없으면 빈 문자열을 반환한다.
        if (date == null) {
            return "";
        }
        // 특정 포맷의 문자열로 자신이 지정한 포맷에 맞게 변환한다.
        return new SimpleDateFormat(PUNISHMENT_DATE_STRING_FORMAT).format(date);
    }

    /**
     * convert 14-digit timestamp to Date.
     * @param timestamp 14-digit yyyyMMddHHmmss
     * @return Date instance. If error, return null.
     */
    public static Date convertString14ToDate(String timestamp) {
        // Empty input returns null. SimpleDateFormat is lenient by default, so an out-of-range
        // value such as month 13 rolls over to the next year instead of failing.
        if (StringUtil.isEmpty(timestamp)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_STRING14_FORMAT).parse(timestamp);
        } catch (ParseException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

}
