package com.ixrorio.hsp.payment.googleplay.v3.model;

/**
 * The result of an in-app billing operation: the store's response code (0 is success; the helper's
 * own codes are negative, -1005 the user cancelling) and its message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Adds the code to the message: "Bad" with code 6 gives "Bad (response: 6)"; a null or
		// blank message gives "response 6".
		mMessage = message == null || message.trim().length() == 0
				? "response " + response : message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Only 0 is success. Every other code is a failure, positive or negative.
	 */
	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
