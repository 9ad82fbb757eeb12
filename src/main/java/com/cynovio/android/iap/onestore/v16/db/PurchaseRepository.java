/*
 * Persists unprocessed store purchases in one SQLite table keyed by payment sequence.
 * insertPurchase stores a purchase with its transaction, queryPurchases rebuilds UpdatedPurchase
 * objects for one user so processing can be retried, and deletePurchase removes a row once it is
 * done. Database errors are logged and become false, a shorter list or nothing, so no
 * SQLiteException reaches callers.
 */
package com.cynovio.android.iap.onestore.v16.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.cynovio.android.iap.onestore.OneStoreIapClient.UpdatedPurchase;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store purchases of a user that are not processed yet (verified and consumed), kept until
 * they are, so that they can be processed again after a failure. One database per service zone.
 */
public class PurchaseRepository extends SQLiteOpenHelper {
    private static final String TAG = "PurchaseRepository";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "unprocessedPurchases";
    private static final String COLUMN_PAYMENT_SEQ = "paymentSeq";
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_PRODUCT_ID = "productId";
    private static final String COLUMN_PRODUCT_TYPE = "productType";
    private static final String COLUMN_TX_ID = "txId";
    private static final String COLUMN_RECEIPT = "receipt";
    private static final String COLUMN_PURCHASE_DATA = "purchaseData";

    public PurchaseRepository(Context context, ServiceZone serviceZone) {
        // The application context keeps the helper from holding an Activity. Locale.ROOT keeps the
        // lower-casing of the zone name the same under every device locale, so the file name stays
        // stable.
        super(context.getApplicationContext(), "onestore_v16_purchases_" + serviceZone.name().toLowerCase(java.util.Locale.ROOT) + ".db",
                null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // paymentSeq is the primary key, which lets insertPurchase replace an earlier row of the
        // same sequence. Only productType and purchaseData may be NULL.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_PAYMENT_SEQ + " TEXT PRIMARY KEY, "
                + COLUMN_USER_ID + " TEXT NOT NULL, "
                + COLUMN_PRODUCT_ID + " TEXT NOT NULL, "
                + COLUMN_PRODUCT_TYPE + " TEXT, "
                + COLUMN_TX_ID + " TEXT NOT NULL, "
                + COLUMN_RECEIPT + " TEXT NOT NULL, "
                + COLUMN_PURCHASE_DATA + " TEXT)");
    }

    /**
     * Does nothing. While DATABASE_VERSION stays 1 this is not called, and raising the version
     * without adding steps here leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the purchase of the user with its transaction; a purchase of the same payment sequence
     * is replaced.
     *
     * @return whether it was kept
     */
    public boolean insertPurchase(String userId, Purchase2 purchase, IapTransaction transaction) {
        ContentValues values = new ContentValues();
        // The row is keyed by the transaction's payment sequence, but its product ID comes from
        // the purchase. The transaction's own product ID is not stored.
        values.put(COLUMN_PAYMENT_SEQ, transaction.getPaymentSeq());
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_PRODUCT_ID, purchase.getProductId());
        values.put(COLUMN_PRODUCT_TYPE, transaction.getProductType());
        values.put(COLUMN_TX_ID, purchase.getTxId());
        values.put(COLUMN_RECEIPT, purchase.getReceipt());
        // Without purchase data the column is left out and stored as NULL. Otherwise the JSON text
        // is kept for queryPurchases to parse back.
        if (purchase.getPurchaseData() != null) {
            values.put(COLUMN_PURCHASE_DATA, purchase.getPurchaseData().toString());
        }
        try {
            // A null user ID, product ID, transaction ID or receipt breaks a NOT NULL constraint,
            // which REPLACE cannot resolve, so the result is false.
            return getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (SQLiteException e) {
            IapLog.e(TAG, "Failed to keep the purchase: " + e);
            return false;
        }
    }

    /**
     * The user's purchases that are kept, each with its transaction.
     */
    public List<UpdatedPurchase> queryPurchases(String userId) {
        List<UpdatedPurchase> purchases = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                String productId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRODUCT_ID));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PURCHASE_DATA));
                Purchase2 purchase = Purchase2.builder()
                        .setProductId(productId)
                        .setTxId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TX_ID)))
                        .setReceipt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECEIPT)))
                        .setPurchaseData(data != null ? new JSONObject(data) : null)
                        .build();
                // The rebuilt transaction gets the row's product ID, which is the one taken from
                // the purchase when it was stored.
                IapTransaction transaction = IapTransaction.builder()
                        .setPaymentSeq(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_SEQ)))
                        .setProductId(productId)
                        .setProductType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRODUCT_TYPE)))
                        .build();
                purchases.add(UpdatedPurchase.builder().setPurchase(purchase).setTransaction(transaction).build());
            }
        } catch (SQLiteException | JSONException e) {
            IapLog.e(TAG, "Failed to read the kept purchases: " + e);
        }
        return purchases;
    }

    /**
     * Forgets the purchase of the payment sequence.
     */
    public void deletePurchase(String paymentSeq) {
        try {
            // Deleting a sequence with no row is not an error. A failure is only logged, so the
            // row stays and returns from the next queryPurchases.
            getWritableDatabase().delete(TABLE, COLUMN_PAYMENT_SEQ + " = ?", new String[]{String.valueOf(paymentSeq)});
        } catch (SQLiteException e) {
            IapLog.e(TAG, "Failed to forget the purchase: " + e);
        }
    }
}
