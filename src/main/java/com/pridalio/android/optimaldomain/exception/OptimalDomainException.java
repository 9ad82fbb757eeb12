/*
 * Root of the library's unchecked exceptions; callers can catch this one type to handle every
 * subtype below it.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainException extends RuntimeException {
    public OptimalDomainException() {
        super();
    }

    public OptimalDomainException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainException(Throwable throwable) {
        super(throwable);
    }
}
