package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Mobill settings to be applied to all instances that use the Mobill API.
 */
public class MobillConfig {

    /**
     * This is static and process-wide, so setting it affects every Mobill instance; null means no
     * forced URL.
     */
    private static URL forcedUrl;

    /**
     * Gets URL to force to use.
     *
     * @return the forced URL
     */
    @Nullable
    public static URL getForcedUrl() {
        return forcedUrl;
    }

    /**
     * Sets URL to force to use.
     *
     * @param url the forced URL
     * @throws MalformedURLException the malformed url exception
     */
    public static void setForcedUrl(@Nullable String url) throws MalformedURLException {
        // Null clears the forced URL; a malformed string throws before the current value is
        // replaced.
        setForcedUrl(url != null ? new URL(url) : null);
    }

    /**
     * Sets URL to force to use.
     *
     * @param url the forced URL
     */
    public static void setForcedUrl(@Nullable URL url) {
        MobillConfig.forcedUrl = url;
    }
}
