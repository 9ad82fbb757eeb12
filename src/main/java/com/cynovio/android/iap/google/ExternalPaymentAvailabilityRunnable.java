/*
 * Carries an external payment availability result to the UI thread.
 * GoogleIapServiceImpl.isExternalPaymentAvailable wraps the caller's listener and the client's
 * result in this object and posts it, and run passes that stored result to the listener unchanged.
 */
package com.cynovio.android.iap.google;

import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;

class ExternalPaymentAvailabilityRunnable implements Runnable {
    final com.cynovio.android.iap.google.GoogleIapServiceImpl outer;

    final IapService.ExternalPaymentAvailabilityListener listener;
    final IapResult result;

    ExternalPaymentAvailabilityRunnable(com.cynovio.android.iap.google.GoogleIapServiceImpl outer, IapService.ExternalPaymentAvailabilityListener listener, IapResult result) {
        this.outer = outer;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onExternalPaymentAvailabilityResponse(result);
    }
}
