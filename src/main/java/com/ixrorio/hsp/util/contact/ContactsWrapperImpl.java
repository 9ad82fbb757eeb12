/*
 * Supplies ContactsWrapper's contact list by querying the phone data provider and turning each row
 * into a Contact with an id, a display name and a dash-free number. A null selection falls back to
 * mobile-type phones; any other selection string is passed to the query as given, with no
 * arguments. Results come back sorted by display name.
 */
package com.ixrorio.hsp.util.contact;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts Wrapper
 */
public class ContactsWrapperImpl extends ContactsWrapper {
	/** Content URI */
	private final static Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	/** Projection content */
	private final static String[] PROJECTION_CONTENT = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, };
	/** Sort order */
	private final static String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
			+ " COLLATE LOCALIZED ASC";

	/** Default search query */
	private static final String DEFAULT_SELECTION = ContactsContract.CommonDataKinds.Phone.TYPE
			+ " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

	@Override
	protected List<Contact> getContacts(String selection) {
		// ContactProvider passes null here when loading all contacts, so that case returns every
		// mobile-type row.
		if (selection == null) {
			// Default search condition
			selection = ContactsWrapperImpl.DEFAULT_SELECTION;
		}
		Cursor c = contentResolver.query(ContactsWrapperImpl.CONTENT_URI,
				ContactsWrapperImpl.PROJECTION_CONTENT, selection, null,
				ContactsWrapperImpl.SORT_ORDER);

		List<Contact> addList = new ArrayList<Contact>();

		try {
			if (!c.isAfterLast()) {
				int contactidIndex = c
						.getColumnIndex(ContactsWrapperImpl.PROJECTION_CONTENT[0]);
				int nameIndex = c.getColumnIndex(ContactsWrapperImpl.PROJECTION_CONTENT[1]);
				int phoneIndex = c.getColumnIndex(ContactsWrapperImpl.PROJECTION_CONTENT[2]);

				while (c.moveToNext()) {
					long contactId = c.getLong(contactidIndex);
					String name = c.getString(nameIndex);
					String phoneNo = c.getString(phoneIndex);

					// Dashes are removed, e.g. "555-0100" becomes "5550100"; a null number stays
					// null.
					if (phoneNo != null) {
						phoneNo = phoneNo.replaceAll("-", "");
					}

					// Rows without a name are skipped, but a row with a null number is still
					// added.
					if (name != null) {
						Contact contact = new Contact();
						contact.setContactId(contactId);
						contact.setName(name);
						contact.setPhoneNum(phoneNo);
						addList.add(contact);
					}
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			c.close();
		}

		return addList;
	}
}
