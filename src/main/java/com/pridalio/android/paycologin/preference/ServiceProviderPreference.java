/*
 * Keeps one flag in a private shared preference file: whether the service is a third party. get()
 * creates a single instance the first time it is called and is synchronized, so two threads
 * calling it at once cannot build two instances.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;

/**
 * What is known about the service: whether it is a third party to PAYCO (null until asked).
 */
public class ServiceProviderPreference extends BaseSharedPreference {
    public static final String PREFERENCE_KEY = "com.pridalio.android.paycologin.serviceprovider";
    private static final String THIRD_PARTY = "third_party";
    private static ServiceProviderPreference serviceProviderPreference;

    public static synchronized ServiceProviderPreference get() {
        if (serviceProviderPreference == null) {
            serviceProviderPreference = new ServiceProviderPreference();
        }
        return serviceProviderPreference;
    }

    private ServiceProviderPreference() {
        super(PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Boxed Boolean so that a flag never stored can be told apart from false; callers must allow
     * for null.
     */
    public Boolean isThirdParty() {
        return getBoolean(THIRD_PARTY);
    }

    public void setThirdParty(boolean thirdParty) {
        put(THIRD_PARTY, thirdParty);
    }
}
