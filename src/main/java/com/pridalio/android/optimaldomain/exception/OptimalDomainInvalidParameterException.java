/*
 * Subtype of OptimalDomainException whose constructors take nothing, a message or a cause and pass
 * it to the superclass.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainInvalidParameterException extends OptimalDomainException {
    public OptimalDomainInvalidParameterException() {
        super();
    }

    public OptimalDomainInvalidParameterException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainInvalidParameterException(Throwable throwable) {
        super(throwable);
    }
}
