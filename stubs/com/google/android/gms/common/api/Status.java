// Stand-in for Play services' Status (a library that no registry here serves): the status code and
// message of a call.
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= CommonStatusCodes.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + CommonStatusCodes.getStatusCodeString(statusCode) + ", resolution=null}";
    }
}
