/*
 * Pairs each delivery status constant with a string code; getClientStatus compares the argument
 * against each code in declaration order and falls back to UNKNOWN, so "DL999" yields UNKNOWN.
 */
package com.ixrorio.hsp.itemdelivery.constant;

public enum ClientStatus {
	DL100_STARTED_ITEM_DELIVERY_TRANSACTION("DL100"), DL200_RESPONDED_REQUEST_ITEM_DELIVERY("DL200"), 
	DL300_RESPONDED_FINISH_ITEM_DELIVERY("DL300"), 
	UNKNOWN("UNKNOWN");

	
	private String value;
	public String getValue() {
		return value;
	}
	
	
	private ClientStatus(String value){
		this.value = value;
	}
	
	
	public static ClientStatus getClientStatus(String _value) {
		
		for (ClientStatus v : values()) {
			if (_value.equals(v.getValue())) {
				return v;
			}
		}
		
		return UNKNOWN;
	}
}
