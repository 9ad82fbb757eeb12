/*
 * Builds the URL that logs are sent to. The cloud environment ("PUBLIC" or "GOVERNMENT") and the
 * service zone pick one of six hosts, and a system property may override the resulting https base.
 * The path "/<version name>/log" is then resolved against that base. Callers with their own base
 * URL skip host selection through the URL or string overloads.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.util.StringMerger;

import java.net.MalformedURLException;
import java.net.URL;

public class LoggingUrlBuilder {
    private static final String PROTOCOL = "https";
    /**
     * Each host name is built at class load by StringMerger.mergeStrings from two fragments.
     */
    private static final String REAL_HOST = StringMerger.mergeStrings("ailgcahcodtatcm", "p-onrs.lu.os.o");
    private static final String ALPHA_HOST = StringMerger.mergeStrings("apaailgcahcodtatcm", "lh-p-onrs.lu.os.o");
    private static final String BETA_HOST = StringMerger.mergeStrings("bt-p-onrs.lu.os.o", "eaailgcahcodtatcm");
    private static final String REAL_GOV_HOST = StringMerger.mergeStrings("ailgcahgvnnlusriecm", "p-onrs.o-hcodevc.o");
    private static final String ALPHA_GOV_HOST = StringMerger.mergeStrings("ailgcahapagvnnlusriecm", "p-onrs.lh-o-hcodevc.o");
    private static final String BETA_GOV_HOST = StringMerger.mergeStrings("ailgcahbt-o-hcodevc.o", "p-onrs.eagvnnlusriecm");

    public static URL buildUrl(String urlString, ApiVersion apiVersion) throws MalformedURLException {
        // Throws MalformedURLException if the string has no known protocol.
        return buildUrl(new URL(urlString), apiVersion);
    }

    public static URL buildUrl(URL baseUrl, ApiVersion apiVersion) throws MalformedURLException {
        return new URL(baseUrl, getPath(apiVersion));
    }

    /**
     * https with the default port, unless the "cynovio.logger.url" setting gives another base URL.
     */
    public static URL buildUrl(String cloudEnvironment, ServiceZone zone, ApiVersion apiVersion) throws MalformedURLException {
        // The host is chosen before the property is read, so an unknown environment or zone throws
        // even when "cynovio.logger.url" is set.
        return buildUrl(System.getProperty("cynovio.logger.url", PROTOCOL + "://" + getHost(cloudEnvironment, zone)), apiVersion);
    }

    private static String getHost(String cloudEnvironment, ServiceZone zone) {
        // Matching is exact and case-sensitive, so "public" throws, and a null environment throws
        // NullPointerException from the switch.
        switch (cloudEnvironment) {
            case "PUBLIC":
                return getPublicHost(zone);
            case "GOVERNMENT":
                return getGovernmentHost(zone);
        }
        throw new IllegalArgumentException("Invalid cloud environment [" + cloudEnvironment + "].");
    }

    private static String getPublicHost(ServiceZone zone) {
        final String host;
        // A null or unlisted zone throws rather than falling back to REAL.
        if (ServiceZone.REAL == zone) {
            host = REAL_HOST;
        } else if (ServiceZone.ALPHA == zone) {
            host = ALPHA_HOST;
        } else if (ServiceZone.BETA == zone) {
            host = BETA_HOST;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
        }

        return host;
    }

    /**
     * Same zone rules as the public hosts, mapped to the three government hosts.
     */
    private static String getGovernmentHost(ServiceZone zone) {
        final String host;
        if (ServiceZone.REAL == zone) {
            host = REAL_GOV_HOST;
        } else if (ServiceZone.ALPHA == zone) {
            host = ALPHA_GOV_HOST;
        } else if (ServiceZone.BETA == zone) {
            host = BETA_GOV_HOST;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
        }
        return host;
    }

    private static String getPath(ApiVersion apiVersion) {
        return String.format("/%s/log", apiVersion.name());
    }
}
