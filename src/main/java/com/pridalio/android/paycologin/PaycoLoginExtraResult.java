package com.pridalio.android.paycologin;

import java.util.Hashtable;

/**
 * What a successful login hands back besides the token: the service's extra information (such as
 * servicePromotionReceiveYn) that the login page returned.
 */
public class PaycoLoginExtraResult {
    private final Hashtable<String, String> extraInfo;

    /**
     * Keeps the given table itself, so later changes to it show through getExtraInfo.
     */
    public PaycoLoginExtraResult(Hashtable<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Hashtable<String, String> getExtraInfo() {
        return extraInfo;
    }
}
