package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's contacts provider, under ContactsContract's authority (the start registers it): the
 * phone numbers of the device's address book, one row of Phone.CONTENT_URI each, answering a query's
 * columns, selection and order from its own table. A number added gets its contact, and its E.164
 * form as the device works it out from the SIM's country (the locale's without one); a number that
 * is no valid number there has none.
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase phones;

    @Override
    public boolean onCreate() {
        // A database with no path lives in memory only, so the contacts last as long as the
        // provider.
        phones = SQLiteDatabase.create(null);
        // Columns named after Phone's constants, so queries in Phone's terms work against the
        // table as they are.
        phones.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Phone.CONTACT_ID + " INTEGER, "
                + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER, " + Phone.NORMALIZED_NUMBER + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is not looked at: every query reads the one table.
        return phones.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Adds a phone number (its name, number and type) as a new contact. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country that is null or empty falls back to the default locale's country.
        String country = telephony.getSimCountryIso() == null || telephony.getSimCountryIso().isEmpty()
                ? Locale.getDefault().getCountry() : telephony.getSimCountryIso();
        ContentValues row = new ContentValues(values);
        // Region codes are upper case, while the SIM country may come lower case;
        // formatNumberToE164 gives null for a number that is not valid there, and the column stays
        // null.
        row.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.formatNumberToE164(values.getAsString(Phone.NUMBER), country.toUpperCase(Locale.ROOT)));
        // Each number is its own contact: the row's id is known only after the insert, and it
        // becomes the contact id.
        long id = phones.insert("phones", null, row);
        row.clear();
        row.put(Phone.CONTACT_ID, id);
        phones.update("phones", row, Phone._ID + " = ?", new String[]{String.valueOf(id)});
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Contacts cannot be changed or removed; no row is ever affected.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }
}
