/*
 * Builds the absolute URLs for the push endpoints from the service zone held at construction.
 * Three host helpers pick a host per zone, and a single system property can replace all three at
 * once. Each URL method then appends fixed path segments and query parameters through Uri.Builder.
 * Token and tag addresses use API version v2.3, while delivery receipts use v2.0 on their own
 * hosts. Several methods yield identical URLs, leaving the HTTP method chosen in PushApi to tell
 * the operations apart.
 */
package com.cynovio.android.push.api.push;

import android.net.Uri;
import android.text.TextUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringMerger;

import java.util.List;

class PushUrls {
    private static final String API_VERSION_2_0 = "v2.0";
    private static final String API_VERSION_2_3 = "v2.3";

    private static final String ALPHA_HOST = StringMerger.mergeStrings("apaaips.lu.os.o", "lh-p-uhcodtatcm");
    private static final String BETA_HOST = StringMerger.mergeStrings("bt-p-uhcodtatcm", "eaaips.lu.os.o");
    private static final String REAL_HOST = StringMerger.mergeStrings("aips.lu.os.o", "p-uhcodtatcm");

    // tag APIs use the same hosts as the token APIs
    private static final String ALPHA_TAG_HOST = ALPHA_HOST;
    private static final String BETA_TAG_HOST = BETA_HOST;
    private static final String REAL_TAG_HOST = REAL_HOST;

    private static final String ALPHA_RECEIPT_HOST = StringMerger.mergeStrings("ntfcto-tt-lh.p.hcodevc.o", "oiiainsasapaainnlusriecm");
    private static final String BETA_RECEIPT_HOST = StringMerger.mergeStrings("ntfcto-tt-eaainnlusriecm", "oiiainsasbt.p.hcodevc.o");
    private static final String REAL_RECEIPT_HOST = StringMerger.mergeStrings("ntfcto-tt.p.hcodevc.o", "oiiainsasainnlusriecm");

    /**
     * Read once when the class loads, so setting cynovio.push.scheme afterwards has no effect; the
     * host property, by contrast, is read on every call.
     */
    private static final String SCHEME = System.getProperty("cynovio.push.scheme", "https");

    /**
     * Must be non-null unless cynovio.push.host is set, since each host helper calls zone.equals.
     */
    private final ServiceZone zone;

    PushUrls(ServiceZone zone) {
        this.zone = zone;
    }

    /**
     * The "cynovio.push.host" setting, when set, names the host (and port) of every zone; else
     * ALPHA and BETA are matched explicitly, and any other zone falls through to the real host.
     * Hosts go into the URLs as they stand, so a port keeps its colon.
     */
    static String pushHost(ServiceZone zone) {
        if (System.getProperty("cynovio.push.host") != null) {
            return System.getProperty("cynovio.push.host");
        } else if (zone.equals(ServiceZone.ALPHA)) {
            return ALPHA_HOST;
        } else if (zone.equals(ServiceZone.BETA)) {
            return BETA_HOST;
        }

        return REAL_HOST;
    }

    /**
     * Follows the same override-then-zone order as pushHost. With no override its answers match
     * pushHost's for every zone.
     */
    static String tagHost(ServiceZone zone) {
        if (System.getProperty("cynovio.push.host") != null) {
            return System.getProperty("cynovio.push.host");
        } else if (zone.equals(ServiceZone.ALPHA)) {
            return ALPHA_TAG_HOST;
        } else if (zone.equals(ServiceZone.BETA)) {
            return BETA_TAG_HOST;
        }

        return REAL_TAG_HOST;
    }

    /**
     * The host override applies here too, so setting cynovio.push.host sends delivery receipts to
     * the same host as token and tag calls.
     */
    static String receiptHost(ServiceZone zone) {
        if (System.getProperty("cynovio.push.host") != null) {
            return System.getProperty("cynovio.push.host");
        } else if (zone.equals(ServiceZone.ALPHA)) {
            return ALPHA_RECEIPT_HOST;
        } else if (zone.equals(ServiceZone.BETA)) {
            return BETA_RECEIPT_HOST;
        }

        return REAL_RECEIPT_HOST;
    }

    String fetchTokenUrl(String appKey, String pushType, String pushToken) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(pushHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(pushToken)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    String registerTokenUrl(String appKey) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(pushHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .build()
                .toString();
    }

    String updateTagIdsUrl(String appKey, String userId) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(tagHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(userId)
                .appendPath("tag-ids")
                .build()
                .toString();
    }


    /**
     * Produces the same URL as fetchTokenUrl; only the DELETE method that PushApi sends differs.
     */
    String deleteTokenUrl(String appKey, String pushType, String pushToken) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(pushHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(pushToken)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    /**
     * Identical to updateTagIdsUrl and fetchTagIdsUrl, so PUT, POST and GET on this one address
     * select the operation.
     */
    String createTagIdsUrl(String appKey, String userId) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(tagHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(userId)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    String fetchTagIdsUrl(String appKey, String userId) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(tagHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(userId)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    String deleteTagIdsUrl(String appKey, String userId, List<String> tagIds) {
        // Tag ids are comma-joined into one query value; for example ["a","b"] becomes a,b before
        // Uri.Builder encodes it. An empty list gives an empty tagIds parameter.
        String mergedTagIds = TextUtils.join(",", tagIds);
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(tagHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(userId)
                .appendPath("tag-ids")
                .appendQueryParameter("tagIds", mergedTagIds)
                .build()
                .toString();
    }

    /**
     * Uses the receipt host and API version v2.0, unlike every other address built here.
     */
    String messageDeliveryReceiptsUrl(String appKey) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .encodedAuthority(receiptHost(this.zone))
                .appendPath("push")
                .appendPath(API_VERSION_2_0)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts")
                .build()
                .toString();
    }
}
