/*
 * Keeps the on-device SQLite store for a domain optimizer. It holds three lookup tables of group,
 * database-type and target-domain values, domain-group rows that each link one value from each
 * table, timed raw request records, and one scored row per domain group. init must run first: it
 * opens the database and caches the lookup tables, and later lookups search those caches, not the
 * database. Callers register domains with addGroupData and record requests with insertRawData;
 * analyzeData turns the newest records into weighted scores, and getAnalyzedData and
 * getDefaultDomainValues read them back. Most SQL failures are logged and swallowed, so the steps
 * after a failed statement still run.
 */
package com.pridalio.android.optimaldomain.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;
import com.pridalio.android.optimaldomain.exception.OptimalDomainInvalidParameterException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotExistDomainException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainNotInitializedException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainUnknownException;
import com.pridalio.android.optimaldomain.model.AnalyzedData;
import com.pridalio.android.optimaldomain.model.BaseEnumData;
import com.pridalio.android.optimaldomain.model.DomainGroup;
import com.pridalio.android.optimaldomain.model.RawData;
import com.pridalio.android.optimaldomain.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * One instance owns the database handles and the enum caches. The caches must stay in step with
 * the enum tables, so every method that writes an enum table re-reads that table afterwards.
 */
public class SQLManager {
    private final static String TAG = "SQLManager";
    
    /**
     * Names the three lookup tables. findTableNameBy, findTableListBy and findInitializedListBy
     * map each constant to its table name and its cached list, and for GROUP only, to its list of
     * registered values.
     */
    public enum EnumTableType { 
        GROUP, DB_TYPE, TARGET_DOMAIN
    }
    
    /**
     * Set by init and read by deleteDatabase(String); while it is null, that method deletes
     * nothing.
     */
    private Context mContext = null;
    
    // 통계 분석을 위한 Raw Data 보존 기간 Minimum (분석 데이터의 유효성을 확신할 수 있는 Sample 데이터의 조건)
    private int mRawDataDurationDay;            // 일차 
    
    // Sample Data 중 최근 데이터를 이용하여, 평균 Response Time 과 Timeout 비율을 산출
    private int mSampleCountRecent;        // 개
    
    // Standard Deviation 산출을 위해  Sample Data 중 최근 데이터를 이용
    private int mSampleCountDeviation;      // 개
    
    // 산출된 분석 값에 부여할 가중치
    private float mWeight_ResponseTime;
    /**
     * These weights scale the normalized response time, timeout ratio and standard deviation in
     * analyzeData; they are filled only from the configuration in init.
     */
    private float mWeight_Timeout;
    private float mWeight_StandardDeviation;
    
    /**
     * In-memory copies of the three enum tables, filled by init. containsInEnumTable and
     * getEnumData search these lists instead of the database, so each write to an enum table is
     * followed by queryEnumTable.
     */
    private List<BaseEnumData> mGroups;
    private List<BaseEnumData> mDBTypes;
    private List<BaseEnumData> mDomains;
    
    /**
     * Group values passed to addGroupData during this instance's life; it starts empty and nothing
     * here fills it from the database. checkRemovedGroupData removes every domain group whose
     * group value is missing from it.
     */
    private List<String> minitializedGroups = new ArrayList<String>();
    
    /**
     * Both stay null until init; most methods check them and then either return or throw
     * OptimalDomainUnknownException.
     */
    private SQLiteDatabase mReadableDB = null;
    private SQLiteDatabase mWritableDB = null;
    
    /**
     * Copies the tuning values out of the configuration, opens the database through SQLiteHelper
     * at schema version 1, and loads the three enum caches. It must precede every other call: the
     * queries run on mReadableDB, and the caches stay null until it ends.
     */
    public void init(Context context, final DomainOptimizerConfiguration configurations) throws OptimalDomainUnknownException {
        Logger.v(TAG, "init()");
        this.mContext = context;
        
        this.mRawDataDurationDay = configurations.getRawDataDurationDay();
        this.mSampleCountDeviation = configurations.getSampleCountDeviation();
        this.mSampleCountRecent = configurations.getSampleCountRecent();
        
        this.mWeight_ResponseTime = configurations.getWeightResponseTime();
        this.mWeight_Timeout = configurations.getWeightTimeout();
        this.mWeight_StandardDeviation = configurations.getWeightStandardDeviation();
        
        SQLiteHelper helper = null;
        // On API 11 and later a DatabaseErrorHandler is passed, so a corrupted database file is
        // deleted by name instead of being reused; older platforms use the constructor without a
        // handler.
        if (Build.VERSION.SDK_INT >= 11) {
            helper = new SQLiteHelper(mContext, configurations.getDBName(), 
                    null, 1, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    Logger.w(TAG, "onCorruption()");    
                    deleteDatabase(configurations.getDBName());
                }
            });
        } else {
            helper = new SQLiteHelper(mContext, configurations.getDBName(), 
                    null, 1);
        }
        
        // Both handles come from the same helper and are kept for the life of the instance. Reads
        // use mReadableDB; inserts, updates and deletes use mWritableDB.
        mReadableDB = helper.getReadableDatabase();
        mWritableDB = helper.getWritableDatabase();
        
        // Enum Group,DBTypes,Domain 조회
        mGroups = queryEnumTable(EnumTableType.GROUP);
        mDBTypes = queryEnumTable(EnumTableType.DB_TYPE);
        mDomains = queryEnumTable(EnumTableType.TARGET_DOMAIN);
    }
    
    public SQLiteDatabase getReadableDatabase() {
        return mReadableDB;
    }
    
    public SQLiteDatabase getWritableDatabase() {
        return mWritableDB;
    }

    /**
     * Deletes the named database file through the given context, or through the context stored by
     * init when the argument is null.
     */
    public void deleteDatabase(final Context context, final String DB_NAME) {
        if (context != null) {
            Logger.v(TAG, "deleteDatabase(" + DB_NAME + ")");
            context.deleteDatabase(DB_NAME);
        } else {
           deleteDatabase(DB_NAME);
        }
    }
    
    /**
     * Also called by the corruption handler built in init; before init has stored a context, it
     * only logs.
     */
    public void deleteDatabase(final String DB_NAME) {
        Logger.v(TAG, "deleteDatabase(" + DB_NAME + ")");
        if (mContext != null) {
            mContext.deleteDatabase(DB_NAME);
        }
    }
    
    /**
     * The switch covers all three constants, so a null result can only come from a constant that
     * this switch does not list.
     */
    private String findTableNameBy(EnumTableType type) {
        switch (type) {
        case GROUP: return "enum_group";
        case DB_TYPE: return "enum_db_type";
        case TARGET_DOMAIN: return "enum_target_domain";
        default: break;
        }
        
        return null;
    }
    
    /**
     * Returns the live cache field, not a copy, so a caller that clears or adds to the result
     * changes the cache itself.
     */
    private List<BaseEnumData> findTableListBy(EnumTableType type) {
        switch (type) {
        case GROUP: return mGroups;
        case DB_TYPE: return mDBTypes;
        case TARGET_DOMAIN: return mDomains;
        default: break;
        }
        
        return null;
    }
    
    /**
     * Only GROUP has a list of registered values. The null returned for the other types makes
     * checkRemovedGroupData do nothing and report that nothing was removed.
     */
    private List<String> findInitializedListBy(EnumTableType type) {
        switch (type) {
        case GROUP: return minitializedGroups;
        case DB_TYPE: return null;
        case TARGET_DOMAIN: return null;
        default: break;
        }
        
        return null;
    }
    
    // Enum Table 의 특정 값 존재 여부 확인
    public boolean containsInEnumTable(EnumTableType type, final String VALUE) {
        // Linear scan of the cached list with case-sensitive String.equals. A null cache, as
        // before init, gives false.
        List<BaseEnumData> list = findTableListBy(type);
        if (list != null) {
            for (BaseEnumData item : list) {
                if (item.getValue().equals(VALUE)) {
                    return true;
                }
            }
        }   
        
        return false;
    }
    
    // Enum Table 의 특정 값에 대한 정보 리턴
    public BaseEnumData getEnumData(EnumTableType type, final String VALUE) throws OptimalDomainInvalidParameterException {
        // The same scan as containsInEnumTable, but the match comes back with its database id, and
        // a missing value is an error rather than false.
        List<BaseEnumData> list = findTableListBy(type);
        if (list != null) {
            for (BaseEnumData item : list) {
                if (item.getValue().equals(VALUE)) {
                    return item;
                }
            }
        }   
        
        // 없는 값을 질의할 경우 Exception Throw
        Logger.w(TAG, "There is no value '" + VALUE + "' in " + type.toString() + "!");
        throw new OptimalDomainInvalidParameterException();
    }
    
    // Enum Table 추가
    private void insertEnumTable(final EnumTableType type, final String VALUE) {
        // Only the table name, taken from findTableNameBy, is concatenated into the SQL; the value
        // itself is bound as an argument.
        final String TABLE_NAME = findTableNameBy(type);
        
        // Insert Query
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            
            // A missing writable database throws here instead of returning. The exception is not
            // declared, so it propagates unchecked through addGroupData to its caller.
            throw new OptimalDomainUnknownException();
        }
        
        try {
            // id is passed as null, which leaves its value to the table definition. OR IGNORE
            // makes a constraint conflict skip the row instead of failing the statement.
            String query = "INSERT OR IGNORE INTO " + TABLE_NAME + " (id, value) VALUES(null, ?)";
            
            Object[] args = {VALUE};
            mWritableDB.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }   
        
        // The cache for the changed table is replaced with a fresh read even when the insert
        // failed, so the cache always mirrors what the table now holds.
        switch (type) {
        case GROUP:
            mGroups = queryEnumTable(type);
            break;
        case DB_TYPE:
            mDBTypes = queryEnumTable(type);
            break;
        case TARGET_DOMAIN:
            mDomains = queryEnumTable(type);
            break;
        default: break;
        }
    }

    // Enum Table Query 
    private List<BaseEnumData> queryEnumTable(EnumTableType type) {
        // Reads every row of one enum table into a new list of id and value pairs; init and every
        // enum write use it to rebuild a cache.
        final String TABLE_NAME = findTableNameBy(type);
        
        List<BaseEnumData> list = new ArrayList<BaseEnumData>();

        String query = "SELECT * FROM " + TABLE_NAME;
        
        Cursor c = null;
        try {
           // If the query throws, c stays null and an empty list is returned, so later lookups
           // treat every value of that type as absent.
           c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
        
        if (c != null) {
            while (c.moveToNext()) {
                BaseEnumData baseData = new BaseEnumData(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("value"))
                );

                list.add(baseData); 
            }
            
            c.close();
        }
        
        return list;
    }
    
    // Raw Data 추가
    public void insertRawData(RawData rawData) {
        // A null record is logged and dropped without touching the database.
        if (rawData == null) {
            Logger.v(TAG, "insertRawData()");
            Logger.w(TAG, "rawData is null");
            return;
        }
        
        Logger.v(TAG, "insertRawData(" 
                + rawData.start_date + ", " + rawData.finish_date + ", " + rawData.target_domain_value + ")");
        // Insert Query
        
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }
        
        try {
            // Eight columns are written. target_domain_value appears only in the log line above;
            // the domain is reached through domain_group_id.
            Object[] args = {
                    rawData.start_date, rawData.finish_date, rawData.domain_group_id, rawData.error_id,
                    rawData.usim_country_code, rawData.locale_code, rawData.carrier_code, rawData.os_type
            };
            
            // OR IGNORE means a row that breaks a table constraint is skipped without any
            // exception or log entry.
            mWritableDB.execSQL("INSERT OR IGNORE INTO " +
                    "tbl_raw_data" + " (start_date, finish_date, domain_group_id, error_id, usim_country_code, locale_code, carrier_code, os_type)" +
                    " VALUES(?, ?, ?, ?, ?, ?, ?, ?)", args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }
    
    // 초기화되지 않은 Group 데이터 정리
    public void checkNotInitializedData() {
        // Check Removed Group Data
        boolean hasData = checkRemovedGroupData(EnumTableType.GROUP);
        
        // Call this only after every current group has gone through addGroupData: with
        // minitializedGroups empty, every stored domain group is removed. Analysis reruns only
        // when something was removed, because removal drops raw and scored rows and can shift the
        // min and max used for normalization.
        if (hasData) {
            analyzeData();
        }
    }

    // Not Initialized 된 Enum Type Data 를 이용하여 사용되지 않는 도메인 그룹 제거
    private boolean checkRemovedGroupData(EnumTableType type) {
        // Only GROUP does any work here. Each domain group whose group value was not registered
        // through addGroupData is removed along with its raw and scored data, and the method
        // returns true if at least one such removal happened.
        Logger.v(TAG, "checkRemovedGroupData(" + type.toString() + ")");
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            
            throw new OptimalDomainUnknownException();
        }
        
        SQLiteDatabase db = mWritableDB;
        boolean hasData = false;
        
        // 초기화 된 Group 에 없는 경우 해당 Data 제거
        List<String> verifyList = findInitializedListBy(type);
        if (verifyList != null) {
            // getDomainGroupList with two nulls applies no filter and returns every domain group.
            List<DomainGroup> domainGroupList = getDomainGroupList(null, null);
            for (DomainGroup item : domainGroupList) {
                String value = "";
                switch (type) {
                    case GROUP:
                        value = item.group_value;
                        break;
                    case DB_TYPE:
                        value = item.db_type_value;
                        break;
                    case TARGET_DOMAIN:
                        value = item.target_domain_value;
                        break;
                }
                
                // For example, if only group "A" was registered and the table holds groups "A" and
                // "B", every domain group of "B" is removed here and hasData becomes true.
                if (!verifyList.contains(value)) {
                    removeDomainGroup(item.domain_group_id);

                    hasData = true;
                }
            }
            
            // 초기화 된 목록에 없는 Enum Record 삭제
            List<BaseEnumData> list = findTableListBy(type);
            // Enum rows that are not in the initialized list are deleted from the table, and the
            // cached list is re-read afterwards.
            for (BaseEnumData itemData : list) {
                // Enum rows are deleted by id. These deletions alone do not set hasData, so they
                // do not trigger a new analysis.
                if (!verifyList.contains(itemData.getValue())) {
                    final String TABLE_NAME = findTableNameBy(type);
                    
                    String query = "DELETE FROM " + TABLE_NAME + " WHERE " + 
                            "id" + "=" + itemData.getId();

                    try {
                        db.execSQL(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }
                }
            }
            // The cache is refilled in place rather than replaced, so the field keeps the same
            // list object that findTableListBy returned.
            list.clear();
            list.addAll(queryEnumTable(type));
        }
        
        return hasData;
    }
    
    // 수집해야할 도메인 그룹 정보 추가
    public void addGroupData(final String GID, final String DBTYPE, final List<String> DOMAINS) {
        // Syncs the domain groups for one group and database type to exactly DOMAINS. Domains that
        // are missing are added, listed domains that are no longer wanted are removed with their
        // data, and a domain value that no domain group uses any more is dropped from
        // enum_target_domain.
        Logger.v(TAG, "addGroupData(" + GID + ", " + DBTYPE + ")");

        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }
        
        // 초기화된 Group 리스트에 추가
        if (!minitializedGroups.contains(GID)) {
            // The group is registered before any database work, so checkNotInitializedData keeps
            // it even if a later insert fails.
            minitializedGroups.add(GID);
        }
        
        // Local alias of the field; it names the same database object.
        SQLiteDatabase mWritableDB = this.mWritableDB;
        
        // The enum rows are created first because the domain-group insert below takes their ids
        // from getEnumData.
        if (!containsInEnumTable(EnumTableType.GROUP, GID)) {
            insertEnumTable(EnumTableType.GROUP, GID);
        }

        if (!containsInEnumTable(EnumTableType.DB_TYPE, DBTYPE)) {
            insertEnumTable(EnumTableType.DB_TYPE, DBTYPE);
        }
        
        // 필요한 정보는 이미 모두 등록되어 있으므로 중복 등록이 되는 것이 없도록 해당 Group,DBType에 대한 Domain 정보를 질의
        List<DomainGroup> domainGroupList = getDomainGroupList(GID, DBTYPE);
        
        boolean bNeedInsert = false;
        
        // domainGroupList was read before this loop and is not refreshed, so it holds only the
        // rows that existed when the call began.
        for (String domain : DOMAINS) {
            bNeedInsert = false;
            // A domain already in the enum table may still lack a row for this group and type, so
            // the existing rows are searched by value. A domain not yet in the enum table cannot
            // have one, so it is added there and marked for insertion.
            if (containsInEnumTable(EnumTableType.TARGET_DOMAIN, domain)) {
                boolean bExtist = false;
                for (DomainGroup item : domainGroupList) {
                    if (domain.equals(item.target_domain_value)) {
                        bExtist = true;
                        break;
                    }
                }
                
                // 질의한 Source에 없는 Domain 이면 삽입할 필요가 있음
                if (!bExtist) {
                    bNeedInsert = true;
                }
            } else {
                // 등록된 Domain 이 아니면 Enum Table 에 추가하고 삽입 Flag On
                insertEnumTable(EnumTableType.TARGET_DOMAIN, domain);
                
                bNeedInsert = true;
            }
            
            if (bNeedInsert) {
                // All three ids come from the caches, which insertEnumTable refreshed above.
                // getEnumData throws if a value is still missing, for example when its enum insert
                // failed.
                Object[] args = {
                        getEnumData(EnumTableType.GROUP, GID).getId(), 
                        getEnumData(EnumTableType.DB_TYPE, DBTYPE).getId(),
                        getEnumData(EnumTableType.TARGET_DOMAIN, domain).getId()
                };
                
                try {
                    mWritableDB.execSQL("INSERT OR IGNORE INTO " +
                            "tbl_domain_group" + " (id, group_id, db_type_id, target_domain_id)" +
                            " VALUES(null, ?, ?, ?)", args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }
        
        // 질의 결과와 DOMAINS 를 비교하여 제거된 Domain 그룹이 있는 경우 해당 데이터셋 삭제
        boolean bNeedReAnalyze = false;
        
        // Removals are worked out against the same snapshot taken at the start. With stored
        // domains x, y and z and DOMAINS [x, z, w], only y's domain group id is collected, and w
        // was inserted above.
        List<Integer> delIds = new ArrayList<Integer>();        
        for (DomainGroup item : domainGroupList) {
            if (!DOMAINS.contains(item.target_domain_value)) {
                delIds.add(item.domain_group_id);
                bNeedReAnalyze = true;
            }
        }
        
        // 수행해야 하는 Domain 정보와 다른 이전 Record 를 삭제
        List<DomainGroup> domainGroupList2 = getDomainGroupList(null, null);
        // domainGroupList2 was read before any removal, so each removed id can still be found
        // there along with its target domain value.
        for (int id : delIds) {
            removeDomainGroup(id);
            
            DomainGroup g = null;
            for (DomainGroup duple : domainGroupList2) {
                if (duple.domain_group_id == id) {
                    g = duple;
                    break;
                }
            }

            if (g != null) {
                // This lookup uses the cache, which still holds the domain because its enum row
                // has not been deleted yet.
                int targetDomainId = getEnumData(EnumTableType.TARGET_DOMAIN, g.target_domain_value).getId();
                
                // 삭제 도메인그룹에 포함된 도메인이 달리 사용되지 않는다면 Domain DB 에서 삭제
                Cursor c = null;
                boolean bUsed = false;
                
                try {
                    // Any remaining tbl_domain_group row that points at this target domain id,
                    // from any group or type, counts as a use and keeps the enum row.
                    c = mWritableDB.rawQuery("SELECT * FROM " + "tbl_domain_group" +
                            " WHERE " + "target_domain_id" + "=" + targetDomainId, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            bUsed = true;
                        }
                        
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
                
                // bUsed stays false when the count query throws as well as when no row matches,
                // and in both cases the enum row is deleted.
                if (!bUsed) {
                    String query = "DELETE FROM " + "enum_target_domain" + " WHERE " + 
                            "id" + "=" + targetDomainId;
                    try {
                        mWritableDB.execSQL(query); 
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }    
                    // The cache is refreshed after each delete so the getEnumData calls in later
                    // iterations see the current table.
                    mDomains = queryEnumTable(EnumTableType.TARGET_DOMAIN);
                }
            }
        }
        
        // Reanalysis runs only when at least one domain group was removed in this call.
        if (bNeedReAnalyze) {
            analyzeData();
        }
    }

    /**
     * Deletes dependent rows before the domain group itself: first its raw records, then its
     * scored row, then the tbl_domain_group row. Each statement has its own try, so a failure is
     * logged and the later deletes still run. The enum tables and caches are left untouched.
     */
    private void removeDomainGroup(int domain_group_id) {
        Logger.v(TAG, "removeDomainGroup(" + domain_group_id + ")");
        
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            throw new OptimalDomainUnknownException();
        }
        
        SQLiteDatabase db = mWritableDB;

        // Raw Data 삭제
        String query = "DELETE FROM " + "tbl_raw_data" + " WHERE " + 
                "domain_group_id" + "=" + domain_group_id;
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }        
        
        // 해당 Domain Group 의 분석값 삭제
        query = "DELETE FROM " + "tbl_analyzed_data" + " WHERE " + 
                "domain_group_id" + "=" + domain_group_id;
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }        
       
        // Domain Group 삭제
        query = "DELETE FROM " + "tbl_domain_group" + " WHERE " + 
                "id" + "=" + domain_group_id;  
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }

    // 특정 조건으로 분석 데이터 query
    public List<AnalyzedData> getAnalyzedData(final String GID, final String DBTYPE) throws OptimalDomainInvalidParameterException, OptimalDomainUnknownException {        
        // A null or empty GID or DBTYPE means no filter on that column. A non-empty value missing
        // from the cache makes getEnumData throw before any query runs.
        BaseEnumData group = null;
        if (!TextUtils.isEmpty(GID)) {
            group = getEnumData(EnumTableType.GROUP, GID);
        }
        
        BaseEnumData dbType = null;
        if (!TextUtils.isEmpty(DBTYPE)) {
            dbType = getEnumData(EnumTableType.DB_TYPE, DBTYPE);
        }
        
        Logger.v(TAG, "getAnalyzedData(" 
                + (group != null ? group.toString() : "null") + ", " 
                + (dbType != null ? dbType.toString() : "null") + ")"
        );
        
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }
        
        // Joins each scored row to its domain group and to the three enum tables, so the domain
        // value and ids come back with the scores; the cursor reads these aliases by name below.
        String query = "SELECT t.value AS target_domain_value, t.id AS target_domain_id, g.id AS group_id, b.id AS db_type_id, * FROM " +
                "tbl_analyzed_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id" + 
                " INNER JOIN enum_group g ON d.group_id=g.id" +
                " INNER JOIN enum_db_type b ON d.db_type_id=b.id" +
                " INNER JOIN enum_target_domain t ON d.target_domain_id=t.id";
        
        List<String> selectionArgs = new ArrayList<String>();
        
        // Filters are added with bound arguments. With both values the query gains WHERE g.value=?
        // AND b.value=?, and with only DBTYPE it gains WHERE b.value=?.
        if (group != null || dbType != null) {
            query += " WHERE";
            
            boolean bNeedD = false;
            if (group != null) {
                bNeedD = true;
                query += " g.value=?";
                selectionArgs.add(group.getValue());
            }
            
            if (dbType != null) {
                if (bNeedD) {
                    query += " AND";
                }
                
                query += " b.value=?";
                selectionArgs.add(dbType.getValue());
            }
        }
        
        // Result 값이 낮을수록 좋은 데이터이므로 상위로 정렬
        query += " ORDER BY " + "r.result" + " ASC";
        
        Cursor c = null;
        try {
            // Unlike most queries in this class, a failure here is rethrown as
            // OptimalDomainUnknownException.
            c = mReadableDB.rawQuery(query, selectionArgs.toArray(new String[selectionArgs.size()]));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            
            throw new OptimalDomainUnknownException(e);
        }

        List<AnalyzedData> arrayList = new ArrayList<AnalyzedData>();
        
        if (c != null) {
            int count = c.getCount();

            // When nothing matches, the method returns null rather than an empty list, so callers
            // must check for null.
            if (count > 0) {
                while (c.moveToNext()) {
                    AnalyzedData item = new AnalyzedData();
                    item.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                    item.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                    item.group_id = c.getInt(c.getColumnIndex("group_id"));            
                    item.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                    item.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    
                    item.date = c.getLong(c.getColumnIndex("date"));
                    item.response_time_ms = c.getInt(c.getColumnIndex("response_time_ms"));
                    item.timeout_ratio = c.getFloat(c.getColumnIndex("timeout_ratio"));
                    // updateAnalyzedData stores latest_timeout as the integer 1 or 0; it is turned
                    // back into a boolean here.
                    item.latest_timeout = (c.getInt(c.getColumnIndex("latest_timeout")) == 1 ? true : false);
                    item.standard_deviation = c.getFloat(c.getColumnIndex("standard_deviation"));
                    item.result = c.getFloat(c.getColumnIndex("result"));

                    // response, timeout, deviation별 상대값
                    item.response_time_ms_pos = c.getFloat(c.getColumnIndex("response_time_ms_pos"));
                    item.timeout_ratio_pos = c.getFloat(c.getColumnIndex("timeout_ratio_pos"));
                    item.standard_deviation_pos = c.getFloat(c.getColumnIndex("standard_deviation_pos"));
                    
                    Logger.v(TAG, "analyzedData : " + item);
                    
                    arrayList.add(item);
                }

                c.close();
            } else {
                Logger.v(TAG, "There's no analyzed data.");
                return null;
            }
        } else {
            Logger.v(TAG, "There's no matched data : " + GID + " & " + DBTYPE);
            return null;
        }
        
        return arrayList;
    }
    
    // 계산된 분석 값 추가/업데이트
    private void updateAnalyzedData(final AnalyzedData data) {
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }

        if (data == null) {
            Logger.w(TAG, "data is null");
            return;
        }
        
        String query = null;
        
        try {
            // Works as an upsert. The INSERT adds a row when the table accepts it, and the UPDATE
            // then writes the same ten values into every row with this domain_group_id, so the row
            // holds the newest values whether or not the insert was ignored.
            query = "INSERT OR IGNORE INTO " + "tbl_analyzed_data" + 
                    " (date, domain_group_id, response_time_ms, timeout_ratio, latest_timeout, standard_deviation, result, response_time_ms_pos, timeout_ratio_pos, standard_deviation_pos)" +  
                    " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            // One args array serves both statements, because the UPDATE's ten placeholders list
            // the columns in the same order as the INSERT.
            Object[] args = {
                    data.date, data.domain_group_id, data.response_time_ms, data.timeout_ratio, data.latest_timeout ? 1 : 0 , data.standard_deviation, data.result,
                    data.response_time_ms_pos, data.timeout_ratio_pos, data.standard_deviation_pos
            };
            mWritableDB.execSQL(query, args);

            query = "UPDATE " + "tbl_analyzed_data" +
                    " SET date=?, domain_group_id=?, response_time_ms=?, " +
                    "timeout_ratio=?, latest_timeout=?, standard_deviation=?, result" + 
                    "=?, response_time_ms_pos=?, timeout_ratio_pos=?, standard_deviation_pos=?" +
                    " WHERE " + "domain_group_id" + "=" + data.domain_group_id;
            mWritableDB.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }
    }
    
    // 기존 Analyzed Data 삭제 (분석 대상 Domain Group 에 대한 Group,DBType 값 설정에 의한 분석 계산값을 삭제하기 위함)
    private void deleteAnalyzedData(final int GID, final int DBTYPE) {
        // GID and DBTYPE here are the integer ids that deleteLegacyData reads from
        // tbl_domain_group. The subquery clears the scored rows of every domain group sharing that
        // group and type, so one expired domain clears the scores of its siblings until
        // analyzeData writes them again.
        Logger.v(TAG, "deleteAnalyzedData(" + GID + ", " + DBTYPE + ")");
        
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }
    
        String query = "DELETE FROM " + "tbl_analyzed_data" + " WHERE domain_group_id IN (SELECT id FROM " + 
                "tbl_domain_group" + 
                " WHERE group_id" + "=" + GID + 
                " AND db_type_id" + "=" + DBTYPE + ")"; 
        
        try {
            mWritableDB.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }    
    }

    // 테이블에서 불필요한 RawData 삭제
    private void deleteLegacyData(int domain_group_id) {
        if (mWritableDB == null) {
            Logger.w(TAG, "mWritableDB is null");
            return;
        }
    
        // Trims one domain group's raw records using a cursor that runs newest first. One pass
        // collects records older than the retention window, starting from the oldest end. A second
        // pass collects every record after the newest mSampleCountDeviation. All collected
        // start_date values are then deleted.
        String query = "SELECT d.group_id AS group_id, d.db_type_id AS db_type_id, * FROM " +
                "tbl_raw_data r INNER JOIN tbl_domain_group" + 
                " d ON r.domain_group_id=d.id" +
                " WHERE domain_group_id" + "=" + domain_group_id + 
                " ORDER BY " + "r.start_date" + " DESC";
        
        Cursor c = null;
        try {
           // If the query throws, c stays null and nothing is deleted.
           c = mWritableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
        }

        List<Long> delData = new ArrayList<Long>();
        
        boolean bNeedReAnalyze = false;
        int analyzeGid = 0; int analyzeDbType = 0;

        if (c != null) {
            // With mRawDataDurationDay at 7, the window below is 86400000 × 7 = 604800000 ms. The
            // L suffix keeps the product in long; as an int, 86400000 × 25 = 2160000000 would
            // exceed 2147483647.
            long curMilliSec = Calendar.getInstance().getTimeInMillis();
            // 기준시간은 하루의 밀리세컨드값 * 보존일수
            long durationMilliSec = 86400000L * mRawDataDurationDay;
            
            // 가장 오래된 레코드부터 보존기간이 지난 데이터를 삭제 목록에 추가
            if (c.moveToLast()) {
                // Every row belongs to the same domain group, so group_id and db_type_id are the
                // same on all of them and are read once for deleteAnalyzedData.
                analyzeGid = c.getInt(c.getColumnIndex("group_id"));
                analyzeDbType = c.getInt(c.getColumnIndex("db_type_id"));
                
                long curData = -1;
                Logger.v(TAG, "deleteLegacyData(" + domain_group_id + ")");
                
                // Walks from the oldest row toward newer ones and stops at the first record inside
                // the window. The rows are sorted by start_date, so every newer row is also inside
                // it.
                do {
                    curData = c.getLong(c.getColumnIndex("start_date"));
                    
                    if (curMilliSec - curData <= durationMilliSec) {
                        break;
                    }
                    
                    delData.add(curData);
                    
                    // 만료된 데이터가 있다면 해당 도메인 그룹에 대한 기존 분석 데이터 삭제 필요
                    bNeedReAnalyze = true;
                    
                    if (!c.moveToPrevious()) {
                        break;
                    }
                } while (true);
            }
            
            // 통계에 필요한 Size 까지 자르고 나머지 리스트에 추가
            if (c.moveToFirst()) {
                // With 30 records and mSampleCountDeviation at 20, the newest 20 are kept and the
                // oldest 10 are collected. A record can be collected by both passes; deleting its
                // start_date a second time simply matches nothing.
                int cnt = 0;
                do {
                    if (cnt < mSampleCountDeviation) {
                        cnt++;
                    } else {
                        delData.add(c.getLong(c.getColumnIndex("start_date")));
                    }
                } while (c.moveToNext());
            }
            
            c.close();
        }
        
        // 뽑아놓은 자료들 중 DB 에서 삭제
        for (long data : delData) {
            query = "DELETE FROM " + "tbl_raw_data" + " WHERE " + "start_date" + "=" + data;
            try {
               mWritableDB.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }
        
        // Existing scores are cleared only when records expired by age; trimming by count alone
        // leaves them for analyzeData to overwrite.
        if (bNeedReAnalyze) {
            deleteAnalyzedData(analyzeGid, analyzeDbType);
        }
    }
    
    // 도메인 그룹 DB 에 쌓인 데이터를 분석
    public void analyzeData() {
        // Works in two phases. First, for each domain group, old raw data is trimmed and the
        // newest records give an average response time, a timeout ratio and a standard deviation.
        // Second, those numbers are rescaled from 0 to 1 against the other domain groups with the
        // same group and database type, weighted into one result, and written with
        // updateAnalyzedData.
        Logger.v(TAG, "analyzeData()");
        
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            return;
        }
        
        // 종합 계산값을 저장할 리스트
        List<AnalyzedData> mAnalyzedList = new ArrayList<AnalyzedData>();
        
        // Domain Group 마다 통계 값 분석
        List<DomainGroup> groupList = getDomainGroupList(null, null);
        Iterator<DomainGroup> groupIter = groupList.iterator();
        
        while (groupIter.hasNext()) {
            // 처리할 도메인 그룹 누적
            DomainGroup grouData = groupIter.next();
            // g is the domain group id. deleteLegacyData runs before the query below, so expired
            // or surplus records are already gone when the sample is read.
            int g = grouData.domain_group_id;

            Logger.v(TAG, "analyze domain group : " + grouData);
            
            // 각 그룹별 불필요한 Raw Data 삭제
            deleteLegacyData(g);
            
            // 최신 데이터가 앞으로 오도록 정렬된 순간값 데이터셋을 조회
            String query = "SELECT t.value AS target_domain_value, t.id AS target_domain_id, g.id AS group_id, b.id AS db_type_id, * FROM " + 
                    "tbl_raw_data r INNER JOIN tbl_domain_group d ON r.domain_group_id=d.id" +
                    " INNER JOIN enum_group g ON d.group_id=g.id" +
                    " INNER JOIN enum_db_type b ON d.db_type_id=b.id" +
                    " INNER JOIN enum_target_domain t ON d.target_domain_id=t.id" +
                    " WHERE " + "domain_group_id" + "=" + g + 
                    " ORDER BY " + "r.start_date" + " DESC" +
                    " LIMIT " + mSampleCountDeviation;
            
            Cursor c = null;
            try {
               c = mReadableDB.rawQuery(query, null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
            
            // response_time_ms 의 전체(Sample)에 대한 평균
            float response_time_ms_avg = 0.0f;
            
            // 최신 Sample 에 대한 Timeout횟수와 전체(Sample)에 대해 성공적으로 Response 한 횟수
            int timeout_total = 0;
            int success_total = 0;
            
            // 최신 Response Time 의 합
            int response_time_ms_latest_total = 0;
            
            // Sample Size
            int sampleCount = 0;
            
            // 통계치 계산용 데이터셋(Sample) 
            List<Float> dataSetList = new ArrayList<Float>();        
            
            AnalyzedData analyzedData = new AnalyzedData();
            
            if (c != null) {
                int sampleTotalCnt = c.getCount();
                
                // A domain group with no raw records is skipped, and any scored row it already has
                // stays as it is.
                if (sampleTotalCnt < 1) {
                    Logger.d(TAG, "There is no raw data : " + grouData);
                    c.close();
                    continue;
                }
                
                Logger.v(TAG, "Analyze last " + sampleTotalCnt + " data.");
                
                // 분석 데이터셋의 평균을 구하고, 최신 데이터를 이용해 Response Time 평균과 Timeout 비율을 산출
                while (c.moveToNext()) {
                    // Only the first, newest row sets latest_timeout and the identity fields; the
                    // later rows only feed the counters.
                    int error_id = c.getInt(c.getColumnIndex("error_id"));
                    
                    // 응답결과 Data 추출 진행 중 최신 Data의 경우 Timeout 발생여부가 중요
                    if (sampleCount < 1) {
                        analyzedData.latest_timeout = (error_id == com.pridalio.android.optimaldomain.model.Error.TIMEOUT.getId() ? true : false);
 
                        analyzedData.domain_value = c.getString(c.getColumnIndex("target_domain_value"));
                        analyzedData.domain_group_id = c.getInt(c.getColumnIndex("domain_group_id"));
                        analyzedData.group_id = c.getInt(c.getColumnIndex("group_id"));           
                        analyzedData.db_type_id = c.getInt(c.getColumnIndex("db_type_id"));
                        analyzedData.target_domain_id = c.getInt(c.getColumnIndex("target_domain_id"));
                    } 

                    // Trace with mSampleCountRecent 3 and mSampleCountDeviation 5, rows newest
                    // first: success 100 ms, timeout, then successes of 200, 300 and 400 ms. The
                    // recent total sums the first three successes to 600, the dataset keeps all
                    // four, the timeout falls within the first three rows so timeout_total is 1,
                    // and the loop stops after five rows.
                    if (error_id == com.pridalio.android.optimaldomain.model.Error.NONE.getId()) {
                        // Response Time 계산
                        long startMilliSec = c.getLong(c.getColumnIndex("start_date"));
                        long finishMilliSec = c.getLong(c.getColumnIndex("finish_date"));
                        
                        // Response time is finish minus start in milliseconds, narrowed to int.
                        int value = (int)(finishMilliSec - startMilliSec);
                        // The cap counts successes, not rows, so the recent average uses the
                        // newest mSampleCountRecent successful responses even when timeouts come
                        // between them.
                        if (success_total < mSampleCountRecent) {
                            // 아래 response_time_ms 는 평균을 내기 위해 누적해놓는 부분이라서 loop에서는 mSampleCountRecent 데이터까지만 합산함
                            response_time_ms_latest_total += value;
                        }
                        
                        if (success_total < mSampleCountDeviation) {
                            // Timeout 데이터가 아닌 정상 데이터의 경우 통계치 산출을 위해 데이터셋에 추가
                            response_time_ms_avg += value;
                            
                            dataSetList.add(Float.valueOf(value));
                        }
                        
                        success_total++;
                    } else if (error_id == com.pridalio.android.optimaldomain.model.Error.TIMEOUT.getId()
                            && sampleCount < mSampleCountRecent) {
                        // Timeouts are counted only within the newest mSampleCountRecent rows.
                        // Rows with any other error id raise sampleCount but neither total.
                        timeout_total++;
                    }
                    
                    sampleCount++;
                    // Stops after mSampleCountDeviation rows, the same number as the query's
                    // LIMIT.
                    if (sampleCount >= mSampleCountDeviation) {
                        break;
                    }
                }
                
                c.close();
            }
            
            analyzedData.date = Calendar.getInstance().getTimeInMillis();
            
            // Response 횟수가 mSampleCountRecent 이하면 Sample Size는 Response 횟수가 된다
            int response_time_ms_cnt = (success_total > mSampleCountRecent ? mSampleCountRecent : success_total);
            
            // With no successful response in the sample, no average can be formed. Any stored
            // scored row for this group is deleted, and the group takes no part in normalization.
            if (response_time_ms_cnt < 1) {
                Logger.d(TAG, "response_time_ms_cnt < 1");
                try {
                    mWritableDB.execSQL("DELETE FROM " + "tbl_analyzed_data" + " WHERE " + "domain_group_id" + "=?", new Object[]{g});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
                continue;
            }
            
            // response_time_ms 평균 계산
            analyzedData.response_time_ms = response_time_ms_latest_total / response_time_ms_cnt;
            
            // Timeout Ratio Sample Size (개수가 mSampleCountRecent 이하면 Sample Size는 sampleCount수가 됨)
            int timeout_ratio_cnt = (sampleCount > mSampleCountRecent ? mSampleCountRecent : sampleCount);
            
            // In the trace, response_time_ms_cnt is min(4, 3) = 3, so response_time_ms is 600 / 3
            // = 200 by integer division; timeout_ratio_cnt is min(5, 3) = 3, giving a timeout
            // ratio of 1 / 3. The check below is true only for a count of 0.
            if (timeout_ratio_cnt < 0.0001f) {
                Logger.d(TAG, "timeout_ratio_cnt < EPSILON");
                continue;
            }
            
            // Timeout Ratio 계산
            analyzedData.timeout_ratio = (float)timeout_total / (float)timeout_ratio_cnt;
            
            // response_time_ms 평균 계산
            response_time_ms_avg /= dataSetList.size();
            
            // 표준편차 계산을 위해 분산이 필요
            float variance = 0.0f;
            // In the trace the dataset is 100, 200, 300 and 400, with mean 250. The squared
            // differences 22500, 2500, 2500 and 22500 average to 12500, a population variance, and
            // its square root is about 111.8.
            for (float value : dataSetList) {
                float diff = value - response_time_ms_avg;
                
                variance += diff * diff;
            }
            variance /= dataSetList.size();
            
            // SquareRoot(variance) == Standard Deviation
            analyzedData.standard_deviation = (float)Math.sqrt(variance);
            
            // 종합 계산값을 저장할 리스트에 현 Data를 추가
            mAnalyzedList.add(analyzedData);
        }
        
        // 분석 계산값들로부터 각 Domain Group 별로 상대값을 구할 수 있도록 최소,최대값을 관리
        class DomainGroupMiddleData {
            private int group_id = 0;
            private int db_type_id = 0;
            
            private float max_response = 0.0f;
            private float min_response = 0.0f;
            
            private float max_timeout = 0.0f;
            private float min_timeout = 0.0f;
            
            private float max_deviation = 0.0f;
            private float min_deviation = 0.0f;
        }
        
        // One entry per group and database-type pair, holding the smallest and largest of each
        // metric across that pair's scored domain groups; the next loop fills them, and the loop
        // after it uses them as scaling bounds.
        List<DomainGroupMiddleData> middleDataList = new ArrayList<DomainGroupMiddleData>();
        
        // The first scored entry of a pair sets both min and max to its own values; each later
        // entry of the same pair can only widen them.
        for (AnalyzedData analyzedData : mAnalyzedList) {
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData tmp : middleDataList) {
                if (analyzedData.group_id == tmp.group_id && analyzedData.db_type_id == tmp.db_type_id) {
                    middleData = tmp;
                    break;
                }
            }
            
            // 신규 Group 이므로 DomainGroupMiddleData 를 새로 만들어야함
            if (middleData == null) {
                middleData = new DomainGroupMiddleData();
                middleDataList.add(middleData);
                
                middleData.group_id = analyzedData.group_id;
                middleData.db_type_id = analyzedData.db_type_id;
                
                middleData.min_response = analyzedData.response_time_ms;
                middleData.max_response = analyzedData.response_time_ms;
                
                middleData.min_timeout = analyzedData.timeout_ratio;
                middleData.max_timeout = analyzedData.timeout_ratio;
                
                middleData.min_deviation = analyzedData.standard_deviation;
                middleData.max_deviation = analyzedData.standard_deviation;
            } else {
                // 기존 DomainGroupMiddleData 값과 Response Time, Timeout, Standard Deviation 값을 비교하여 최소,최대값을 갱신
                if (analyzedData.response_time_ms < middleData.min_response) {
                    middleData.min_response = analyzedData.response_time_ms;
                }
                
                if (analyzedData.response_time_ms > middleData.max_response) {
                    middleData.max_response = analyzedData.response_time_ms;
                }
                
                if (analyzedData.timeout_ratio < middleData.min_timeout) {
                    middleData.min_timeout = analyzedData.timeout_ratio;
                }
                
                if (analyzedData.timeout_ratio > middleData.max_timeout) {
                    middleData.max_timeout = analyzedData.timeout_ratio;
                }
                
                if (analyzedData.standard_deviation < middleData.min_deviation) {
                    middleData.min_deviation = analyzedData.standard_deviation;
                }
                
                if (analyzedData.standard_deviation > middleData.max_deviation) {
                    middleData.max_deviation = analyzedData.standard_deviation;
                }
            }
        }
        
        // 분석 값들을 도메인 그룹별로 구분하여 각 도메인별로 '값' - '최소값' / '최대값' - '최소값' 으로 상대값 산출
        for (AnalyzedData analyzedData : mAnalyzedList) {
            DomainGroupMiddleData middleData = null;
            for (DomainGroupMiddleData tmp : middleDataList) {
                if (analyzedData.group_id == tmp.group_id && analyzedData.db_type_id == tmp.db_type_id) {
                    middleData = tmp;
                    break;
                }
            }
            
            // The first pass created an entry for every pair that occurs in mAnalyzedList, so each
            // entry here should find its pair.
            if (middleData == null) {
                Logger.e(TAG, "middleData is null. Something is wrong.");
            } else {
                // Each metric is rescaled to (value − min) / (max − min), so response times of
                // 100, 200 and 300 within one pair become 0, 0.5 and 1. When the spread is under
                // 0.0001, as for a lone domain group, the position is 0.
                if (middleData.max_response - middleData.min_response < 0.0001f) {
                    analyzedData.response_time_ms_pos = 0.0f;
                } else {
                    analyzedData.response_time_ms_pos = (analyzedData.response_time_ms - middleData.min_response) / (middleData.max_response - middleData.min_response);
                }
                
                if (middleData.max_timeout - middleData.min_timeout < 0.0001f) {
                    analyzedData.timeout_ratio_pos = 0.0f;
                } else {
                    analyzedData.timeout_ratio_pos = (analyzedData.timeout_ratio - middleData.min_timeout) / (middleData.max_timeout - middleData.min_timeout);
                }
                
                if (middleData.max_deviation - middleData.min_deviation < 0.0001f) {
                    analyzedData.standard_deviation_pos = 0.0f;
                } else {
                   analyzedData.standard_deviation_pos = (analyzedData.standard_deviation - middleData.min_deviation) / (middleData.max_deviation - middleData.min_deviation);
                }
                
                // Response Time, Timeout Ratio, Standard Deviation 에 대한 자체 정규화 값을 바탕으로 결과값 산출
                // 산출된 Result 값이 높을수록 결과가 불량한 데이터임
                analyzedData.result = (analyzedData.response_time_ms_pos * mWeight_ResponseTime)
                            + (analyzedData.timeout_ratio_pos * mWeight_Timeout)
                            + (analyzedData.standard_deviation_pos * mWeight_StandardDeviation)
                            + (analyzedData.latest_timeout ? 1.0f : 0.0f);
                
                // 마지막 요청이 Timeout 인 경우 1 을 더하므로 1보다 클 수 있는데, 이런 경우 1로 Clipping
                if (analyzedData.result > 1.0f) {
                    // With weights 0.5, 0.3 and 0.2 and positions 0.5, 1 and 0, the result is 0.25
                    // + 0.3 + 0 = 0.55. A latest timeout adds 1 to make 1.55, which is cut back to
                    // 1 here.
                    analyzedData.result = 1.0f;
                }
                
                // Result 값까지 산출한 최종 분석값을 DB 에 수록
                updateAnalyzedData(analyzedData);
            }
        }
    }
    

    /**
     * Returns the domain of the matching domain group with the lowest id. get(0) cannot fail,
     * because getDefaultDomainValues throws rather than return an empty list.
     */
    public String getDefaultDomainValue(final String GID, final String DBTYPE) throws OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException {
        List<String> domainValues = getDefaultDomainValues(GID, DBTYPE);
        return domainValues.get(0);
    }
    
    /**
     * Both values must already be in the enum caches, or getEnumData throws. The domains come back
     * ordered by domain-group id, and no scored data is consulted.
     */
    public List<String> getDefaultDomainValues(final String GID, final String DBTYPE) throws OptimalDomainInvalidParameterException, OptimalDomainNotExistDomainException, OptimalDomainUnknownException {
        BaseEnumData group = getEnumData(EnumTableType.GROUP, GID);
        BaseEnumData dbType = getEnumData(EnumTableType.DB_TYPE, DBTYPE);
        
        Logger.v(TAG, "getDefaultDomainValue(" + group.toString() + ", " + dbType.toString() + ")");
        
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }
        
        String query = "SELECT t.value AS domainValue, * FROM " + "tbl_domain_group" + " d" +
                " INNER JOIN enum_group g ON d.group_id=g.id" +
                " INNER JOIN enum_db_type b ON d.db_type_id=b.id" +
                " INNER JOIN enum_target_domain t ON d.target_domain_id=t.id" +
                " WHERE g.id" + "=" + group.getId() + " AND b.id" + "=" + dbType.getId() +
                " ORDER BY " + "d.id";
        
        Cursor c = null;
        try {
           c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());
            
            throw new OptimalDomainUnknownException(e);
        }
        
        List<String> valueList = new ArrayList<String>();
        
        if (c == null) {
            throw new OptimalDomainUnknownException("c == null");
        }
        
        // When no domain group matches, OptimalDomainNotExistDomainException is thrown, distinct
        // from the unknown-failure exceptions around it.
        if (c.getCount() < 1) {
            c.close();
            throw new OptimalDomainNotExistDomainException();
        }
        
        while (c.moveToNext()) {
            valueList.add(c.getString(c.getColumnIndex("domainValue")));
        }
        
        c.close();
        
        if (valueList.size() <= 0) {
            throw new OptimalDomainUnknownException("TextUtils.isEmpty(returnValue)");
        }
        
        return valueList;
    }
    
    /**
     * Either filter may be null or empty, and with both empty every domain group is returned.
     * Non-empty values are turned into ids through the caches, and an unknown one throws from
     * getEnumData.
     */
    public List<DomainGroup> getDomainGroupList(final String GID, final String DBTYPE) throws OptimalDomainNotInitializedException, OptimalDomainUnknownException {
        if (mReadableDB == null) {
            Logger.w(TAG, "mReadableDB is null");
            throw new OptimalDomainUnknownException("mReadableDB is null");
        }
        
        BaseEnumData group = null;
        if (!TextUtils.isEmpty(GID)) {
            group = getEnumData(EnumTableType.GROUP, GID);
        }
        
        BaseEnumData dbType = null;
        if (!TextUtils.isEmpty(DBTYPE)) {
            dbType = getEnumData(EnumTableType.DB_TYPE, DBTYPE);
        }
        
        String query = "SELECT d.id AS domain_group_id, g.value AS group_value, b.value AS db_type_value, t.value AS target_domain_value, * FROM " + "tbl_domain_group" + " d" +
                " INNER JOIN enum_group g ON d.group_id=g.id" +
                " INNER JOIN enum_db_type b ON d.db_type_id=b.id" +
                " INNER JOIN enum_target_domain t ON d.target_domain_id=t.id";
        
        // The filters are added by id: group alone, group and type, or type alone.
        if (group != null) {
            query += " WHERE g.id" + "=" + group.getId();
            
            if (dbType != null) {
                query += " AND b.id" + "=" + dbType.getId();
            }
        } else if (dbType != null) {
            query += " WHERE b.id" + "=" + dbType.getId();
        }
        
        List<DomainGroup> groups = new ArrayList<DomainGroup>();
        
        Cursor c = null;
        try {
            c = mReadableDB.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());            
        }
        
        // A failed query leaves c null and the method returns an empty list. A row that fails to
        // convert is logged and skipped, and the remaining rows are still read.
        while (c != null && c.moveToNext()) {
            try {
                groups.add(new DomainGroup(
                        c.getInt(c.getColumnIndex("domain_group_id")), 
                        c.getString(c.getColumnIndex("group_value")),
                        c.getString(c.getColumnIndex("db_type_value")),
                        c.getString(c.getColumnIndex("target_domain_value"))));
            }catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }
        
        if (c != null) {
            c.close();
        }
        
        return groups;
    }
}
