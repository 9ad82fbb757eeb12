package com.pridalio.android.gamebase.util;

import java.util.Locale;

/**
 * The device's language and country, from its default locale.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    /** Two letters of ISO 639-1, such as "ko" or "en". */
    public static String getLanguageCode() {
        // Read on every call, so a change of the default locale shows at once.
        return Locale.getDefault().getLanguage();
    }

    /** Two letters of ISO 3166-1, such as "KR"; empty when the locale names no country. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
