/*
 * Builds the URL from which an app key's logging configuration is read. The service zone picks a
 * base URL, a system property may replace it, and the version name and app key are appended.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.util.StringMerger;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigUrlBuilder {
    /**
     * Each base URL is built at class load by StringMerger.mergeStrings from two fragments.
     */
    private static final String REAL_BASE_URL = StringMerger.mergeStrings("hts/stiglgcahcodtatcm", "tp:/etn-onrs.lu.os.o");
    private static final String ALPHA_BASE_URL = StringMerger.mergeStrings("hts/apastiglgcahcodtatcm", "tp:/lh-etn-onrs.lu.os.o");
    private static final String BETA_BASE_URL = StringMerger.mergeStrings("hts/bt-etn-onrs.lu.os.o", "tp:/eastiglgcahcodtatcm");

    private static URL buildUrl(String path, ApiVersion apiVersion, String appKey) throws MalformedURLException {
        // With base B the result is "B/<version name>/<appKey>/logsconf". The key is inserted
        // unescaped, and a null key becomes the text "null".
        String url = String.format("%s/%s/%s/logsconf", path, apiVersion.name(), appKey);
        return new URL(url);
    }

    public static URL buildUrl(ApiVersion apiVersion, ServiceZone serviceZone, String appKey) throws MalformedURLException {
        final String host;
        // Any zone other than ALPHA or BETA, null included, falls through to the REAL base.
        if (ServiceZone.ALPHA == serviceZone) {
            host = ALPHA_BASE_URL;
        } else if (ServiceZone.BETA == serviceZone) {
            host = BETA_BASE_URL;
        } else {
            host = REAL_BASE_URL;
        }
        return buildUrl(System.getProperty("cynovio.logger.settings.url", host), apiVersion, appKey);
    }
}
