package com.pridalio.android.optimaldomain.http;

/**
 * The result of one request: the response data, or the error that ended it.
 */
public class RequestResult<T> {
    /**
     * Both fields start null and are public, so any holder may overwrite them.
     */
    public T data;
    public Exception error;
}
