/*
 * Holds one address-book entry's display name and phone number as filled in by AddressBookUtil,
 * with dashes removed and neither value empty.
 */
package com.ixrorio.hsp.util.contact;

/**
 * Address Book Personal Info
 */
public final class AddressBookPersonalInfo {
	private static final String TAG = "AddressBookPersonalInfo";

	/** Name */
	private String _name;
	/** Phone Number */
	private String _phoneNo;

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public String getPhoneNo() {
		return _phoneNo;
	}

	public void setPhoneNo(String _phoneNo) {
		this._phoneNo = _phoneNo;
	}
}
