/*
 * Holds the push type and token that PushApi needs to remove a registration; both are fixed once
 * constructed.
 */
package com.cynovio.android.push.api;

public class UnregisterRequest {
    private String pushType;
    private String token;

    public UnregisterRequest(String pushType, String token) {
        this.pushType = pushType;
        this.token = token;
    }

    public String getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }
}
