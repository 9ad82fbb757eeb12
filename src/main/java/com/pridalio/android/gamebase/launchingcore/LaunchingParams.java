/*
 * Supplies the per-user values that LaunchingClient copies into each launching request.
 */
package com.pridalio.android.gamebase.launchingcore;

public interface LaunchingParams {

    String getUserId();

    long getLastCheckedNoticeTime();

    String getLaunchingKey();

}
