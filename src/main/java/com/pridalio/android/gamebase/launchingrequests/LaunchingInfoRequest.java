/*
 * Request for the full launching data under the getLaunching method, built with the shared
 * launching parameters and a timeout argument of 10.
 */
package com.pridalio.android.gamebase.launchingrequests;

public class LaunchingInfoRequest extends LaunchingRequest {

    public static final String API_METHOD = "getLaunching";


    public LaunchingInfoRequest(String userId, long lastCheckedNoticeTime, String version, String appId, String launchingKey) {
        super(API_METHOD, userId, lastCheckedNoticeTime, version, appId, launchingKey, 10);
    }

}
