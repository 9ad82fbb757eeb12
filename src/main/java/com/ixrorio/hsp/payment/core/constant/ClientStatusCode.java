/*
 * Maps the result kinds of a payment step to fixed integer codes and back.
 */
package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatusCode {
	SUCCESS(0),
	RESPONSE_FAIL(1),
	USER_CANCELED(2),
	ABORT(3),
	DISAGREEMENT(20),
	LIBRARY_EXCEPTION(99),
	NO_RESPONSE(100),
	UNKNOWN(900);

	private int value;

	public int getValue() {
		return value;
	}

	ClientStatusCode(int value) {
		this.value = value;
	}

	/**
	 * This int overload sits beside the enum's built-in valueOf(String); an int with no constant,
	 * such as 5, returns UNKNOWN rather than throwing.
	 */
	public static ClientStatusCode valueOf(int value) {
		for (ClientStatusCode status : ClientStatusCode.values()) {
			if (value == status.getValue()) {
				return status;
			}
		}

		return UNKNOWN;
	}
}
