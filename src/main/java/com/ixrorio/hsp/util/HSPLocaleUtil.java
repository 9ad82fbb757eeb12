/*
 * Reports whether the configured HSP locale is JP, KR or GLOBAL by reading HSPConfiguration
 * through ResourceUtil's context.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The HSP locale of the launching zone (HSPConfiguration's locale: JP, KR or GLOBAL).
 */
public final class HSPLocaleUtil {

	private HSPLocaleUtil() {
	}

	private static boolean isLocale(String locale) {
		// With no context there is no configuration to read, so every check answers false instead
		// of failing.
		if (ResourceUtil.getContext() == null) {
			return false;
		}
		HSPConfiguration configuration = HSPConfiguration.getInstance(ResourceUtil.getContext());
		// The comparison ignores case, so "kr" matches KR. A missing configuration or a null
		// configured locale gives false.
		return configuration != null && locale.equalsIgnoreCase(configuration.getLocale());
	}

	public static boolean isJapan() {
		return isLocale(HSPConfiguration.HSP_LOCALE_JP);
	}

	public static boolean isKorea() {
		return isLocale(HSPConfiguration.HSP_LOCALE_KR);
	}

	public static boolean isGlobal() {
		return isLocale(HSPConfiguration.HSP_LOCALE_GLOBAL);
	}
}
