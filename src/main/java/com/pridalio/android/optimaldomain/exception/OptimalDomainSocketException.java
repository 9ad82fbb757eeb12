/*
 * Unchecked error set by httpRequestSync for failures other than timeouts, and by testConnectSync
 * when no active network is connected.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainSocketException extends OptimalDomainException {
    public OptimalDomainSocketException() {
        super();
    }

    public OptimalDomainSocketException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainSocketException(Throwable throwable) {
        super(throwable);
    }
}
