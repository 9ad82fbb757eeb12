package com.cynovio.android.iap.mobill;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringMerger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * MobillUrls is a class that manages mobill server URL.
 */
class MobillUrls {

    private static final String ALPHA_URL
            = StringMerger.mergeStrings("hts/apaaiipcodtatcm", "tp:/lh-p-a.lu.os.o");
    private static final String BETA_URL
            = StringMerger.mergeStrings("hts/bt-p-a.lu.os.o", "tp:/eaaiipcodtatcm");
    private static final String DEFAULT_URL
            = StringMerger.mergeStrings("hts/aiipcodtatcm", "tp:/p-a.lu.os.o");
    private static final String ACCELERATED_URL
            = StringMerger.mergeStrings("hts/aiipacgl.osoe.e", "tp:/p-atc.sbtatvnnt");

    /**
     * Returns mobill server URL.
     *
     * @param serviceZone              The service zone type to request.
     * @param accelerationDomainEnable Switch to enable or disable whether to use the accelerated domain.
     * @return The mobill server URL.
     */
    static URL getUrl(ServiceZone serviceZone, boolean accelerationDomainEnable) throws MalformedURLException {

        // A forced URL from MobillConfig overrides both the zone and the acceleration flag.
        final URL forcedUrl = MobillConfig.getForcedUrl();
        if (forcedUrl != null) {
            return forcedUrl;
        }

        String urlString = System.getProperty("cynovio.iap.url", getUrlString(serviceZone, accelerationDomainEnable));
        return new URL(urlString);
    }

    private static String getUrlString(ServiceZone serviceZone, boolean accelerationDomainEnable) {
        // The ALPHA and BETA zones always use their own URLs and ignore the acceleration flag. The
        // calls are made on the constants, so a null zone falls through to the default choice.
        if (ServiceZone.ALPHA.equals(serviceZone)) {
            return ALPHA_URL;
        }

        if (ServiceZone.BETA.equals(serviceZone)) {
            return BETA_URL;
        }

        // Acceleration applies only outside the ALPHA and BETA zones.
        if (accelerationDomainEnable) {
            return ACCELERATED_URL;
        }

        return DEFAULT_URL;
    }
}
