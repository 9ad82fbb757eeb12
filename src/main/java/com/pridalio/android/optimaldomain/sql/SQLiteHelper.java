/*
 * Builds and maintains the local SQLite schema: four id/text lookup tables, a domain-group table
 * linking them, and raw and analyzed data tables. SQLiteOpenHelper calls onCreate on a fresh
 * database, which runs every CREATE statement and then seeds the error lookup table from the Error
 * enum. Any version change, up or down, drops every table and runs onCreate again, so stored rows
 * are lost. DDL goes through execSQLs, which logs and skips a failing statement instead of
 * aborting.
 */
package com.pridalio.android.optimaldomain.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.pridalio.android.optimaldomain.model.Error;
import com.pridalio.android.optimaldomain.util.Logger;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHelper.class.getSimpleName();

    /**
     * Version value for callers to pass to the constructors; SQLiteOpenHelper compares it with the
     * stored version to choose onCreate, onUpgrade or onDowngrade.
     */
    public static final int DB_VERSION = 1;

    public static final String TABLE_NAME_RAW_DATA = "tbl_raw_data";
    public static final String TABLE_NAME_ANALYZED_DATA = "tbl_analyzed_data";
    public static final String TABLE_NAME_DOMAIN_GROUP = "tbl_domain_group";
    public static final String TABLE_NAME_ENUM_ERROR = "enum_error";
    public static final String TABLE_NAME_ENUM_GROUP = "enum_group";
    public static final String TABLE_NAME_ENUM_TARGET_DOMAIN = "enum_target_domain";
    public static final String TABLE_NAME_ENUM_DB_TYPE = "enum_db_type";

    /**
     * Lookup tables come first, then the tables whose foreign keys point at them. In the raw-data
     * table start_date is the primary key, so two records with the same start time conflict. In
     * the analyzed-data table both date and domain_group_id are UNIQUE, giving at most one row per
     * domain group, and latest_timeout is limited to 0 or 1 to hold a boolean.
     */
    private static final String[] CREATE_TABLE_QUERIES = new String[]{
            "CREATE TABLE " + TABLE_NAME_ENUM_TARGET_DOMAIN + " ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE " + TABLE_NAME_ENUM_GROUP + " ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE " + TABLE_NAME_ENUM_ERROR + " ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE " + TABLE_NAME_ENUM_DB_TYPE + " ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, `value` TEXT NOT NULL UNIQUE);",
            "CREATE TABLE " + TABLE_NAME_DOMAIN_GROUP + " ( `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                    "`group_id` INTEGER DEFAULT 1, `db_type_id` INTEGER NOT NULL DEFAULT 1, `target_domain_id` INTEGER DEFAULT 1, " +
                    "FOREIGN KEY(`group_id`) REFERENCES `" + TABLE_NAME_ENUM_GROUP + "`(`id`), " +
                    "FOREIGN KEY(`db_type_id`) REFERENCES `" + TABLE_NAME_ENUM_DB_TYPE + "`(`id`), " +
                    "FOREIGN KEY(`target_domain_id`) REFERENCES `" + TABLE_NAME_ENUM_TARGET_DOMAIN + "`(`id`));",
            "CREATE TABLE " + TABLE_NAME_RAW_DATA + " ( `start_date` INTEGER NOT NULL UNIQUE, " +
                    "`finish_date` INTEGER NOT NULL DEFAULT 0, `domain_group_id` INTEGER NOT NULL DEFAULT 1, " +
                    "`error_id` INTEGER NOT NULL DEFAULT 1, `usim_country_code` TEXT, `locale_code` TEXT, " +
                    "`carrier_code` INTEGER NOT NULL DEFAULT -1, `os_type` TEXT, PRIMARY KEY(start_date), " +
                    "FOREIGN KEY(`domain_group_id`) REFERENCES `" + TABLE_NAME_ENUM_TARGET_DOMAIN + "`(`id`), " +
                    "FOREIGN KEY(`error_id`) REFERENCES `" + TABLE_NAME_ENUM_ERROR + "`(`id`));",
            "CREATE TABLE " + TABLE_NAME_ANALYZED_DATA + " ( `date` INTEGER NOT NULL UNIQUE, " +
                    "`domain_group_id` INTEGER NOT NULL DEFAULT 1 UNIQUE, `response_time_ms` INTEGER NOT NULL DEFAULT 0, " +
                    "`timeout_ratio` REAL NOT NULL DEFAULT 0.0, `latest_timeout` INTEGER NOT NULL DEFAULT 0 " +
                    "CHECK(latest_timeout IN ( 0 , 1 )), `standard_deviation` REAL NOT NULL DEFAULT 0.0, " +
                    "`result` REAL NOT NULL DEFAULT 0.0, `response_time_ms_pos` REAL NOT NULL DEFAULT 0.0, " +
                    "`timeout_ratio_pos` REAL NOT NULL DEFAULT 0.0, `standard_deviation_pos` REAL NOT NULL DEFAULT 0.0, " +
                    "PRIMARY KEY(date), " +
                    "FOREIGN KEY(`domain_group_id`) REFERENCES `" + TABLE_NAME_ENUM_TARGET_DOMAIN + "`(`id`));"
    };
    
    /**
     * Drops in reverse creation order, dependents before lookup tables; IF EXISTS lets the list
     * run even when some tables were never created.
     */
    private static final String[] DROP_TABLE_QUERIES = new String[]{
            "DROP TABLE IF EXISTS " + TABLE_NAME_ANALYZED_DATA,
            "DROP TABLE IF EXISTS " + TABLE_NAME_RAW_DATA,
            "DROP TABLE IF EXISTS " + TABLE_NAME_DOMAIN_GROUP,
            "DROP TABLE IF EXISTS " + TABLE_NAME_ENUM_DB_TYPE,
            "DROP TABLE IF EXISTS " + TABLE_NAME_ENUM_ERROR,
            "DROP TABLE IF EXISTS " + TABLE_NAME_ENUM_GROUP,
            "DROP TABLE IF EXISTS " + TABLE_NAME_ENUM_TARGET_DOMAIN
    };

    /**
     * Uses positional VALUES without a column list, so values must supply every column of the
     * table in declaration order.
     */
    private static String getInitInsertQuery(String tableName, String values) {
        return "INSERT INTO `" + tableName + "` VALUES (" + values + ");";
    }

    /**
     * Builds a two-column row for the id/text lookup tables; for example, table enum_error, id 3,
     * value x gives INSERT INTO `enum_error` VALUES (3,'x');
     */
    private static String getInitInsertQueryIdStringValue(String tableName, int id, String value) {
        return getInitInsertQuery(tableName, "" + id + ",'" + value + "'");
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Logger.v(TAG, "SQLiteHelper(" + name + ", " + version + ")");
    }

    /**
     * The error-handler constructor of SQLiteOpenHelper exists from API 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        Logger.v(TAG, "SQLiteHelper(" + name + ", " + version + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.v(TAG, "onCreate()");

        Logger.v(TAG, "createAllTables()");
        execSQLs(sqLiteDatabase, CREATE_TABLE_QUERIES);

        // Inserts with explicit ids so each enum_error row id equals the matching Error's getId();
        // unlike execSQLs, these calls let an SQLException propagate.
        for (Error error : Error.values()) {
            sqLiteDatabase.execSQL(getInitInsertQueryIdStringValue(TABLE_NAME_ENUM_ERROR, error.getId(), error.getValue()));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.v(TAG, "onUpgrade(" + oldVersion + " ==> " + newVersion + ")");

        recreateAllTables(sqLiteDatabase);
    }

    /**
     * Overridden so a downgrade rebuilds the schema instead of following the default
     * SQLiteOpenHelper behavior, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.v(TAG, "onDowngrade(" + oldVersion + " ==> " + newVersion + ")");

        recreateAllTables(sqLiteDatabase);
    }

    private void recreateAllTables(SQLiteDatabase sqLiteDatabase) {
        Logger.v(TAG, "recreateAllTables()");

        // Drops first because the CREATE statements lack IF NOT EXISTS and would otherwise fail,
        // leaving the old tables in place.
        execSQLs(sqLiteDatabase, DROP_TABLE_QUERIES);
        onCreate(sqLiteDatabase);
    }

    private void execSQLs(SQLiteDatabase sqLiteDatabase, String[] queries) {
        for (String sql : queries) {
            try {
                // Each statement runs on its own. A failure is logged as a warning, which Logger
                // emits even outside debug mode, and the loop continues with the next statement.
                sqLiteDatabase.execSQL(sql);
            } catch (SQLException e) {
                Logger.w(TAG, "SQLException : " + e.getMessage());
            }
        }
    }
}
