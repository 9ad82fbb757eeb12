/*
 * Keeps a SQLite purchase log in the app's database file and turns stored receipt and signature
 * pairs back into billing-library Purchase objects, each tagged with its payment sequence.
 * onCreate and onUpgrade only log, so the table exists only after createTable runs, and
 * insertPurchase fails with -1 until then. getPurchases checks that the file exists before opening
 * it, so reading never creates the database. deletePurchase removes rows by payment sequence, and
 * clearDatabase drops the table and deletes the file, after which getPurchases returns null.
 */
package com.cynovio.android.iap.google.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The type Legacy google database.
 */
public class LegacyPurchaseDatabase extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper. Because onUpgrade only logs, opening a file with an older
     * version records the new number but leaves its schema unchanged.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "mobill.db";
    private static final String TABLE_PURCHASE_LOG = "purchaseLog";

    /**
     * createTable, insertPurchase and getPurchases all use these names. Renaming a column without
     * migrating existing tables causes every stored row to be skipped when reading.
     */
    private static final String COLUMN_PRIMARY_KEY = "primarykey";
    private static final String COLUMN_PAYMENT_SEQ = "paymentseq";
    private static final String COLUMN_RECEIPT = "receipt";
    private static final String COLUMN_SIGNATURE = "signature";
    private static final String COLUMN_MARKET_ITEM_ID = "marketitemid";
    private static final String COLUMN_USER_IDENTIFIER = "useridentifier";
    private static final String COLUMN_MARKET_TYPE = "markettype";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_PURCHASE_TIME = "purchasetime";

    private static final String TAG = "LegacyGoogleDatabase";
    /**
     * Kept so getPurchases can find the database file on disk without opening it.
     */
    private final Context context;

    /**
     * Instantiates a new Legacy google database.
     *
     * @param context the context
     */
    public LegacyPurchaseDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private void logInfo(String message) {
        Log.i(TAG, message);
    }

    /**
     * The type Purchase record.
     */
    public static class PurchaseRecord {
        /**
         * Pairs a stored payment sequence with the Purchase rebuilt from the same row's receipt
         * and signature. getPurchases creates these.
         */
        private final String paymentSeq;
        private final Purchase purchase;

        /**
         * Instantiates a new Purchase record.
         *
         * @param paymentSeq the payment sequence
         * @param purchase   the purchase
         */
        PurchaseRecord(String paymentSeq, Purchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        /**
         * Gets payment sequence.
         *
         * @return the payment sequence
         */
        public String getPaymentSeq() {
            return paymentSeq;
        }

        /**
         * Gets purchase.
         *
         * @return the purchase
         */
        public Purchase getPurchase() {
            return purchase;
        }
    }

    /**
     * Gets purchases.
     *
     * @return the purchases
     */
    public List<PurchaseRecord> getPurchases() {
        // Opening the helper creates an empty file, so existence is checked first. A missing file
        // yields null, not an empty list.
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        if (databaseFile == null || !databaseFile.exists()) {
            Log.d(TAG, "Database file not exists.");
            return null;
        }

        String statement = "SELECT * FROM " + TABLE_PURCHASE_LOG;
        logDebug(String.format("QUERY=%s", statement));

        // From here on, failures are handled differently. A null database or cursor returns null.
        // An SQLiteException, such as a missing table before createTable has run, is printed, and
        // the rows gathered so far are returned, possibly none.
        List<PurchaseRecord> purchases = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db == null) {
                return null;
            }
            cursor = db.rawQuery(statement, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                try {
                    // getColumnIndex returns -1 for an absent column. If the table lacks any of
                    // these three columns, every row is skipped rather than throwing.
                    int receiptIdx = cursor.getColumnIndex(COLUMN_RECEIPT);
                    int paymentSeqIdx = cursor.getColumnIndex(COLUMN_PAYMENT_SEQ);
                    int signatureIdx = cursor.getColumnIndex(COLUMN_SIGNATURE);

                    if (receiptIdx == -1 || paymentSeqIdx == -1 || signatureIdx == -1) {
                        continue;
                    }

                    String paymentSeq = cursor.getString(paymentSeqIdx);
                    String receipt = cursor.getString(receiptIdx);
                    String signature = cursor.getString(signatureIdx);

                    // A null or empty payment sequence, receipt or signature drops the row without
                    // any log.
                    if (TextUtils.isEmpty(paymentSeq) || TextUtils.isEmpty(receipt) || TextUtils.isEmpty(signature)) {
                        continue;
                    }

                    // The Purchase constructor parses the receipt as JSON. A malformed receipt
                    // throws JSONException, which skips only this row, and the loop goes on to the
                    // next.
                    Purchase purchase = new Purchase(receipt, signature);
                    purchases.add(new PurchaseRecord(paymentSeq, purchase));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLiteException se) {
            se.printStackTrace();
        } finally {
            // Reached on every path, including the early null returns, so a cursor that was opened
            // is always closed.
            if (null != cursor) {
                cursor.close();
            }
        }

        return purchases;
    }

    /**
     * Only logs. The table is made later by createTable, not when the file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        logInfo("[LegacyGoogleDatabase] onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logInfo("[LegacyGoogleDatabase] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    /**
     * Create table boolean.
     *
     * @return the boolean
     */
    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless and leaves existing rows untouched.
        final String statement = "create table if not exists " + TABLE_PURCHASE_LOG + " ( "
                + COLUMN_PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PAYMENT_SEQ + " varchar, "
                + COLUMN_RECEIPT + " varchar, " + COLUMN_SIGNATURE + " varchar, "
                + COLUMN_MARKET_ITEM_ID + " varchar, "
                + COLUMN_USER_IDENTIFIER + " varchar, " + COLUMN_MARKET_TYPE + " varchar, "
                + COLUMN_STATUS + " varchar, "
                + COLUMN_PURCHASE_TIME + " INTEGER"
                + ");";
        logDebug(String.format("QUERY=%s", statement));
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.execSQL(statement);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Insert purchase long.
     *
     * @param paymentSeq     the payment sequence
     * @param receipt        the receipt
     * @param signature      the signature
     * @param marketItemId   the market item id
     * @param userIdentifier the user identifier
     * @param marketType     the market type
     * @param status         the status
     * @param purchaseTime   the purchase time
     * @return the long
     */
    public long insertPurchase(String paymentSeq, String receipt, String signature, String marketItemId, String userIdentifier,
                               String marketType, String status, String purchaseTime) {
        // Each argument fills one column. A null argument stores SQL NULL, and getPurchases later
        // skips such a row if the null is the payment sequence, receipt or signature.
        ContentValues cv = new ContentValues();
        long insertId = -1;
        cv.put(COLUMN_PAYMENT_SEQ, paymentSeq);
        cv.put(COLUMN_RECEIPT, receipt);
        cv.put(COLUMN_SIGNATURE, signature);
        cv.put(COLUMN_MARKET_ITEM_ID, marketItemId);
        cv.put(COLUMN_USER_IDENTIFIER, userIdentifier);
        cv.put(COLUMN_MARKET_TYPE, marketType);
        cv.put(COLUMN_STATUS, status);
        // purchaseTime arrives as text, but the column is INTEGER. Under SQLite type affinity a
        // numeric string such as "12345" is stored as an integer, and other text is stored
        // unchanged.
        cv.put(COLUMN_PURCHASE_TIME, purchaseTime);

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return insertId;
            }
            // The insert runs in its own transaction. If insertOrThrow throws, for example because
            // the table is missing, setTransactionSuccessful is skipped, endTransaction in finally
            // rolls back, and -1 is returned.
            db.beginTransaction();
            insertId = db.insertOrThrow(TABLE_PURCHASE_LOG, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
        return insertId;
    }

    private void logDebug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Delete purchase boolean.
     *
     * @param paymentSeq the payment sequence
     * @return the boolean
     */
    public boolean deletePurchase(String paymentSeq) {
        // The payment sequence is bound as an argument, never concatenated into the statement.
        final String delete = "DELETE FROM " + TABLE_PURCHASE_LOG + " WHERE " + COLUMN_PAYMENT_SEQ + "=?";
        // Returns true whenever the statement runs, even if no row had this payment sequence. An
        // SQLException skips setTransactionSuccessful, so the delete rolls back and false is
        // returned.
        logDebug(String.format("QUERY=%s", delete));
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.beginTransaction();
            db.execSQL(delete, new Object[]{paymentSeq});
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    /**
     * Clear database boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public boolean clearDatabase(Context context) {
        // The table is dropped first, then the whole file is deleted through the passed context,
        // not the stored one. Afterwards getPurchases finds no file and returns null.
        final String statement = "DROP TABLE IF EXISTS " + TABLE_PURCHASE_LOG;
        logDebug(String.format("QUERY=%s", statement));
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null) {
                return false;
            }
            db.execSQL(statement);
            context.deleteDatabase(DATABASE_NAME);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
