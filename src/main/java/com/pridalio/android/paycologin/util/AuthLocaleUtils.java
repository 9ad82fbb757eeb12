/*
 * Fetches a string resource in a chosen language without leaving the app's locale changed.
 * getStringLocaleLang switches the context's Resources to the LangType's locale, reads the string
 * and then switches back, and setLocaleToResources performs each switch in the way the running API
 * level supports.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.pridalio.android.paycologin.LangType;

import java.util.Locale;

public class AuthLocaleUtils {
    private static final String TAG = AuthLocaleUtils.class.getSimpleName();

    public static String getSystemLocaleLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The configuration is a copy but is applied to the shared Resources, so other reads from
     * these Resources during the call see the target language. The restore after getString is what
     * returns the app to its previous locale.
     */
    public static String getStringLocaleLang(Context context, LangType langType, int resId) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale currentLocale = configuration.locale;

        Locale targetLocale = new Locale(langType.getCode());
        setLocaleToResources(context, configuration, targetLocale);

        String localeString = resources.getString(resId);
        setLocaleToResources(context, configuration, currentLocale);
        return localeString;
    }

    private static void setLocaleToResources(@NonNull Context context,
                                             @NonNull Configuration configuration,
                                             @NonNull Locale targetLocale) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // API 17 and up also set layout direction, so right-to-left languages mirror layouts;
        // older levels only accept the locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(targetLocale);
            configuration.setLayoutDirection(targetLocale);
        } else {
            configuration.locale = targetLocale;
        }
        context.getResources().updateConfiguration(configuration, displayMetrics);
    }

}
