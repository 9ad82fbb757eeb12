package com.ixrorio.hsp.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Locale;

public final class LocaleUtil {
	private final static String TAG = LocaleUtil.class.getSimpleName();
	private final static String FAILED_COUNTRY_CODE = "ZZ";

	private LocaleUtil() {
	}

    public static boolean isJapaneseLanguage() {
        if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(LocaleUtil.getLanguage())) {
            return true;
        }
        return false;
    }

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	
	/** 
	 * Check if a country code is valid 
	 */
	private static boolean isValidCountryCode(String country) {
		// Needs exactly two characters. getISO3Country throws MissingResourceException for codes
		// it does not know, e.g. "us" gives "USA" and is valid.
		if (TextUtils.isEmpty(country) || country.length() != 2 ) {
			return false;
		}
		Locale temp = new Locale("en", country);
		try {
			if (TextUtils.isEmpty(temp.getISO3Country())) {
				return false;
			} else 
				return true;
		} catch (Exception e) {
			//MissingResourceException
			return false;
		}
	}
	
	/**
	 * Get user country code set in device. 
	 * If invalid country code from USIM card, use code configured in device.
	 */
	public static String getCountry() {
		// Order is SIM country, then locale country, then "ZZ". Valid codes are always returned
		// upper case.
		String countryCode = getSimCountry();
		if (isValidCountryCode(countryCode)) {
			return countryCode.toUpperCase();
		} else { //when USIM card is not present or country is invalid,  read country code from language
			Log.v(TAG, "getCountryCode() : Country code from USIM is invalid.");
			countryCode = getDeviceCountry(); 
			if (isValidCountryCode(countryCode)) {
				return countryCode.toUpperCase();
			} else {
				Log.d(TAG, "getCountryCode() : Country code from device locale is invalid.");
			}
		}
		return FAILED_COUNTRY_CODE;
	}

	public static String getSimCountry() {
		String countryCode = null;
		final TelephonyManager telManager = (TelephonyManager) ResourceUtil
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			//Get country code from the SIM
			countryCode = telManager.getSimCountryIso();
			Log.v(TAG, "getSimCountry() : " + (countryCode == null? "null":countryCode) );
		} else {
			Log.d(TAG, "getSimCountry() : null");
		}
		return countryCode;
	}
	
	/**
	 * Get country from device language setting.
	 */
	public static String getDeviceCountry() {
		// A locale country normally holds no commas, so this is one element. An empty country
		// yields [""] and the method returns null.
		final String[] country = LocaleUtil.getLocale().getCountry().split(",");
		Log.v(TAG, "getDeviceCountry() countryList : " + country.toString());

		for (int i = 0; i < country.length; i++) {
			if ( false == TextUtils.isEmpty(country[i])) {
				Log.v(TAG, "getDeviceCountry() : " + country[i]);
				return country[i];
			}
		}

		Log.d(TAG, "getDeviceCountry() : null");
		return null;
	}
	
	
	
	/**
	 * Get AP network country.
	 */
	public static String getNetworkCountry() {
		final TelephonyManager telManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkCountryIso();
	}

	public static String getLanguage() {
		return LocaleUtil.getLocale().getLanguage();
	}
}
