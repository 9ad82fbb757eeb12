package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.preference.ServiceProviderPreference;

/**
 * Builds the URLs of the PAYCO pages from their templates.
 */
public final class UrlMakeHelper {
    private UrlMakeHelper() {
    }

    /**
     * The terms page for a member who logs in to the service for the first time: a third-party
     * service shows its offer terms, a PAYCO service its provision terms.
     */
    public static String getTermsUrl(String provisionToken, String userLocale) {
        // This is null until the third-party question has been answered; an unknown status gets
        // the first-party page.
        Boolean thirdParty = ServiceProviderPreference.get().isThirdParty();
        String template = thirdParty != null && thirdParty
                ? ServerUrl.getAuthServiceAgreementUrl()
                : ServerUrl.getAuthServiceAgreementUrlByFirstParty();
        // The template's placeholders take the provision token first, then the locale.
        return String.format(template, provisionToken, userLocale);
    }
}
