/*
 * Lets a failed billing step be thrown with its IabResult attached; the exception's message is the
 * result's message, which already carries the response code.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

/**
 * An in-app billing operation that failed, with its result.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabResult getResult() {
		return mResult;
	}
}
