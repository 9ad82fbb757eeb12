package com.cynovio.android.iap;

/**
 * The codes of the stores that {@link IapServices} builds a service for.
 */
public final class IapStoreCode {
    /**
     * Google Play's code is "GG", not its name like the others. AmazonIap sends the literal
     * "AMAZON", which must stay equal to AMAZON.
     */
    public static final String GOOGLE_PLAY = "GG";
    public static final String ONESTORE = "ONESTORE";
    public static final String GALAXY = "GALAXY";
    public static final String AMAZON = "AMAZON";

    private IapStoreCode() {
    }
}
