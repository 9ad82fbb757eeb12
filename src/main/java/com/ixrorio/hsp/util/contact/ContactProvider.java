package com.ixrorio.hsp.util.contact;

import android.provider.ContactsContract;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider sends contact related information to a Client.
 */
public final class ContactProvider {
	private static final String TAG = "ContactProvider";

    /**
     * Interface implemented by clients expecting results from the LoadContacts().
     *
     */
	public static interface LoadContactsCB {
        /**
         * Called when results have been obtained from the LoadContacts().
         * @param contacts Contact list
         * @param result Result
         */
		public void onLoadContacts(List<Contact> contacts, HSPResult result);
	}

    /**
     * Loads the whole address book contact list
     * @param cb Callback which has notification when contact loading ends
     */
	public static void loadAllContacts(ContactProvider.LoadContactsCB cb) {
		Log.v(TAG, "loadAllContacts()");
		ContactProvider.loadContacts(null, true, cb);
	}

    /**
     * Loads address book contact list
     * @param searchName Contact name to search
     * @param cb Callback which has notification when contact loading ends
     */
	public static void loadContacts(String searchName, ContactProvider.LoadContactsCB cb) {
		Log.v(TAG, "loadContacts(): " + searchName);
		ContactProvider.loadContacts(searchName, true, cb);
	}

	/**
	 * Load contact list
	 * 
	 * @param searchName
	 *            Name
	 * @param isCallbackInUIThread
	 *            Whether callback should be run in UI thread or not
	 * @param callback
	 *            Callback
	 */
	private static void loadContacts(final String searchName, final boolean isCallbackInUIThread,
			final ContactProvider.LoadContactsCB callback) {
		// Call the function located at Runnable asynchronously.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				String selection = null;
				if (searchName != null) {
					// In Japan the search matches the display name of any phone type; quotes
					// are stripped in both branches.
					if (HSPLocaleUtil.isJapan()) {
						selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like "
								+ "'%" + searchName.replaceAll("'", "") + "%'";
					} else {
						// Searching by name
						selection = ContactsContract.CommonDataKinds.Phone.TYPE + " = "
								+ ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " AND "
								+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like "
								+ "'%" + searchName.replaceAll("'", "") + "%'";
					}
				}

				List<Contact> contacts;
				HSPResult res;
				try {
					contacts = ContactsWrapper.getImpl().getContacts(selection);
					Log.v(TAG, "getContacts(): Load Contacts = " + contacts.size());
					res = HSPResult.getSuccessResult("ContactProvider");
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					// On failure the callback is called with an empty list and the error result.
					contacts = new ArrayList<Contact>();
					res = HSPResult.getResult("ContactProvider", 1);
				}
				final List<Contact> fContacts = contacts;
				final HSPResult fResult = res;

				if (isCallbackInUIThread) {
					// The below method is executed in the UI thread.
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onLoadContacts(fContacts, fResult);
						}
					});
				} else {
					callback.onLoadContacts(fContacts, fResult);
				}
			}
		});
	}

    /**
     * Interface implemented by clients expecting results from the searchContacWithtEncryptPhoneNo().
     *
     */
	public static interface SearchContactCB {
        /**
         * Contact callback when search contact ends
         * @param contact 연락처 Object. Returns null if no information related to the parameter was searched.
         * @param result HSP execution result
         */
		public void onSearchContact(Contact contact, HSPResult result);
	}

	/**
	 * Searching in the contact list using phone number
	 * <p>
	 * 
	 * @param encryptedPhoneNo
	 *            Encrypted phone number
	 * @param callback
	 *            Searching result callback
	 */
	public static void searchContacWithtEncryptPhoneNo(final String encryptedPhoneNo,
			SearchContactCB callback) {
		Log.v(TAG, "searchContacWithtEncryptPhoneNo(): " + encryptedPhoneNo);
		final SearchContactCB fCallback = callback;

		// Masks and unmasks each contact's phone number and compares it with the given one.
		ContactProvider.loadContacts(null, false, new LoadContactsCB() {
			@Override
			public void onLoadContacts(List<Contact> contacts, HSPResult result) {
				Contact searchedContact = null;

				// On failure the callback still comes, with a null contact.
				if (result.isSuccess()) {
					for (Contact c : contacts) {
						String phoneNo = c.getPhoneNum();
						if (phoneNo != null) {
							// A contact matches when mask then unmask of its number equals the
							// given string; the first match in name order wins.
							int maskedPhoneNo = EncryptUtil.maskPhoneNumber(phoneNo);
							String unmaskedPhoneNo = EncryptUtil.unmaskPhoneNumber(maskedPhoneNo);

							if (unmaskedPhoneNo != null && unmaskedPhoneNo.equals(encryptedPhoneNo)) {
								searchedContact = c;
								break;
							}
						}
					}
				}

				// 비동기 처리로 Callback 전달을 UI Thread로 전달한다.
				final Contact fSearchedContact = searchedContact;
				final HSPResult fResult = result;
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fCallback.onSearchContact(fSearchedContact, fResult);
					}
				});
			}
		});
	}

	private ContactProvider() {
	}
}
