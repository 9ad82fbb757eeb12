/*
 * Subtype of OptimalDomainException; each of its constructors passes nothing, a message or a cause
 * up to the superclass.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainUnknownException extends OptimalDomainException {
    public OptimalDomainUnknownException() {
        super();
    }

    public OptimalDomainUnknownException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainUnknownException(Throwable throwable) {
        super(throwable);
    }
}
