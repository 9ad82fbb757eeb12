/*
 * Holds one token record with its consent flags, locale fields and timestamps. The timestamps
 * arrive as ISO 8601 strings and are turned into Date values once, in the constructor.
 * PushApi.toTokenInfo copies a subset of these fields into a TokenInfo.
 */
package com.cynovio.android.push.api;

import com.cynovio.android.push.util.DateUtils;

import java.util.Date;

public class TokenDetails {
    /**
     * Getters return these Date objects directly, and Date is mutable, so a caller that changes
     * one changes this record too.
     */
    private final Date activatedDateTime;
    private final boolean allowAdvertisements;
    private final boolean allowNightAdvertisements;
    private final boolean allowNotifications;
    private final String country;
    private final Date createdAt;
    private final String deviceId;
    private final String language;
    private final Date lastActiveAt;
    private final String pushType;
    private final String timeZone;
    private final String token;
    private final String userId;
    private final Date updatedAt;

    /**
     * Fourteen parameters, most of them adjacent Strings, in an order that differs from the field
     * list; a swapped pair would still compile.
     */
    public TokenDetails(String token, String deviceId, String timeZone, String pushType, String country,
                        String userId, boolean allowNotifications, boolean allowAdvertisements,
                        boolean allowNightAdvertisements, String language, String createdAt,
                        String updatedAt, String lastActiveAt,
                        String activatedDateTime) {
        this.token = token;
        this.deviceId = deviceId;
        this.timeZone = timeZone;
        this.pushType = pushType;
        this.country = country;
        this.userId = userId;
        this.allowNotifications = allowNotifications;
        this.allowAdvertisements = allowAdvertisements;
        this.allowNightAdvertisements = allowNightAdvertisements;
        this.language = language;

        // These three go through parseDate, so a null string stays a null Date.
        this.createdAt = parseDate(createdAt);
        this.updatedAt = parseDate(updatedAt);
        this.lastActiveAt = parseDate(lastActiveAt);
        this.activatedDateTime = DateUtils.dateFromIso8601String(activatedDateTime);
    }

    /**
     * Only null short-circuits to null; any other text, well-formed or not, is handed to
     * DateUtils.
     */
    private Date parseDate(String s) {
        if (s != null) {
            return DateUtils.dateFromIso8601String(s);
        }

        return null;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the same value as getPushType.
     */
    @Deprecated
    public String getPushTypeLegacy() {
        return getPushType();
    }

    public String getPushType() {
        return pushType;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the same value as getCountry.
     */
    @Deprecated
    public String getCountryLegacy() {
        return getCountry();
    }

    public String getCountry() {
        return country;
    }

    public Date getLastActiveAt() {
        return lastActiveAt;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isAllowAdvertisements() {
        return allowAdvertisements;
    }

    public boolean isAllowNightAdvertisements() {
        return allowNightAdvertisements;
    }

    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public Date getActivatedDateTime() {
        return activatedDateTime;
    }
}
