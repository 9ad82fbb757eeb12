package com.ixrorio.hsp.util;

/**
 * Checks of Korean mobile numbers (0 in place of +82).
 */
public final class PhoneNumberUtil {
	/**
	 * Compared as prefixes of the digits with dashes removed.
	 */
	private static final String[] MOBILE_EXCHANGES = {"010", "011", "016", "017", "018", "019"};

	private PhoneNumberUtil() {
	}

	/** Ten or eleven digits (dashes aside). */
	public static boolean checkPhoneNumberLength(String phoneNumber) {
		String digits = digits(phoneNumber);
		return digits != null && (digits.length() == 10 || digits.length() == 11);
	}

	/** Starts with a mobile exchange number (010, 011, 016 to 019). */
	public static boolean checkExchangeNumber(String phoneNumber) {
		String digits = digits(phoneNumber);
		if (digits == null) {
			return false;
		}
		for (String exchange : MOBILE_EXCHANGES) {
			if (digits.startsWith(exchange)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only dashes are dropped. Null, empty text, spaces, "+" or any other non-digit give null,
	 * which makes both checks false.
	 */
	private static String digits(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		String digits = phoneNumber.replace("-", "");
		return digits.matches("[0-9]+") ? digits : null;
	}
}
