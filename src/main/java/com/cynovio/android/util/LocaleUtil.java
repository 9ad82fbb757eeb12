package com.cynovio.android.util;

import java.util.Locale;

/**
 * Reads the device's locale.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * Returns the country code of the default locale, e.g. "KR".
     *
     * @return the country code, may be empty
     */
    public static String getCountry() {
        // Reads Locale.getDefault on each call, so a Locale.setDefault in the app changes the
        // answer. A language-only locale gives "".
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns the language code of the default locale, e.g. "ko".
     *
     * @return the language code, may be empty
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
