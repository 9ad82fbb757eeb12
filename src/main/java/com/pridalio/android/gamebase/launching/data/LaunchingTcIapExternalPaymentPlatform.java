/*
 * Holds the name, service id and app id of one external payment platform.
 */
package com.pridalio.android.gamebase.launching.data;

public class LaunchingTcIapExternalPaymentPlatform {
    public String name;
    public String serviceId;
    public String appId;
}
