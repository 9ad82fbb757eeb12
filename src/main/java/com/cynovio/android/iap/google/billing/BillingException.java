package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * This exception is thrown if an in-app product or purchase fails.
 */
public class BillingException extends Exception {
    private static final long serialVersionUID = -1035920662286062294L;
    private final BillingResult mResult;

    /**
     * Class constructor.
     *
     * @param result a result of a billing.
     */
    public BillingException(BillingResult result) {
        // The message joins the response code and debug message with a colon, e.g. code 6 with
        // "Error." gives "6:Error.".
        super(result.getResponseCode() + ":" + result.getDebugMessage());
        // The full result is kept so callers can read the response code rather than parse the
        // message.
        mResult = result;
    }

    /**
     * Returns an error code and a debug message.
     *
     * @return an object that has an error code and a debug message.
     */
    public BillingResult getResult() {
        return mResult;
    }

}
