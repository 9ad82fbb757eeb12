/*
 * Subtype of OptimalDomainException; each of its constructors passes nothing, a message or a cause
 * up to the superclass.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainNotInitializedException extends OptimalDomainException {
    public OptimalDomainNotInitializedException() {
        super();
    }

    public OptimalDomainNotInitializedException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainNotInitializedException(Throwable throwable) {
        super(throwable);
    }
}
