/*
 * Holds one address-book entry as a mutable bean: a contact ID, a name and a phone number, each
 * set and read through plain accessors with no checks.
 */
package com.ixrorio.hsp.util.contact;

/**
 * One entry of the device's address book.
 */
public class Contact {
	private long mContactId;
	private String mName;
	private String mPhoneNum;

	public long getContactId() {
		return mContactId;
	}

	public void setContactId(long contactId) {
		mContactId = contactId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		mPhoneNum = phoneNum;
	}
}
