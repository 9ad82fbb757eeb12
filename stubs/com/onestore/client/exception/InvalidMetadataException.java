// Stand-in for the ONE store client library (billing service, not rebuilt): the exception it throws
// for an app whose manifest metadata is invalid.
package com.onestore.client.exception;

public class InvalidMetadataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidMetadataException(String message) {
        super(message);
    }
}
