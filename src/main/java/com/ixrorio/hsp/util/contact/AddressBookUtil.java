/*
 * Reads the device's mobile phone contacts once into a static list, then hands out its size or
 * slices of it through callbacks. Both load methods fill the cache on the calling thread when it
 * is empty, then post success results to the UI thread. Nothing here clears the cache, so later
 * calls see the first snapshot. Contacts are sorted by display name and carry dash-free normalized
 * numbers.
 */
package com.ixrorio.hsp.util.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AddressBookUtil {
    private static final String TAG = "AddressBookUtil";

    private static final Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final String[] PROJECTION_CONTENT = new String[] {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER };
    private static final String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            + " COLLATE LOCALIZED ASC";

    /**
     * Upper bound on the count one loadContacts call may return; larger requests are cut to this
     * value.
     */
    private static final int GET_CONTACTS_COUNT_LIMIT = 500;

    /**
     * Shared cache, null until the first load call fills it, then reused by every later call.
     */
    private static List<AddressBookPersonalInfo> contacts = null;

    public static interface ContactsCountCB {
        public void onResult(int contactsCount, HSPResult result);
    }

    /**
     * Fills the cache if needed, then posts the cached size with a success result to the UI
     * thread.
     */
    public static void loadContactsCount(final ContactsCountCB callback) {
        final HSPResult fResult;

        if (contacts == null) {
            contacts = getContacts();
            Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());

            fResult = HSPResult.getSuccessResult("SNS");
        } else {
            Log.d(TAG, "The Contacts is exist already. " + contacts.size());
            fResult = HSPResult.getSuccessResult("SNS");
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(contacts.size(), fResult);
            }
        });
    }

    public static interface ContactsCB {
        public void onResult(List<AddressBookPersonalInfo> contacts, HSPResult result);
    }


    /**
     * Delivers contacts[startIndex, startIndex+count) from the cache, with count capped at the
     * limit and the end clamped to the list size. Example: with 10 cached, startIndex 8 and count
     * 5 give an end of 13, clamped to 10, so entries 8 and 9 are returned. The slice is a view
     * backed by the cache, not a copy.
     */
    public static void loadContacts(int startIndex, int count, final ContactsCB callback) {
        final HSPResult fResult;

        if (contacts == null) {
            contacts = getContacts();
            Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());

            fResult = HSPResult.getSuccessResult("SNS");
        } else {
            Log.d(TAG, "The Contacts is exist already. " + contacts.size());
            fResult = HSPResult.getSuccessResult("SNS");
        }


        final List<AddressBookPersonalInfo> resultList;

        if (count > GET_CONTACTS_COUNT_LIMIT) {
            Log.w(TAG, "The limitation of the maximum count is "
                    + GET_CONTACTS_COUNT_LIMIT + ".");
            count = GET_CONTACTS_COUNT_LIMIT;
        }

        if (contacts == null) {
            HSPResult errorResult = HSPResult.getResult("SNS",
                    61440,
                    "The contacs should not be null.");

            List<AddressBookPersonalInfo> addList = null;
            try {
                addList = new ArrayList<AddressBookPersonalInfo>();
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred : " + e.getMessage());
            }

            callback.onResult(addList, errorResult);

            return;
        }

        // A startIndex below zero or past the clamped end makes subList throw, which the catch
        // turns into an error result; e.g. startIndex 12 with 10 contacts.
        int lastIndex = startIndex + count;
        if (lastIndex > contacts.size()) {
            lastIndex = contacts.size();
        }

        try {
            resultList = contacts.subList(startIndex, lastIndex);

            UiThreadUtil.runOnUiThread(new Runnable() {

                 @Override
                  public void run() {
                     callback.onResult(resultList, fResult);
                 }

            });
        } catch (Exception e) {
            // The error path calls back on the current thread with an empty list, not through the
            // UI thread.
            HSPResult errorResult = HSPResult.getResult("SNS",
                    61441,
                    e.getMessage());

            List<AddressBookPersonalInfo> addList = null;
            try {
                addList = new ArrayList<AddressBookPersonalInfo>();
            } catch (Exception ex) {
                Log.e(TAG, "An exception occurred : " + ex.getMessage());
            }

            callback.onResult(addList, errorResult);
        }
    }

    /**
     * Queries mobile-type phone rows and keeps only those that have both a name and a number after
     * dashes are removed. Below ICS it returns an empty list without querying, and that empty list
     * then becomes the cache.
     */
    private static List<AddressBookPersonalInfo> getContacts() {
        if (!AndroidVersionUtil.isICSAndAbove()) {
            Log.w(TAG, "Under API 14(OS 3.X) does not have 'libphonenumber' that "
                    +  "the value of the converted phone number by E164 is not usable. So the empty list will be returned.");
            return new ArrayList<AddressBookPersonalInfo>();
        }

        ContentResolver contentResolver = ResourceUtil.getContext().getContentResolver();

        Log.d(TAG, "Contact query start");
        Cursor c = contentResolver.query(CONTENT_URI,
                PROJECTION_CONTENT,
                ContactsContract.CommonDataKinds.Phone.TYPE
                        + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                null,
                SORT_ORDER);
        Log.d(TAG, "" + c);

        Log.d(TAG, "Contact query end, addList start");

        List<AddressBookPersonalInfo> addList = new ArrayList<AddressBookPersonalInfo>();
        try {
            // Column indexes are looked up once. moveToNext then advances from before the first
            // row, so each row is read.
            if (!c.isAfterLast()) {
                int nameIndex = c.getColumnIndex(PROJECTION_CONTENT[1]);
                int phoneIndex = c.getColumnIndex(PROJECTION_CONTENT[2]);
                while (c.moveToNext()) {
                    String name = c.getString(nameIndex);
                    String phoneNo = c.getString(phoneIndex);

                    // Removes dashes, e.g. "555-0100" becomes "5550100". A null number skips this
                    // step, and the row is dropped below.
                    if (phoneNo != null) {
                        phoneNo = phoneNo.replaceAll("-", "");
                    }

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNo)) {
                        AddressBookPersonalInfo contact = new AddressBookPersonalInfo();
                        contact.setName(name);
                        contact.setPhoneNo(phoneNo);
                        addList.add(contact);
                    }
                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }

        Log.d(TAG, "Contact addList end");

        return addList;
    }
}
