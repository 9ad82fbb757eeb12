/*
 * Manages the local SQLite file "payment.db" through Android's SQLiteOpenHelper, which calls
 * onCreate on first open and onUpgrade or onDowngrade when the stored version differs from
 * DATABASE_VERSION. onCreate builds two tables with identical columns, one for client transaction
 * status and one for retry targets, plus a table of voided purchases. Upgrade and downgrade drop
 * and rebuild only the two status tables, losing their rows. The voided-purchase table keeps its
 * rows because its create statement uses "if not exists".
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

public class PaymentDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "PaymentDBHelper";

    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, which wipes both
     * client-status tables.
     */
    private static final int DATABASE_VERSION = 29;
    private static final String DATABASE_NAME = "payment.db";


    public PaymentDBHelper(Context context) {
        // null is used for "default cursor factory"
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The same builder creates both status tables, so a column added there appears in both.
        createClientStatusTable(db, "tbl_client_status");
        createClientStatusTable(db, "tbl_client_status_retry_target");

        createVoidedPaymentTable(db, "tbl_client_voided_purchase");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade :: " + oldVersion + " ==> " + newVersion);
        // The voided-purchase table is not dropped, so a schema change to it reaches existing
        // installs only if the table is missing.
        db.execSQL("drop table if exists tbl_client_status");
        db.execSQL("drop table if exists tbl_client_status_retry_target");

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onDowngrade :: " + newVersion + " ==> " + oldVersion);
        db.execSQL("drop table if exists tbl_client_status");
        db.execSQL("drop table if exists tbl_client_status_retry_target");
        onCreate(db);
    }

    private boolean createClientStatusTable(SQLiteDatabase db, String table) {
        // onCreate ignores this result, so a failed statement is only logged and the helper keeps
        // opening.
        boolean result = false;
        try {
            StringBuilder sb = new StringBuilder();
            // The composite key (tx_id, client_tx_no, status) allows one row per status for the
            // same transaction; an insert that repeats all three values conflicts.
            sb.append("create table if not exists ").append(table).append(" (")
                    .append("client_tx_no").append(" integer, ")
                    .append("event_no").append(" integer, ")
                    .append("tx_id").append(" integer, ")
                    .append("request_time").append(" integer, ")
                    .append("current_time ").append(" integer, ")
                    .append("member_no").append(" integer, ")
                    .append("game_no").append(" integer, ")
                    .append("product_id").append(" text, ")
                    .append("store_id").append(" text, ")
                    .append("status").append(" text, ")
                    .append("code").append(" integer, ")
                    .append("detail").append(" text, ")
                    .append("data").append(" text, ")
                    .append("receipt").append(" text, ")
                    .append("retry").append(" integer, ")
                    .append("op").append(" text, ")
                    .append("reserved").append(" text, ")
                    .append("PRIMARY KEY(").append("tx_id").append(", ").append("client_tx_no").append(", ").append("status").append("))");
            db.execSQL(sb.toString());
            Log.d(TAG, sb.toString());
            result = true;
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            result = false;
        }
        return result;
    }


    /**
     * Keyed by voided_receipt_id alone, so each voided receipt has at most one row, and
     * voided_try_count can count attempts for that receipt.
     */
    private boolean createVoidedPaymentTable(SQLiteDatabase db, String table) {
        boolean result = false;
        try {
            StringBuilder sb = new StringBuilder();

            sb.append("create table if not exists ").append(table).append(" (")
                    .append("voided_receipt_id").append(" text, ")
                    .append("voided_productId").append(" text, ")
                    .append("voided_date").append(" text, ")
                    .append("voided_extra").append(" text, ")
                    .append("voided_try_count").append(" integer, ")
                    .append("PRIMARY KEY(").append("voided_receipt_id").append("))");
            db.execSQL(sb.toString());
            Log.d(TAG, sb.toString());
            result = true;
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            result = false;
        }
        return result;
    }


}
