/*
 * Converts Play Billing results into IapResult values: fromBillingResult wraps the BillingResult
 * in a BillingException so both entry points share fromBillingException, which normalizes the
 * response code, builds the message from code and debug message, and keeps the exception attached.
 */
package com.cynovio.android.iap.google;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.billing.BillingException;

import billing.IapResultMessages;

class GoogleResults {

    static IapResult fromBillingResult(BillingResult billingResult) {
        BillingException billingException = new BillingException(billingResult);
        return fromBillingException(billingException);
    }

    static IapResult fromBillingException(BillingException exception) {
        final int responseCode = exception.getResult().getResponseCode();
        final String debugMessage = exception.getResult().getDebugMessage();

        return new IapResult(
                IapResultMessages.normalizeCode(responseCode),
                IapResultMessages.getMessage(responseCode, debugMessage),
                exception);
    }

}
