package com.pridalio.android.paycologin.auth;

/**
 * What the login screen is opened for.
 */
public enum AuthActionType {
    /**
     * SERVICE_AGREEMENT opens the terms page for a member who has a provision token.
     */
    LOGIN, JOIN, SERVICE_AGREEMENT
}
