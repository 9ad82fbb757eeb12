/*
 * Exception carrying the status of a failed BillingRequest, with a message built from that status.
 */
package com.cynovio.android.iap.amazon.billing;

public class BillingException extends Exception {
    private static final long serialVersionUID = 332149002867040381L;
    private final BillingRequestStatus mBillingRequestStatus;

    public BillingException(final BillingRequest billingRequest) {
        // The message has the form code:message, for example "3:timeout" for a status with code 3
        // and message "timeout".
        super(billingRequest.getStatus().getCode() + ":" + billingRequest.getStatus().getMessage());

        mBillingRequestStatus = billingRequest.getStatus();
    }

    public BillingRequestStatus getBillingRequestStatus() {
        return mBillingRequestStatus;
    }
}
