/*
 * Pairs each client result constant with an int code; valueOf(int) scans values() for an equal
 * code and returns UNKNOWN otherwise, so 5 gives UNKNOWN.
 */
package com.ixrorio.hsp.itemdelivery.constant;

public enum ClientStatusCode {
	SUCCESS(0), RESPONSE_FAIL(1), LIBRARY_EXCEPTION(99), NO_RESPONSE(100), UNKNOWN(900);

	private int value;

	public int getValue() {
		return value;
	}
	
	private ClientStatusCode(int value){
		this.value = value;
	}
	
	
	public static ClientStatusCode valueOf(int value) {
		
		for (ClientStatusCode v : values()) {
			if (value == v.getValue()) {
				return v;
			}
		}
		
		return UNKNOWN;
	}

}
