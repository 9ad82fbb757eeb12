package com.ixrorio.hsp.util.contact;

import android.content.ContentResolver;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;

/**
 * Contacts Wrapper
 */
public abstract class ContactsWrapper {
	/** Implementation instance */
	private static ContactsWrapper impl;
	/** ContentResolver of the application context */
	protected final ContentResolver contentResolver = ResourceUtil.getContext().getContentResolver();

	/**
	 * Sets instance
	 * 
	 * @param contactsWrapper
	 *            Implementation
	 */
	public final static void setImpl(ContactsWrapper contactsWrapper) {
		// Must be set before any load; getImpl() returns whatever was last set, null included.
		ContactsWrapper.impl = contactsWrapper;
	}

	/**
	 * Gets implementation
	 * 
	 * @return ContactsWrapper
	 */
	final static ContactsWrapper getImpl() {
		return ContactsWrapper.impl;
	}

	protected ContactsWrapper() {
	}

	/**
	 * Gets list
	 * 
	 * @param selection
	 *            Condition
	 * @return Contact list
	 */
	protected abstract List<Contact> getContacts(String selection);
}
