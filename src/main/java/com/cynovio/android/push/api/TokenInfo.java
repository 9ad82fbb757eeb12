package com.cynovio.android.push.api;

/**
 * A token as the push server's token API answers it. Its fields are the {@link TokenDetails} that
 * the push APIs hand on; the agreement times are not kept.
 */
public class TokenInfo extends TokenDetails {
    public TokenInfo(String pushType, String token, String userId, String country, String language, String timeZone,
                     boolean allowNotifications, boolean allowAdvertisements, boolean allowNightAdvertisements,
                     String deviceId, String updatedDateTime, String adAgreementDateTime, String nightAdAgreementDateTime,
                     String activatedDateTime) {
        // TokenDetails takes its arguments in a different order, so check positions when changing
        // either. Both agreement times are passed as null.
        super(token, deviceId, timeZone, pushType, country, userId, allowNotifications, allowAdvertisements,
                allowNightAdvertisements, language, null, updatedDateTime, null, activatedDateTime);
    }
}
