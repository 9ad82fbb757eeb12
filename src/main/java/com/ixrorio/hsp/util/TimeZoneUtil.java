/*
 * Formats the device's current UTC offset as text such as UTC+09:00. The last offset and its
 * formatted string are cached in static fields.
 */
package com.ixrorio.hsp.util;

import java.util.Formatter;
import java.util.GregorianCalendar;

public final class TimeZoneUtil {
    private static final String TAG = "TimeZoneUtil";
    
    private static String sUTCTimeZoneOffsetString = "";
    private static String sUTCTimeZoneString = "";
    
    
    /**
     * UTC Timezone 반환.
     * @return UTC Timezone 
     */    
    public static String getUTCTimeZoneString() {
        GregorianCalendar calendar = new GregorianCalendar();
        Formatter fm = new Formatter();
        // %tz gives a sign and four digits, for example +0900. Any other length returns an empty
        // string.
        String timeZoneOffsetString = fm.format("%tz", calendar).toString();
      
        if (null == timeZoneOffsetString || timeZoneOffsetString.length() != 5) {        
            Log.e(TAG, "getUTCTimeZone() invalid time zone offset" + timeZoneOffsetString);          
            return "";
        }
        
        // If the offset is unchanged, the cached string is reused. Otherwise the offset is split
        // after the sign and hour digits, so -0530 becomes UTC-05:30.
        if (timeZoneOffsetString.equals(sUTCTimeZoneOffsetString)) {
            return sUTCTimeZoneString;
        }
        
        sUTCTimeZoneOffsetString = timeZoneOffsetString;
        sUTCTimeZoneString = "UTC" + timeZoneOffsetString.substring(0,3) + ":" + timeZoneOffsetString.substring(3);

        Log.v(TAG, "getUTCTimeZoneString: " + sUTCTimeZoneString);

        return sUTCTimeZoneString;
    }
}
