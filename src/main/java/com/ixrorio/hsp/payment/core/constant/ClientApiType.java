package com.ixrorio.hsp.payment.core.constant;

/**
 * The payment API that a client transaction was started by.
 */
public enum ClientApiType {
	PURCHASE,
	REDEEM
}
