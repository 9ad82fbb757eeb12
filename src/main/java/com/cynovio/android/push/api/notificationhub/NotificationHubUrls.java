/*
 * Builds HTTPS endpoint URLs for the Notification Hub API from the service zone fixed at
 * construction. The token register, update, fetch and delete URLs share the address-book-sdk/v1.0
 * prefix on one host. The message status URL uses a separate push host, with v1.0 directly after
 * it. Host names are assembled from two string pieces by StringMerger when the class loads, and
 * the zone selects among three hosts of each kind.
 */
package com.cynovio.android.push.api.notificationhub;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringMerger;

class NotificationHubUrls {

    private static final String SCHEME = "https";
    private static final String API_VERSION = "v1.0";
    /**
     * Each host constant is computed once at class load. Changing a host means changing both
     * pieces passed to StringMerger.mergeStrings.
     */
    private static final String ALPHA_HOST = StringMerger.mergeStrings("ntfcto-u-lh.ainnlusriecm", "oiiainhbapacp.hcodevc.o");
    private static final String BETA_HOST = StringMerger.mergeStrings("ntfcto-u-eacp.hcodevc.o", "oiiainhbbt.ainnlusriecm");
    private static final String PRODUCTION_HOST = StringMerger.mergeStrings("ntfcto-u.p.hcodevc.o", "oiiainhbainnlusriecm");

    private static final String ALPHA_PUSH_HOST = StringMerger.mergeStrings("ntfcto-u-vn-aea-lh.ainnlusriecm", "oiiainhbeetgtwyapacp.hcodevc.o");
    private static final String BETA_PUSH_HOST = StringMerger.mergeStrings("ntfcto-u-vn-aea-eacp.hcodevc.o", "oiiainhbeetgtwybt.ainnlusriecm");
    private static final String PRODUCTION_PUSH_HOST = StringMerger.mergeStrings("ntfcto-u-vn-aea.p.hcodevc.o", "oiiainhbeetgtwyainnlusriecm");


    /**
     * Read on every URL build. A zone other than ALPHA or BETA maps to the production hosts.
     */
    private final ServiceZone zone;

    NotificationHubUrls(@NonNull ServiceZone serviceZone) {
        this.zone = serviceZone;
    }

    @NonNull
    String recipientTokensUrl(@NonNull String recipientId) {
        // Uri.Builder.appendPath percent-encodes each segment. An id like "a/b" therefore becomes
        // the single segment "a%2Fb" instead of two segments.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(addressBookHost(zone))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientId)
                .appendPath("contacts")
                .appendPath("tokens")
                .build()
                .toString();
    }

    @NonNull
    String recipientTokenUrl(@NonNull String recipientId, @NonNull String contact) {
        // The contact segment is the token to address. updateToken fills it with the previous
        // token, not the new one.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(addressBookHost(zone))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientId)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .build()
                .toString();
    }

    @NonNull
    String typedRecipientTokenUrl(@NonNull String contactType,
                             @NonNull String recipientId,
                             @NonNull String contact) {
        // Same path as recipientTokenUrl plus a contactType query, for example
        // ?contactType=TOKEN_FCM when fetching an FCM token.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(addressBookHost(zone))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientId)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .appendQueryParameter("contactType", contactType)
                .build()
                .toString();
    }

    @NonNull
    String tokenUrl(@NonNull String contactType, @NonNull String contact) {
        // Not scoped to a recipient: deletion addresses the token directly under contacts/tokens,
        // with the contact type as a query parameter.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(addressBookHost(zone))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .appendQueryParameter("contactType", contactType)
                .build()
                .toString();
    }

    @NonNull
    String messageStatusUrl(@NonNull String messageId,
                            @NonNull String recipientIndex,
                            @NonNull String contactIndex,
                            @NonNull String status) {
        // Uses pushHost instead of addressBookHost and has no address-book-sdk segment. The status
        // value goes last, such as DELIVERED for a RECEIVED event.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(pushHost(zone))
                .appendPath(API_VERSION)
                .appendPath("PUSH")
                .appendPath("messages")
                .appendPath(messageId)
                .appendPath("recipient-index")
                .appendPath(recipientIndex)
                .appendPath("contact-index")
                .appendPath(contactIndex)
                .appendPath("status")
                .appendPath(status)
                .build()
                .toString();
    }

    @NonNull
    static String addressBookHost(@NonNull ServiceZone zone) {
        // Only ALPHA and BETA are matched explicitly, and any other zone falls through to
        // production. Adding a zone therefore needs a branch here and another in pushHost.
        if (zone.equals(ServiceZone.ALPHA)) {
            return ALPHA_HOST;
        } else if (zone.equals(ServiceZone.BETA)) {
            return BETA_HOST;
        } else {
            return PRODUCTION_HOST;
        }
    }

    @NonNull
    static String pushHost(@NonNull ServiceZone zone) {
        if (zone.equals(ServiceZone.ALPHA)) {
            return ALPHA_PUSH_HOST;
        } else if (zone.equals(ServiceZone.BETA)) {
            return BETA_PUSH_HOST;
        } else {
            return PRODUCTION_PUSH_HOST;
        }
    }
}
