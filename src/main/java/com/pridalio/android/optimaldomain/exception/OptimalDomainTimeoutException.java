/*
 * Unchecked error set by httpRequestSync for socket timeouts and malformed URLs, and by
 * testConnectSync when the network reports connected.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainTimeoutException extends OptimalDomainException {
    public OptimalDomainTimeoutException() {
        super();
    }

    public OptimalDomainTimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainTimeoutException(Throwable throwable) {
        super(throwable);
    }
}
