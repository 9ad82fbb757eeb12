/*
 * Lists the client-side stages of a payment, each tied to the short string code that is stored and
 * compared in its place; getClientStatus maps a code back to its constant.
 */
package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatus {
	CL100_START_PURCHASE("CL100"),
	CL200_PREPARE_PURCHASE("CL200"),
	CL300_REQUEST_PURCHASE("CL300"),
	CL400_PREPAY_PURCHASE("CL400"),
	CL410_FINISH_PURCHASE("CL410"),
	CL420_FINISH_CONSUME("CL420"),
	CL500_ADD_ITEM("CL500"),
	CL509_FAILED_ADDITEM("CL509"),
	CL510_REQUEST_CONSUME("CL510"),
	CL511_RESPONSE_CONSUME("CL511"),
	CL519_FAILED_CONSUME("CL519"),
	CL515_FORCE_CONSUME("CL515"),
	CL600_FINISH_PURCHASE("CL600"),
	RTRY_RETRY_TARGET("RTRY"),
	UNKNOWN("UNKNOWN");

	private String value;

	public String getValue() {
		return value;
	}

	ClientStatus(String value) {
		this.value = value;
	}

	/**
	 * Scans values() in declaration order and returns UNKNOWN when no code matches. value must not
	 * be null because equals is called on it; passing "UNKNOWN" also yields UNKNOWN.
	 */
	public static ClientStatus getClientStatus(String value) {
		for (ClientStatus clientStatus : ClientStatus.values()) {
			if (value.equals(clientStatus.getValue())) {
				return clientStatus;
			}
		}

		return UNKNOWN;
	}
}
