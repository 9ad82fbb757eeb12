/*
 * Unchecked HTTP error; httpRequestSync stores one in its result when the server answers with any
 * code other than 200.
 */
package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainHttpException extends OptimalDomainException {
    public OptimalDomainHttpException() {
        super();
    }

    public OptimalDomainHttpException(String detailMessage) {
        super(detailMessage);
    }

    public OptimalDomainHttpException(Throwable throwable) {
        super(throwable);
    }
}
