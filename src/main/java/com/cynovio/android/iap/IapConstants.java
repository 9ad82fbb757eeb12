/*
 * Groups string constants for result states, purchase steps, purchase sources and sides inside
 * annotation types with SOURCE retention. The annotations are dropped at compile time, while their
 * String fields, implicitly public static final, stay usable as plain constants.
 */
package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class IapConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultState {
        String SUCCESS = "success";
        String CANCELED = "canceled";
        String PENDING = "pending";
        String FAIL = "fail";
        String START = "start";
        String END = "end";
    }

    /**
     * These values are upper case, unlike the lower-case ResultState values, so comparisons must
     * use the exact case.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStep {
        String RESERVED = "RESERVED";
        String PURCHASING = "PURCHASING";
        String PURCHASED = "PURCHASED";
        String ACKNOWLEDGED = "ACKNOWLEDGED";
        String VERIFIED = "VERIFIED";
        String STATUS_CHANGED = "STATUS_CHANGED";
        String CONSUMED = "CONSUMED";
        String REPROCESS = "REPROCESS";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseSource {
        String SOURCE_SDK = "SDK";
        String SOURCE_STORE = "STORE";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Side {
        String CLIENT = "CLIENT";
        String SERVER = "SERVER";
    }
}
