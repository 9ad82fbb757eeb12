package com.cynovio.android.push.util;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the push server's dates: ISO 8601, e.g. "2024-05-01T09:30:00.000+09:00".
 */
public final class DateUtils {
    /**
     * The forms with an offset must come first. parse does not need to read the whole text, so a
     * form without an offset would accept "...+09:00" and drop the offset.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    private DateUtils() {
    }

    /**
     * @param text an ISO 8601 date-time; one without an offset is read as UTC
     * @return the date, or null for null or unreadable text
     */
    @Nullable
    public static Date dateFromIso8601String(@Nullable String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            // A new format is made each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // Try the next form.
            }
        }
        return null;
    }

    /**
     * @param date the date
     * @return the date in UTC, e.g. "2024-05-01T00:30:00.000Z"
     */
    public static String toStringFromUtcTime(Date date) {
        // XXX writes a zero offset as "Z".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
