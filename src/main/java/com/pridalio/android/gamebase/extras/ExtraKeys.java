/*
 * Constant string keys for extras; analyticsUrl's value is snake_case, while the others equal
 * their field names.
 */
package com.pridalio.android.gamebase.extras;

public class ExtraKeys {
    public static final String activity = "activity";
    public static final String appKey = "appKey";
    public static final String analyticsUrl = "analytics_url";
    public static final String uid = "uid";
}
