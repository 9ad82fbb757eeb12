/*
 * Subtype of OptimalDomainException; each of its constructors passes nothing, a message or a cause
 * up to the superclass.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainNotExistDomainException extends OptimalDomainException {
    public OptimalDomainNotExistDomainException() {
        super();
    }

    public OptimalDomainNotExistDomainException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainNotExistDomainException(Throwable throwable) {
        super(throwable);
    }
}
