package com.pridalio.android.paycologin.model.user;

import java.io.Serializable;

/**
 * The token that a member holds between logging in and agreeing to the service's terms, and the
 * service's extra information the terms page returned.
 */
public class ProvisionTokenInfo implements Serializable {
    /**
     * Keep this ID across compatible field changes, or earlier serialized instances fail to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private final String provisionToken;
    /**
     * This is null until the terms page returns its extra information.
     */
    private String extraInfo;

    public ProvisionTokenInfo(String provisionToken) {
        this.provisionToken = provisionToken;
    }

    public String getProvisionToken() {
        return provisionToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
