// Stand-in for the old Facebook SDK's Session API (a sign-in service, not rebuilt). Only the members
// that the project calls.
package com.facebook;

/** The states of a Session. */
public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
