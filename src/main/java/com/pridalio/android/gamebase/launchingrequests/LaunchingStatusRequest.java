/*
 * Request for the launching status only, under the getLaunchingStatus method. It shares every
 * parameter with the full request but passes a timeout argument of 0.
 */
package com.pridalio.android.gamebase.launchingrequests;

public class LaunchingStatusRequest extends LaunchingRequest {

    public static final String API_METHOD = "getLaunchingStatus";


    public LaunchingStatusRequest(String userId, long lastCheckedNoticeTime, String version, String appId, String launchingKey) {
        super(API_METHOD, userId, lastCheckedNoticeTime, version, appId, launchingKey, 0);
    }

}
