// Stand-in for Play services' ConnectionResult (a library that no registry here serves): the
// status codes that GoogleApiAvailability answers.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private final int errorCode;
    private final String errorMessage;

    private ConnectionResult() {
        this(SUCCESS, null);
    }

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** No failure here has a resolution that Play services' screens could offer. */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(android.app.Activity activity, int requestCode)
            throws android.content.IntentSender.SendIntentException {
        throw new android.content.IntentSender.SendIntentException("No resolution for " + errorCode);
    }
}
