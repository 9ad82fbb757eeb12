/*
 * Persists payment client status records and voided purchase receipts in a local SQLite database
 * through static methods that all lock the class, so calls from different threads run one at a
 * time. Public methods choose a table (client status, retry target, or voided purchase) and pass
 * it to private helpers, so the status and retry target tables share the same insert, update,
 * delete and select code. Each helper makes sure the shared helper object exists, opens a writable
 * database, runs one statement built from ContentValues or an assembled where clause, and closes
 * the cursor and database in finally. SQLite errors come back to callers as false, null or an
 * empty list instead of exceptions.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.model.VoidedReceipt;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sqlite db class to manage payment status
 */
public class PaymentDBManager {

    private static final String TAG = "PaymentDBManager";
    /**
     * Shared by every operation and created lazily by createDBHelper; every method that reads or
     * assigns it is static synchronized, so access happens under the class lock.
     */
    private static PaymentDBHelper mDBHelper = null;

    /**
     * Adds one row to the client status table; a constraint exception is reported as true, so
     * callers cannot tell a new row from one already stored.
     */
    public synchronized static boolean insertClientStatus(Context context,
                                                         ClientStatusData clientStatusData)
    {
        return insertClientStatusByTableName(context, clientStatusData, "tbl_client_status");
    }

    /**
     * Removes rows of the client status table with this tx id, narrowed to one status when
     * statusCode is not null; returns false both on error and when nothing matched.
     */
    public synchronized static boolean deleteClientStatus(Context context, long txId,
                                                         String statusCode)
    {
        return deleteClientStatusByTableName(context, txId, statusCode, "tbl_client_status");
    }

    /**
     * Empties the client status table; returns false when the table was already empty, not only on
     * error.
     */
    public synchronized static boolean deleteAllClientStatus(Context context)
    {
        return deleteAllClientStatusByTableName(context, "tbl_client_status");
    }

    /**
     * Overwrites the result fields of the row matching the record's tx id and member number;
     * returns false when no such row exists, and never inserts one.
     */
    public synchronized static boolean updateClientStatus(Context context,
                                                         ClientStatusData clientStatusData)
    {
        return updateClientStatusByTableName(context, clientStatusData, "tbl_client_status");
    }

    /**
     * Adds one to the stored retry count of the client status row; the row must already exist or
     * the call returns false.
     */
    public synchronized static boolean updateClientStatusRetryCount(Context context,
                                                                    long txId, long memberNo,
                                                                    String statusCode)
    {
        return updateClientStatusRetryCountByTableName(context, txId, memberNo, statusCode,
                                                                            "tbl_client_status");
    }

    /**
     * Looks up a single client status row by tx id; returns null when there is none or when SQLite
     * fails, and only the first row is used if several share the id.
     */
    public synchronized static ClientStatusData selectClientStatus(Context context,
                                                                    long txId)
    {
        ClientStatusData clientStatusData = selectClientStatusByTableName(context, txId,
                                                                        "tbl_client_status");
        return clientStatusData;
    }

    /**
     * Finds the client status row whose reserved column equals the given receipt text; the lookup
     * is the same one selectClientStatusForGalaxy runs.
     */
    public synchronized static ClientStatusData selectClientStatusForAmazon(Context context,
                                                                    String receipt)
    {
        ClientStatusData clientStatusData = selectClientStatusByTableNameWhenReservedColumnIsMatched(context, receipt,
                "tbl_client_status");
        return clientStatusData;
    }

    /**
     * Same lookup as selectClientStatusForAmazon: matches the reserved column of the client status
     * table against the receipt and returns the first hit or null.
     */
    public synchronized static ClientStatusData selectClientStatusForGalaxy(Context context,
                                                                            String receipt)
    {
        ClientStatusData clientStatusData = selectClientStatusByTableNameWhenReservedColumnIsMatched(context, receipt,
                                                                        "tbl_client_status");
        return clientStatusData;
    }

    /**
     * Lists client status rows filtered by member number and any of the given status codes; a
     * member number of zero or less, or a null or empty code array, drops that filter.
     */
    public synchronized static List<ClientStatusData> selectClientStatusList(Context context,
                                                                    long memberNo, String[] statusCodes)
    {
        return selectClientStatusListByTableName(context,
                memberNo, statusCodes, "tbl_client_status");
    }

    /**
     * Upserts into the retry target table: a lookup by tx id decides between insert and update.
     */
    public synchronized static boolean insertRetryTarget(Context context,
                                                         ClientStatusData clientStatusData)
    {
        long txId = clientStatusData.getHeader().getTxId();
        ClientStatusData result = selectClientStatusByTableName(context, txId,
                                                                "tbl_client_status_retry_target");
        // The lookup matches tx id alone while the update matches tx id and member number, so a
        // stored row with the same tx id but another member makes the update find no row and
        // return false.
        if(result == null)
        {
            return insertClientStatusByTableName(context, clientStatusData,
                                                    "tbl_client_status_retry_target");
        }
        else
        {
            // On update only status, code, detail, data, receipt, time and a non-empty reserved
            // value change; the stored event, product, store, retry and operator fields stay as
            // first inserted.
            return updateClientStatusByTableName(context, clientStatusData,
                                                    "tbl_client_status_retry_target");
        }
    }

    /**
     * Deletes retry target rows by tx id and optional status, with the same return rules as
     * deleteClientStatus.
     */
    public synchronized static boolean deleteRetryTarget(Context context, long txId,
                                                          String statusCode)
    {
        return deleteClientStatusByTableName(context, txId, statusCode,
                                                        "tbl_client_status_retry_target");
    }

    /**
     * Clears the retry target table; false when it held no rows or the delete failed.
     */
    public synchronized static boolean deleteAllRetryTarget(Context context)
    {
        return deleteAllClientStatusByTableName(context,
                                                        "tbl_client_status_retry_target");
    }

    /**
     * Increments the retry count of a retry target row, matched by tx id, member number and
     * optional status.
     */
    public synchronized static boolean updateRetryTargetRetryCount(Context context,
                                                                      long txId, long memberNo,
                                                                      String statusCode)
    {
        return updateClientStatusRetryCountByTableName(context, txId, memberNo, statusCode,
                                                                    "tbl_client_status_retry_target");
    }

    /**
     * Lists retry target rows with the same member and status filtering as selectClientStatusList.
     */
    public synchronized static List<ClientStatusData> selectRetryTargetList(Context context,
                                                                            long memberNo,
                                                                            String[] statusCodes)
    {
        return selectClientStatusListByTableName(context, memberNo, statusCodes,
                                                                "tbl_client_status_retry_target");
    }

    /**
     * Writes every header field plus detail, data, receipt, retry count, operator and reserved
     * value as a new row of the given table, stamping the current time in milliseconds.
     */
    private synchronized static boolean insertClientStatusByTableName(Context context,
                                                                      ClientStatusData clientStatusData,
                                                                      String tableName)
    {
        SQLiteDatabase db = null;
        boolean insertResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            // target insertion
            ContentValues values = new ContentValues();
            values.put("client_tx_no", clientStatusData.getHeader().getClientTxNo());
            values.put("event_no", clientStatusData.getHeader().getEventNo());
            values.put("tx_id", clientStatusData.getHeader().getTxId());
            values.put("request_time", clientStatusData.getHeader().getRequestTime());
            values.put("current_time ", System.currentTimeMillis());
            values.put("member_no", clientStatusData.getHeader().getMemberNo());
            values.put("game_no", clientStatusData.getHeader().getGameNo());
            values.put("product_id", clientStatusData.getHeader().getProductId());
            values.put("store_id", clientStatusData.getHeader().getStoreId());
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("retry", clientStatusData.getRetry());
            values.put("op", clientStatusData.getHeader().getPhoneOperator());
            values.put("reserved", clientStatusData.getReserved());


            // Android's insert returns the new row id, or -1 when the row could not be written,
            // which is mapped to false below.
            long ret = db.insert(tableName, "", values);
            if(ret == -1)
            {
                insertResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - insertClientStatus - txId:" + clientStatusData.getHeader().getTxId()
                                + ", status:" + clientStatusData.getHeader().getStatus()
                                + ", code:" + clientStatusData.getHeader().getCode());
            }
        }
        catch (SQLiteConstraintException se)
        {
            // A constraint violation is treated as success, on the basis that the row is already
            // stored.
            insertResult = true;
            Log.d(TAG, "PaymentDB - insertClientStatus already exists");
        }
        catch (SQLiteException e)
        {
            insertResult = false;
            Log.e(TAG, "insertClientStatus exception", e);
        }
        finally
        {
            closeDB(db);
        }
        return insertResult;
    }

    /**
     * Deletes by tx id, and by status as well when one is given, building the where clause by
     * hand.
     */
    private synchronized static boolean deleteClientStatusByTableName(Context context,
                                                                     long txId,
                                                                     String statusCode,
                                                                     String tableName)
    {
        SQLiteDatabase db = null;
        boolean deleteResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            // For txId 42 and statusCode "A" the clause becomes tx_id= '42'  AND status= 'A' ; the
            // quoted number still compares equal to an integer column under SQLite's type
            // affinity.
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tx_id");
            whereClause.append("= '");
            whereClause.append(txId);
            whereClause.append("' ");

            if(statusCode != null)
            {
                whereClause.append(" AND ");
                whereClause.append("status");
                whereClause.append("= ");
                // sqlEscapeString wraps the code in single quotes and doubles any quote inside it,
                // so the status text cannot end the literal early.
                whereClause.append(DatabaseUtils.sqlEscapeString(statusCode));
                whereClause.append(" ");
            }

            // No selection arguments are passed because the values are already inlined in the
            // clause.
            int count = db.delete(tableName, whereClause.toString(), null);
            // Zero deleted rows is reported as false, just like an exception, so callers cannot
            // separate "nothing to delete" from a failure.
            if(count <= 0)
            {
                deleteResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - deleteClientStatus - txId:" + txId
                        + ", status:" + statusCode
                        + ", count:" + count);
            }
        }
        catch(SQLiteException se)
        {
            deleteResult = false;
            Log.e(TAG, "deleteClientStatus exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return deleteResult;
    }

    /**
     * A null where clause deletes every row; the count returned is how many rows went.
     */
    private synchronized static boolean deleteAllClientStatusByTableName(Context context,
                                                                        String tableName)
    {
        SQLiteDatabase db = null;
        boolean deleteResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            int count = db.delete(tableName, null, null);
            if(count <= 0)
            {
                deleteResult = false;
            }
        }
        catch(SQLiteException se)
        {
            deleteResult = false;
            Log.e(TAG, "PaymentDB - deleteClientStatus exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return deleteResult;
    }

    /**
     * Updates a row's result fields, matched by tx id and member number, both appended as bare
     * numbers.
     */
    private synchronized static boolean updateClientStatusByTableName(Context context,
                                                                     ClientStatusData clientStatusData,
                                                                     String tableName)
    {
        SQLiteDatabase db = null;
        boolean updateResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("current_time ", System.currentTimeMillis());
            // An empty or null reserved value leaves the stored one untouched instead of clearing
            // it.
            if(!TextUtils.isEmpty(clientStatusData.getReserved()))
            {
                values.put("reserved", clientStatusData.getReserved());
            }

            // where..
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tx_id");
            whereClause.append("=");
            whereClause.append(clientStatusData.getHeader().getTxId());
            whereClause.append(" AND ");
            whereClause.append("member_no");
            whereClause.append("=");
            whereClause.append(clientStatusData.getHeader().getMemberNo());

            // Update returns the number of rows changed; zero means no row had this tx id and
            // member pair.
            int count = db.update(tableName, values, whereClause.toString(), null);
            if(count <= 0)
            {
                updateResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + clientStatusData.getHeader().getTxId()
                        + ", status:" + clientStatusData.getHeader().getStatus()
                        + ", code:" + clientStatusData.getHeader().getCode()
                        + ", detail:" + clientStatusData.getDetailMessage()
                        + ", data:" + clientStatusData.getData()
                        + ", receipt:" + clientStatusData.getReceipt()
                        + ", count:" + count
                        + ", reserved:" + clientStatusData.getReserved());
            }
        }
        catch (SQLiteException se)
        {
            updateResult = false;
            Log.e(TAG, "PaymentDB - updateClientStatus exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return updateResult;
    }

    /**
     * Like the tx id update, but matches on client transaction number and member number in the
     * client status table, and also writes the tx id, so a row first stored before its tx id was
     * known can receive it here.
     */
    public synchronized static boolean updateClientStatusByClientTxNo(Context context, ClientStatusData clientStatusData) {
        SQLiteDatabase db = null;
        boolean updateResult = true;
        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("tx_id", clientStatusData.getHeader().getTxId());
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("current_time ", System.currentTimeMillis());
            if (!TextUtils.isEmpty(clientStatusData.getReserved())) {
                values.put("reserved", clientStatusData.getReserved());
            }

            // where..
            StringBuffer whereClause = new StringBuffer();
            // The client transaction number is appended as is, unquoted, so its value must form a
            // valid SQL literal on its own.
            whereClause.append("client_tx_no");
            whereClause.append("=");
            whereClause.append(clientStatusData.getHeader().getClientTxNo());
            whereClause.append(" AND ");
            whereClause.append("member_no");
            whereClause.append("=");
            whereClause.append(clientStatusData.getHeader().getMemberNo());

            // This method always targets the client status table; it has no retry target
            // counterpart.
            int count = db.update("tbl_client_status", values, whereClause.toString(), null);
            if (count <= 0) {
                updateResult = false;
            } else {
                Log.d(TAG, "PaymentDB - updateClientStatus - clientTxNo:" + clientStatusData.getHeader().getClientTxNo()
                        + ", status:" + clientStatusData.getHeader().getStatus()
                        + ", code:" + clientStatusData.getHeader().getCode()
                        + ", detail:" + clientStatusData.getDetailMessage()
                        + ", data:" + clientStatusData.getData()
                        + ", receipt:" + clientStatusData.getReceipt()
                        + ", count:" + count
                        + ", reserved:" + clientStatusData.getReserved());
            }
        } catch (SQLiteException se) {
            updateResult = false;
            Log.e(TAG, "PaymentDB - updateClientStatus exception", se);
        } finally {
            closeDB(db);
        }
        return updateResult;
    }

    /**
     * Reads the current row first, then writes retry plus one; the two steps run inside one class
     * lock, so no other call of this class can change the count between them.
     */
    private synchronized static boolean updateClientStatusRetryCountByTableName(Context context,
                                                                               long txId,
                                                                               long memberNo,
                                                                               String statusCode,
                                                                               String tableName)
    {
        SQLiteDatabase db = null;
        boolean updateResult = true;
        try
        {
            // The read matches tx id only, while the write below also requires member number and,
            // when given, status; a row found here can therefore still produce a count of zero and
            // a false result.
            ClientStatusData clientStatusData = selectClientStatusByTableName(context, txId, tableName);
            if(clientStatusData == null)
            {
                Log.e(TAG, "Not found clientStatusData");
                closeDB(db);
                return false;
            }

            // The nested select above closed the database in its finally block, so it is opened
            // again here for the write.
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Example: a stored retry of 2 is written back as 3, together with a fresh timestamp.
            values.put("retry", clientStatusData.getRetry()+1);
            values.put("current_time ", System.currentTimeMillis());

            // where..
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tx_id");
            whereClause.append("=");
            whereClause.append(txId);
            whereClause.append(" AND ");
            whereClause.append("member_no");
            whereClause.append("=");
            whereClause.append(memberNo);
            // A null statusCode leaves status out of the match, so the row is updated whatever its
            // status.
            if(statusCode != null)
            {
                whereClause.append(" AND ");
                whereClause.append("status");
                whereClause.append("= ");
                whereClause.append(DatabaseUtils.sqlEscapeString(statusCode));
                whereClause.append(" ");
            }

            int count = db.update(tableName, values, whereClause.toString(), null);
            if(count <= 0)
            {
                updateResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + txId
                        + ", status:" + statusCode
                        + ", count:" + count);
            }
        }
        catch(SQLiteException se)
        {
            updateResult = false;
            Log.e(TAG, "PaymentDB - updateClientStatusRetryCount exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return updateResult;
    }

    /**
     * Fetches the first row with this tx id and rebuilds a ClientStatusData from it; returns null
     * when nothing matches or SQLite fails.
     */
    private synchronized static ClientStatusData selectClientStatusByTableName(Context context,
                                                                              long txId,
                                                                              String tableName)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ClientStatusData selectClientStatus = null;
        try
        {
            createDBHelper(context);
            // A writable handle is requested even for reads, so every path opens the database the
            // same way.
            db = mDBHelper.getWritableDatabase();

            StringBuffer whereClause = new StringBuffer();
            whereClause.append("tx_id");
            whereClause.append(" = ");
            whereClause.append(txId);

            // Passing null for columns selects every column, which the positional reads below
            // depend on.
            cursor = db.query(tableName,
                                null,
                                whereClause.toString(),
                                null,
                                null,
                                null,
                                null);

            // Returning inside the try still runs the finally block, so the cursor and database
            // are closed on this path too.
            if(cursor == null || cursor.getCount() == 0)
            {
                Log.d(TAG, "Not exists any data.");
                return null;
            }
            Log.d(TAG, "selected count : " + cursor.getCount());

            // Only the first row is read; any further rows with the same tx id are ignored.
            cursor.moveToFirst();
            // Columns are read by position 0 to 16, so the table's column order must match this
            // sequence; adding or reordering columns shifts every value read here and in the other
            // two row readers.
            long surrogateKey = cursor.getLong(0);
            int eventNo = cursor.getInt(1);
            long txId1 = cursor.getLong(2);
            long requestTime = cursor.getLong(3);
            long currentTime = cursor.getLong(4);
            long memberNo = cursor.getLong(5);
            int gameNo = cursor.getInt(6);
            String productId = cursor.getString(7);
            String storeId = cursor.getString(8);
            String status = cursor.getString(9);
            int code = cursor.getInt(10);
            String detail = cursor.getString(11);
            String data = cursor.getString(12);
            String receipt = cursor.getString(13);
            int retry = cursor.getInt(14);
            String phoneOperator = cursor.getString(15);
            String reserved = cursor.getString(16);

            // The platform name and the empty string are fixed values, not read from the row, and
            // the value from column 0 goes in as the header's surrogate key argument.
            PaymentHeader header = new PaymentHeader(eventNo,
                                                    txId1,
                                                    requestTime,
                                                    currentTime,
                                                    memberNo,
                                                    gameNo,
                                                    productId,
                                                    storeId,
                                                    status,
                                                    code,
                                                    "PaymentAndroidClient",
                                                    surrogateKey,
                                                    "");
            // The phone operator and reserved value are not constructor arguments, so they are set
            // afterwards.
            header.setPhoneOperator(phoneOperator);
            selectClientStatus =
                    new ClientStatusData(header, detail, data,
                                        receipt, retry);
            selectClientStatus.setReserved(reserved);
        }
        catch (SQLiteException se)
        {
            // On a SQLite error the method returns whatever was built so far, which is still null
            // here.
            Log.e(TAG, "selectClientStatus exception", se);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            closeDB(db);
        }
        return selectClientStatus;
    }

    /**
     * Same row mapping as the tx id lookup, but matches the reserved column against the given
     * token as escaped text.
     */
    private synchronized static ClientStatusData selectClientStatusByTableNameWhenReservedColumnIsMatched(Context context,
                                                                               String purchaseToken,
                                                                               String tableName)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ClientStatusData selectClientStatus = null;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer whereClause = new StringBuffer();
            whereClause.append("reserved");
            whereClause.append(" = ");
            // String.valueOf turns a null token into the text null, so a null argument matches
            // only rows storing that literal word.
            whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(purchaseToken)));

            cursor = db.query(tableName,
                    null,
                    whereClause.toString(),
                    null,
                    null,
                    null,
                    null);

            if(cursor == null || cursor.getCount() == 0)
            {
                Log.d(TAG, "Not exists any data.");
                return null;
            }
            Log.d(TAG, "selected count : " + cursor.getCount());

            // If several rows hold the same reserved value, only the first one returned by the
            // query is used.
            cursor.moveToFirst();
            long surrogateKey = cursor.getLong(0);
            int eventNo = cursor.getInt(1);
            long txId1 = cursor.getLong(2);
            long requestTime = cursor.getLong(3);
            long currentTime = cursor.getLong(4);
            long memberNo = cursor.getLong(5);
            int gameNo = cursor.getInt(6);
            String productId = cursor.getString(7);
            String storeId = cursor.getString(8);
            String status = cursor.getString(9);
            int code = cursor.getInt(10);
            String detail = cursor.getString(11);
            String data = cursor.getString(12);
            String receipt = cursor.getString(13);
            int retry = cursor.getInt(14);
            String phoneOperator = cursor.getString(15);
            String reserved = cursor.getString(16);

            PaymentHeader header = new PaymentHeader(eventNo,
                    txId1,
                    requestTime,
                    currentTime,
                    memberNo,
                    gameNo,
                    productId,
                    storeId,
                    status,
                    code,
                    "PaymentAndroidClient",
                    surrogateKey,
                    "");
            header.setPhoneOperator(phoneOperator);
            selectClientStatus =
                    new ClientStatusData(header, detail, data,
                            receipt, retry);
            selectClientStatus.setReserved(reserved);
        }
        catch (SQLiteException se)
        {
            Log.e(TAG, "selectClientStatus exception", se);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            closeDB(db);
        }
        return selectClientStatus;
    }

    /**
     * Builds an optional where clause from member number and status codes, then maps every
     * returned row to a ClientStatusData; SQLite errors yield whatever was collected so far.
     */
    private synchronized static List<ClientStatusData> selectClientStatusListByTableName(Context context,
                                                                                        long memberNo,
                                                                                        String[] statusCodes,
                                                                                        String tableName)
    {
        List<ClientStatusData> clientStatusList = new ArrayList<ClientStatusData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer whereClause = new StringBuffer();
            // Zero or a negative member number means no member filter.
            if(memberNo > 0)
            {
                whereClause.append("member_no");
                whereClause.append(" = ");
                whereClause.append(memberNo);
            }

            // A null or empty code array means no status filter.
            if(statusCodes != null && statusCodes.length > 0)
            {
                // The AND joins only when a member filter was written before it.
                if(whereClause.length() > 0)
                {
                    whereClause.append(" AND ");
                }
                // grouped so the member condition applies to every status
                whereClause.append("(");
                whereClause.append("status");
                whereClause.append(" = ");
                // Example: memberNo 7 with codes A and B gives member_no = 7 AND (status = 'A' OR
                // status = 'B'); with memberNo 0 the clause is just the parenthesised OR group.
                whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(statusCodes[0])));
                for(int i=1; i<statusCodes.length; i++)
                {
                    whereClause.append(" OR ");
                    whereClause.append("status");
                    whereClause.append(" = ");
                    whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(statusCodes[i])));
                }
                whereClause.append(")");
            }

            String condition = whereClause.toString();
            Log.d(TAG, "selectClientStatusList Condition : " + condition);

            // An empty condition becomes a null selection, so the query returns every row of the
            // table.
            cursor = db.query(tableName,
                                null,
                                condition.length() == 0?null:condition,
                                null,
                                null,
                                null,
                                null);

            // An empty list is returned rather than null, so callers can iterate without a null
            // check.
            if(cursor == null || cursor.getCount() == 0)
            {
                Log.d(TAG, "Not exists any data.");
                return clientStatusList;
            }

            int count = cursor.getCount();
            Log.d(TAG, "selected count : " + count);
            cursor.moveToFirst();
            // The loop runs exactly getCount times from the first row, advancing the cursor once
            // at the end of each pass.
            for(int i=0; i< count; i++)
            {
                long surrogateKey = cursor.getLong(0);
                int eventNo = cursor.getInt(1);
                long txId = cursor.getLong(2);
                long requestTime = cursor.getLong(3);
                long currentTime = cursor.getLong(4);
                long memberNo1 = cursor.getLong(5);
                int gameNo = cursor.getInt(6);
                String productId = cursor.getString(7);
                String storeId = cursor.getString(8);
                String status = cursor.getString(9);
                int code = cursor.getInt(10);
                String detail = cursor.getString(11);
                String data = cursor.getString(12);
                String receipt = cursor.getString(13);
                int retry = cursor.getInt(14);
                String phoneOperator = cursor.getString(15);
                String reserved = cursor.getString(16);

                PaymentHeader header = new PaymentHeader(eventNo,
                                                        txId,
                                                        requestTime,
                                                        currentTime,
                                                        memberNo1,
                                                        gameNo,
                                                        productId,
                                                        storeId,
                                                        status,
                                                        code,
                                                        "PaymentAndroidClient",
                                                        surrogateKey,
                                                        "");
                header.setPhoneOperator(phoneOperator);
                ClientStatusData selectClientStatus =
                                new ClientStatusData(header, detail, data,
                                                    receipt, retry);
                selectClientStatus.setReserved(reserved);
                clientStatusList.add(selectClientStatus);
                cursor.moveToNext();
            }
        }
        catch (SQLiteException se)
        {
            Log.e(TAG, "selectClientStatusList exception", se);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            closeDB(db);
        }
        return clientStatusList;
    }

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private PaymentDBManager() {}

    /**
     * Closes only a handle that exists and is still open, so it accepts null from paths that
     * failed before opening.
     */
    private synchronized static void closeDB(SQLiteDatabase db)
    {
        if(db != null && db.isOpen())
        {
            db.close();
        }
    }

    /**
     * Builds the helper from the first context passed; later calls keep that helper and ignore
     * their own context argument.
     */
    public synchronized static void createDBHelper(Context context)
    {
        if(mDBHelper == null) {
            mDBHelper = new PaymentDBHelper(context);
        }
    }

    /**
     * Stores one voided receipt; its date is saved as milliseconds in text form.
     */
    public synchronized static boolean insertVoidedPurchase(Context context,
                                                            VoidedReceipt voidedReceipt)
    {
        return insertVoidedPurchaseByTableName(context, voidedReceipt, "tbl_client_voided_purchase");
    }

    /**
     * Stores many voided receipts in a single statement; already stored receipt ids are skipped,
     * not overwritten.
     */
    public synchronized static boolean insertVoidedPurchases(Context context,
                                                             ArrayList<VoidedReceipt> voidedReceipts)
    {
        return insertVoidedPurchasesByTableName(context, voidedReceipts, "tbl_client_voided_purchase");
    }

    /**
     * Deletes the voided receipt with this receipt id; false when none was stored or on error.
     */
    public synchronized static boolean deleteVoidedPurchase(Context context,
                                                            VoidedReceipt voidedReceipt)
    {
        return deleteVoidedPurchaseByTableName(context, voidedReceipt.getReceiptId(), "tbl_client_voided_purchase");
    }

    /**
     * Writes the receipt's fields, including whatever retry count the object carries; no increment
     * happens in the database layer, so the caller must raise the count before calling.
     */
    public synchronized static boolean increaseRetryCountVoidedPurchase(Context context,
                                                                        VoidedReceipt voidedReceipt)
    {
        return updateVoidedPurchaseByTableName(context, voidedReceipt, "tbl_client_voided_purchase");
    }

    /**
     * Reads a voided receipt back by the receipt id of the given object; only the id of the
     * argument is used.
     */
    public synchronized static VoidedReceipt selectVoidedPurchase(Context context,
                                                                    VoidedReceipt voidedReceipt)
    {
        return selectVoidedPurchaseByTableName(context, voidedReceipt.getReceiptId(), "tbl_client_voided_purchase");
    }

    /**
     * Returns every stored voided receipt, or an empty list when there are none.
     */
    public synchronized static ArrayList<VoidedReceipt> selectAllVoidedPurchase(Context context)
    {
        return selectAllVoidedPurchaseByTableName(context, "tbl_client_voided_purchase");
    }

    /**
     * Inserts one voided receipt row through ContentValues; the try count column is not set here.
     */
    private synchronized static boolean insertVoidedPurchaseByTableName(Context context,
                                                                        VoidedReceipt voidedReceipt,
                                                                        String tableName)
    {
        SQLiteDatabase db = null;
        boolean insertResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            // The date is reduced to epoch milliseconds as a string, for example 1000 becomes
            // "1000", which the select methods parse back with Long.parseLong.
            String voidedDate = String.valueOf(voidedReceipt.getVoidedDate().getTime());

            // target insertion
            ContentValues values = new ContentValues();
            values.put("voided_receipt_id", voidedReceipt.getReceiptId());
            values.put("voided_productId", voidedReceipt.getProductId());
            values.put("voided_date", voidedDate);
            values.put("voided_extra", voidedReceipt.getExtraData());

            long ret = db.insert(tableName, "", values);
            if(ret == -1)
            {
                insertResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - insertVoidedPurchase - receiptId:" + voidedReceipt.getReceiptId()
                        + ", voidedDate: " + voidedReceipt.getVoidedDate());
            }
        }
        catch (SQLiteConstraintException se)
        {
            // A constraint exception, such as a receipt id already present, counts as success.
            insertResult = true;
            Log.d(TAG, "PaymentDB - insertClientStatus already exists");
        }
        catch (SQLiteException e)
        {
            insertResult = false;
            Log.e(TAG, "insertClientStatus exception", e);
        }
        finally
        {
            closeDB(db);
        }
        return insertResult;
    }

    /**
     * Builds one INSERT OR IGNORE statement with a value tuple per receipt and runs it with
     * execSQL.
     */
    private synchronized static boolean insertVoidedPurchasesByTableName(Context context,
                                                                         ArrayList<VoidedReceipt> voidedReceipts,
                                                                         String tableName)
    {
        SQLiteDatabase db = null;
        boolean insertResult = true;

        // An empty list returns true at once without opening the database; a null list would throw
        // on size.
        if(voidedReceipts.size() < 1) {
            return insertResult;
        }
        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            // one multi-row insert for all receipts
            StringBuilder stringBuilder = new StringBuilder();
            int loopIndex = 0;
            // The table name is concatenated directly into the statement, so it must be a valid
            // identifier.
            String line = "INSERT OR IGNORE INTO "+tableName+" (";
            stringBuilder.append(line);
            stringBuilder.append("voided_receipt_id" + ",");
            stringBuilder.append("voided_productId" + ",");
            stringBuilder.append("voided_date" + ",");
            stringBuilder.append("voided_extra" + ",");
            stringBuilder.append("voided_try_count" + ") ");
            stringBuilder.append("VALUES ");

            for(VoidedReceipt receipt : voidedReceipts) {
                // A comma goes before every tuple except the first, giving VALUES (...),(...) with
                // no trailing comma.
                if(loopIndex > 0) stringBuilder.append(",");
                String voidedDate = String.valueOf(receipt.getVoidedDate().getTime());
                stringBuilder.append("(");
                // Each text value goes through String.valueOf and then sqlEscapeString, so a null
                // id, product or extra is stored as the quoted text null rather than SQL NULL.
                stringBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getReceiptId())) + ",");
                stringBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getProductId())) + ",");
                // The date is quoted by hand; it holds only the digits of the millisecond value,
                // and possibly a leading minus.
                stringBuilder.append("'" + voidedDate + "',");
                stringBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getExtraData())) + ",");
                // Every newly inserted receipt starts with a try count of zero.
                stringBuilder.append( "0");
                stringBuilder.append(")");
                loopIndex++;
                Log.d(TAG, "PaymentDB - insertVoidedPurchase receipts:-" + receipt.toString());
            }
            // The whole batch runs as one statement; a row that breaks a constraint, such as an
            // already stored receipt id, is skipped and the other rows are still inserted.
            db.execSQL(stringBuilder.toString());
            Log.d(TAG, "PaymentDB - query " + stringBuilder.toString());
        }
        catch (SQLiteConstraintException se) {
            insertResult = true;
            Log.d(TAG, "PaymentDB - insertClientStatus already exists");
        }
        catch (SQLiteException e) {
            insertResult = false;
            Log.e(TAG, "insertClientStatus exception", e);
        }
        finally
        {
            closeDB(db);
        }
        return insertResult;
    }

    /**
     * Deletes by receipt id, escaped as text, and reports false when no row matched.
     */
    private synchronized static boolean deleteVoidedPurchaseByTableName(Context context,
                                                                      String receiptId,
                                                                      String tableName)
    {
        SQLiteDatabase db = null;
        boolean deleteResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer whereClause = new StringBuffer();
            whereClause.append("voided_receipt_id");
            whereClause.append("=");
            whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(receiptId)));

            int count = db.delete(tableName, whereClause.toString(), null);
            if(count <= 0)
            {
                deleteResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - deleteVoidedPurchase - receiptId:" + receiptId);
            }
        }
        catch(SQLiteException se)
        {
            deleteResult = false;
            Log.e(TAG, "deleteClientStatus exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return deleteResult;
    }

    /**
     * Overwrites all five voided columns of the row matching the receipt id; it never inserts a
     * missing row.
     */
    private synchronized static boolean updateVoidedPurchaseByTableName(Context context,
                                                                      VoidedReceipt voidedReceipt,
                                                                      String tableName)
    {
        SQLiteDatabase db = null;
        boolean updateResult = true;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            String voidedDate = String.valueOf(voidedReceipt.getVoidedDate().getTime());

            ContentValues values = new ContentValues();
            values.put("voided_receipt_id", voidedReceipt.getReceiptId());
            values.put("voided_productId", voidedReceipt.getProductId());
            values.put("voided_date", voidedDate);
            values.put("voided_extra", voidedReceipt.getExtraData());
            // The try count comes from the object as given, so a caller that did not change it
            // writes back the same value.
            values.put("voided_try_count", voidedReceipt.getRetryCount());

            // where..
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("voided_receipt_id");
            whereClause.append("=");
            // The receipt id is escaped the same way as on insert, so the text written matches the
            // text looked up.
            whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(voidedReceipt.getReceiptId())));

            int count = db.update(tableName, values, whereClause.toString(), null);
            if(count <= 0)
            {
                updateResult = false;
            }
            else
            {
                Log.d(TAG, "PaymentDB - updateVoidedPurchase - receiptId:" + voidedReceipt.getReceiptId()
                        + ", voidedDate: " + voidedReceipt.getVoidedDate()
                        + "retryCount: " + voidedReceipt.getRetryCount());
            }
        }
        catch (SQLiteException se)
        {
            updateResult = false;
            Log.e(TAG, "PaymentDB - updateClientStatus exception", se);
        }
        finally
        {
            closeDB(db);
        }
        return updateResult;
    }

    /**
     * Loads one voided receipt by id and rebuilds its Date from the stored milliseconds.
     */
    private synchronized static VoidedReceipt selectVoidedPurchaseByTableName(Context context,
                                                                              String receiptId,
                                                                              String tableName)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        VoidedReceipt voidedResult = null;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer whereClause = new StringBuffer();
            whereClause.append("voided_receipt_id");
            whereClause.append("=");
            whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(receiptId)));

            cursor = db.query(tableName,
                    null,
                    whereClause.toString(),
                    null,
                    null,
                    null,
                    null);

            if(cursor == null || cursor.getCount() == 0)
            {
                Log.d(TAG, "Not exists any data.");
                return null;
            }
            Log.d(TAG, "selected count : " + cursor.getCount());
            // Columns are read by position: id, product, date text, extra data, try count.
            cursor.moveToFirst();
            String receip_id = cursor.getString(0);
            String product_id = cursor.getString(1);
            String voided_date = cursor.getString(2);
            String extra_data = cursor.getString(3);
            int try_count = cursor.getInt(4);

            // parseLong throws NumberFormatException on non-numeric text; only SQLiteException is
            // caught here, so that exception reaches the caller.
            long date = Long.parseLong(voided_date);
            Date time = new Date(date);

            voidedResult = new VoidedReceipt();
            voidedResult.setReceiptId(receip_id);
            voidedResult.setProductId(product_id);
            voidedResult.setVoidedDate(time);
            voidedResult.setExtraData(extra_data);
            voidedResult.setRetryCount(try_count);
        }
        catch (SQLiteException se)
        {
            Log.e(TAG, "selectClientStatus exception", se);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            closeDB(db);
        }
        return voidedResult;
    }

    /**
     * Reads every voided receipt row into a list in the order the query returns them.
     */
    private synchronized static ArrayList<VoidedReceipt> selectAllVoidedPurchaseByTableName(Context context,
                                                                                            String tableName)
    {
        ArrayList<VoidedReceipt> voidedReceipts = new ArrayList<VoidedReceipt>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try
        {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            cursor = db.query(tableName,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            // With no rows, the empty list is returned and the finally block still closes the
            // cursor and database.
            if(cursor == null || cursor.getCount() == 0)
            {
                Log.d(TAG, "Not exists any data.");
                return voidedReceipts;
            }
            int count = cursor.getCount();
            Log.d(TAG, "selected count : " + count);
            cursor.moveToFirst();

            String receip_id = cursor.getString(0);
            String product_id = cursor.getString(1);
            String voided_date = cursor.getString(2);
            long date = Long.parseLong(voided_date);
            // Each pass reads the current row, converts its date text to a Date, and moves the
            // cursor forward; exactly getCount rows are visited.
            for(int i=0; i< count; i++)
            {
                receip_id = cursor.getString(0);
                product_id = cursor.getString(1);
                voided_date = cursor.getString(2);
                String extra_data = cursor.getString(3);
                int try_count = cursor.getInt(4);
                date = Long.parseLong(voided_date);
                Date time = new Date(date);

                VoidedReceipt voidedReceipt = new VoidedReceipt();
                voidedReceipt.setReceiptId(receip_id);
                voidedReceipt.setProductId(product_id);
                voidedReceipt.setVoidedDate(time);
                voidedReceipt.setExtraData(extra_data);
                voidedReceipt.setRetryCount(try_count);

                voidedReceipts.add(voidedReceipt);
                cursor.moveToNext();
            }
        }
        catch (SQLiteException se)
        {
            Log.e(TAG, "selectClientStatus exception", se);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
            closeDB(db);
        }
        return voidedReceipts;
    }

}
