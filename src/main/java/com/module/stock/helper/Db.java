/*
 * Stores the user's stock symbols and their named groups in a local SQLite database reached
 * through one shared Db instance. The nested open helper creates both tables on first use. On a
 * version bump it runs DBUpdate, which adds columns older schemas lack and seeds a default group.
 * Writers use an update when a matching row exists and an insert otherwise. New symbols get their
 * order, and new groups their id, from counters kept in Prefs. Readers return null for an empty
 * result, and every method logs and swallows SQLiteException.
 */
package com.module.stock.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.module.stock.config.Prefs;
import com.module.stock.data.GroupData;
import com.module.stock.data.SymbolData;
import com.module.stock.utils.Common;
import com.module.stock.utils.GlobalAppContext;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class Db {
    // Databases
    public final static String DB_NAME = "stock_us.db"; // Database Name
    /**
     * Packs the version as major*10000 + minor*100 + patch; onUpgrade turns 10002 back into
     * "1.0.2".
     */
    public final static int DB_VERSION_INT = 10002; // Database Ver

    // DB_TABLE_STOCKSYMBOL
    public final static String DB_TABLE_STOCKSYMBOL = "DB_TABLE_STOCKSYMBOL";
    public final static String DB_RECORD_SYMBOL = "DB_RECORD_SYMBOL";
    public final static String DB_RECORD_COMPANYNAME = "DB_RECORD_COMPANYNAME";
    public final static String DB_RECORD_EXCHANGE = "DB_RECORD_EXCHANGE";
    public final static String DB_RECORD_MID = "DB_RECORD_MID";
    public final static String DB_RECORD_ORDER = "DB_RECORD_ORDER";
    public final static String DB_RECORD_GROUPID = "DB_RECORD_GROUPID";

    public final static String DB_TABLE_GROUP = "DB_TABLE_GROUP";
    public final static String DB_RECORD_GROUPNAME = "DB_RECORD_GROUPNAME";

    /**
     * SQLiteOpenHelper calls onCreate when the database file has no tables yet. It calls onUpgrade
     * when the stored version is lower than DB_VERSION_INT.
     */
    public class CustomDBOpenHelper extends SQLiteOpenHelper {
        public CustomDBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION_INT);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Example: oldVersion 10102 gives major 1, minor 1 (10102/100 = 101, 101 % 100 = 1)
            // and patch 2.
            int old_major_version = oldVersion / 10000;
            int old_minor_version = oldVersion / 100 % 100;
            int old_patch_version = oldVersion % 100;

            String version = String.format("%d.%d.%d", old_major_version, old_minor_version, old_patch_version);
            DBUpdate(db, version);
        }
    }

    public CustomDBOpenHelper m_customdb_open_helper = null;

    public SQLiteDatabase ro() {
        return m_customdb_open_helper.getReadableDatabase();
    }

    public SQLiteDatabase rw() {
        return m_customdb_open_helper.getWritableDatabase();
    }

    /**
     * volatile makes the instance built inside the lock fully visible to threads that read m_db
     * without taking the lock.
     */
    public static volatile Db m_db = null;

    /**
     * Double-checked locking creates at most one Db until closeDBManager clears m_db.
     */
    public static Db getInstance() {
        if (m_db == null) {
            synchronized (Db.class) {
                if (m_db == null) {
                    m_db = new Db();
                }
            }
        }

        return m_db;
    }

    public Db() {
        m_customdb_open_helper = new CustomDBOpenHelper(GlobalAppContext.getApplicationContext());
    }

    /**
     * Closes the open helper and clears the shared reference. The next getInstance builds a new Db
     * and a new open helper.
     */
    public void closeDBManager() {
        m_customdb_open_helper.close();
        m_db = null;
    }

    /**
     * Both statements run in one transaction, so a failure leaves neither table half-built. IF NOT
     * EXISTS makes a repeat call harmless.
     */
    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();

        String sSql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_STOCKSYMBOL + " " +
                "(" +
                DB_RECORD_SYMBOL + " TEXT, " +
                DB_RECORD_COMPANYNAME + " TEXT, " +
                DB_RECORD_EXCHANGE + " TEXT, " +
                DB_RECORD_MID + " TEXT, " +
                DB_RECORD_GROUPID + " INTEGER default 0, " +
                DB_RECORD_ORDER + " INTEGER" +
                ");";
        db.execSQL(sSql);

        sSql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_GROUP + " " +
                "(" +
                DB_RECORD_GROUPNAME + " TEXT, " +
                DB_RECORD_GROUPID + " INTEGER" +
                ");";

        db.execSQL(sSql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Re-runs the table creation, then repairs old schemas in place. This path, not createTables,
     * is the one that inserts the default group row. The version string is received but no step
     * here depends on it.
     */
    private void DBUpdate(SQLiteDatabase db, String version) {
        db.beginTransaction();

        Common.LOGD("[DBUpdate]");

        String sSql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_STOCKSYMBOL + " " +
                "(" +
                DB_RECORD_SYMBOL + " TEXT, " +
                DB_RECORD_COMPANYNAME + " TEXT, " +
                DB_RECORD_EXCHANGE + " TEXT, " +
                DB_RECORD_MID + " TEXT, " +
                DB_RECORD_GROUPID + " INTEGER default 0, " +
                DB_RECORD_ORDER + " INTEGER" +
                ");";

        db.execSQL(sSql);

        sSql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_GROUP + " " +
                "(" +
                DB_RECORD_GROUPNAME + " TEXT, " +
                DB_RECORD_GROUPID + " INTEGER" +
                ");";

        db.execSQL(sSql);

        // Add columns missing from older schema versions
        Cursor cursor = db.rawQuery("SELECT * FROM " + DB_TABLE_STOCKSYMBOL, null);

        int column_group_index = cursor.getColumnIndex(DB_RECORD_GROUPID);

        if (column_group_index < 0) {
            sSql = "ALTER TABLE " + DB_TABLE_STOCKSYMBOL + " ADD COLUMN " + DB_RECORD_GROUPID + " INTEGER default 0";
            db.execSQL(sSql);
        }

        int column_exchange_index = cursor.getColumnIndex(DB_RECORD_EXCHANGE);

        if (column_exchange_index < 0) {
            sSql = "ALTER TABLE " + DB_TABLE_STOCKSYMBOL + " ADD COLUMN " + DB_RECORD_EXCHANGE + " TEXT";
            db.execSQL(sSql);
        }

        int column_mid_index = cursor.getColumnIndex(DB_RECORD_MID);

        if (column_mid_index < 0) {
            sSql = "ALTER TABLE " + DB_TABLE_STOCKSYMBOL + " ADD COLUMN " + DB_RECORD_MID + " TEXT";
            db.execSQL(sSql);
        }

        if (cursor != null) {
            cursor.close();
        }

        cursor = db.rawQuery("SELECT * FROM " + DB_TABLE_GROUP, null);

        // Seeds group 0 only when the group table is empty. Its name comes from the
        // format_interest_group string resource filled with 0.
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();

            cv.put(DB_RECORD_GROUPID, 0);
            cv.put(DB_RECORD_GROUPNAME, String.format(GlobalAppContext.getApplicationContext().getString(R.string.format_interest_group), 0));

            db.replace(DB_TABLE_GROUP, null, cv);
        }

        if (cursor != null) {
            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes every row but keeps the table. Any SQLiteException is dropped silently.
     */
    public void deleteTable(String table_name) {
        try {
            rw().delete(table_name, null, null);
        } catch (SQLiteException ignored) {
        }
    }

    /**
     * Returns false after a logged SQLiteException, when nothing was written.
     */
    public boolean addStockSymbol(SymbolData data) {
        // data must be non-null, because toString and the getters run before the try.
        boolean b_result = false;
        rw().beginTransaction();
        Common.LOGD("[addStockSymbol] DATA = " + data.toString());

        int order = 0;
        ContentValues cv = new ContentValues();
        cv.put(DB_RECORD_SYMBOL, data.getSymbol());
        cv.put(DB_RECORD_COMPANYNAME, data.getCompanyName());
        cv.put(DB_RECORD_EXCHANGE, data.getExchange());
        cv.put(DB_RECORD_MID, data.getMid());
        cv.put(DB_RECORD_GROUPID, data.getGroupId());

        String where_clause = "";
        String[] where_args = null;
        Cursor cursor = null;

        try {
            where_clause = DB_RECORD_SYMBOL + " = ?";
            where_args = new String[]{String.valueOf(data.getSymbol())};
            cursor = ro().query(DB_TABLE_STOCKSYMBOL, null, where_clause, where_args, null, null, null);

            // An order of -1 means "append": the row takes the current Prefs counter, and the
            // counter moves one forward. Example: with the counter at 5, the row is stored with
            // order 5 and the counter becomes 6. At Integer.MAX_VALUE the increment wraps
            // negative, so the counter restarts at 0. The counter advances before the write, so a
            // failed write still uses up that index.
            if (data.getOrder() == -1) {
                order = Prefs.getSymbolIndex(GlobalAppContext.getApplicationContext());
                cv.put(DB_RECORD_ORDER, order);

                order = (order + 1) < 0 ? 0 : order + 1;
                Prefs.setSymbolIndex(GlobalAppContext.getApplicationContext(), order);
            } else {
                cv.put(DB_RECORD_ORDER, data.getOrder());
            }

            // Symbol acts as the key: every existing row with this symbol is updated, otherwise a
            // new row is inserted.
            if (cursor.moveToNext()) {
                rw().update(DB_TABLE_STOCKSYMBOL, cv, where_clause, where_args);
            } else {
                rw().replace(DB_TABLE_STOCKSYMBOL, null, cv);
            }

            rw().setTransactionSuccessful();
            b_result = true;
        } catch (SQLiteException e) {
            Common.LOGE("[addStockSymbol] SQLiteException e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Ends the transaction in all cases; without the successful mark above, the writes are
            // rolled back.
            rw().endTransaction();
        }

        return b_result;
    }

    /**
     * select_clause is a raw WHERE fragment with no bound arguments; null selects every row. Rows
     * come back by ascending order. The result is null, not empty, when nothing matches or the
     * query fails.
     */
    public ArrayList<SymbolData> getStockSymbolsbySelection(String select_clause) {
        ArrayList<SymbolData> datas = null;
        Cursor cursor = null;

        try {
            cursor = ro().query(DB_TABLE_STOCKSYMBOL, null, select_clause, null, null, null, DB_RECORD_ORDER + " asc");

            if (cursor.moveToFirst()) {
                datas = new ArrayList<>();

                do {
                    SymbolData data = new SymbolData();

                    data.setSymbol(cursor.getString(cursor.getColumnIndex(DB_RECORD_SYMBOL)));
                    data.setCompanyName(cursor.getString(cursor.getColumnIndex(DB_RECORD_COMPANYNAME)));

                    // Exchange and mid are read only when the column exists, so rows from a schema
                    // that lacks them still load.
                    int exchange_idx = cursor.getColumnIndex(DB_RECORD_EXCHANGE);

                    if (exchange_idx >= 0) {
                        data.setExchange(cursor.getString(exchange_idx));
                    }

                    int mid_idx = cursor.getColumnIndex(DB_RECORD_MID);

                    if (mid_idx >= 0) {
                        data.setMid(cursor.getString(mid_idx));
                    }

                    data.setOrder(cursor.getInt(cursor.getColumnIndex(DB_RECORD_ORDER)));
                    data.setGroupId(cursor.getInt(cursor.getColumnIndex(DB_RECORD_GROUPID)));
                    datas.add(data);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Common.LOGE("[getStockSymbolsbySelection] e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    /**
     * Returns the first matching row only, or null if none. A null symbol becomes the literal text
     * "null" through String.valueOf.
     */
    public SymbolData getSymbolDatasbySymbol(String symbol) {
        SymbolData data = null;
        String where_clause = DB_RECORD_SYMBOL + " = ?";
        String[] where_args = new String[]{String.valueOf(symbol)};
        Cursor cursor = null;

        try {
            cursor = ro().query(DB_TABLE_STOCKSYMBOL, null, where_clause, where_args, null, null, null);

            if (cursor.moveToFirst()) {
                data = new SymbolData();

                data.setSymbol(cursor.getString(cursor.getColumnIndex(DB_RECORD_SYMBOL)));
                data.setCompanyName(cursor.getString(cursor.getColumnIndex(DB_RECORD_COMPANYNAME)));

                int exchange_idx = cursor.getColumnIndex(DB_RECORD_EXCHANGE);

                if (exchange_idx >= 0) {
                    data.setExchange(cursor.getString(exchange_idx));
                }

                int mid_idx = cursor.getColumnIndex(DB_RECORD_MID);

                if (mid_idx >= 0) {
                    data.setMid(cursor.getString(mid_idx));
                }

                data.setOrder(cursor.getInt(cursor.getColumnIndex(DB_RECORD_ORDER)));
                data.setGroupId(cursor.getInt(cursor.getColumnIndex(DB_RECORD_GROUPID)));
            }
        } catch (SQLiteException e) {
            Common.LOGE("[getStockSymbolsbySelection] e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns "" when no row matches or the query fails. It can return null when the stored
     * company name is NULL.
     */
    public String getCompanynamebySymbol(String symbol) {
        String companyname = "";
        String where_clause = DB_RECORD_SYMBOL + " = ?";
        String[] where_args = new String[]{String.valueOf(symbol)};
        Cursor cursor = null;

        try {
            cursor = ro().query(DB_TABLE_STOCKSYMBOL, null, where_clause, where_args, null, null, null);

            if (cursor.moveToFirst()) {
                companyname = cursor.getString(cursor.getColumnIndex(DB_RECORD_COMPANYNAME));
            }
        } catch (SQLiteException e) {
            Common.LOGE("[getStockSymbolsbySelection] e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return companyname;
    }

    /**
     * A null where_clause deletes every symbol. The method returns true even when no row matched.
     */
    public boolean deleteStockSymbolbySelection(String where_clause) {
        Common.LOGD("[deleteStockSymbol] selection = " + where_clause);

        try {
            rw().delete(DB_TABLE_STOCKSYMBOL, where_clause, null);
        } catch (SQLiteException e) {
            Common.LOGE("[deleteStockSymbol] SQLiteException e = " + e);

            return false;
        }

        return true;
    }

    public boolean addGroup(GroupData data) {
        boolean b_result = false;
        rw().beginTransaction();
        Common.LOGD("[addGroup] DATA = " + data.toString());

        int prev_id = 0;
        ContentValues cv = new ContentValues();

        cv.put(DB_RECORD_GROUPNAME, data.getGroupName());

        String where_clause = "";
        Cursor cursor = null;

        try {
            // The id is written straight into the clause. For a new group (id -1), this looks for
            // a row with id -1 before a real id is assigned.
            where_clause = DB_RECORD_GROUPID + " = " + data.getId();
            cursor = ro().query(DB_TABLE_GROUP, null, where_clause, null, null, null, null);

            // An id of -1 draws a new id from the Prefs counter, the same way symbol order is
            // drawn. Example: with the counter at 3, the group is stored as 3 and the counter
            // becomes 4, restarting at 0 after overflow.
            if (data.getId() == -1) {
                prev_id = Prefs.getGroupId(GlobalAppContext.getApplicationContext());
                cv.put(DB_RECORD_GROUPID, prev_id);

                prev_id = (prev_id + 1) < 0 ? 0 : prev_id + 1;

                Prefs.setGroupId(GlobalAppContext.getApplicationContext(), prev_id);
            } else {
                cv.put(DB_RECORD_GROUPID, data.getId());
            }

            if (cursor.moveToNext()) {
                rw().update(DB_TABLE_GROUP, cv, where_clause, null);
            } else {
                rw().replace(DB_TABLE_GROUP, null, cv);
            }

            rw().setTransactionSuccessful();
            b_result = true;
        } catch (SQLiteException e) {
            Common.LOGE("[addGroup] SQLiteException e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            rw().endTransaction();
        }

        return b_result;
    }

    /**
     * No ORDER BY is given, so rows come back in SQLite's storage order. The result is null when
     * the table is empty.
     */
    public ArrayList<GroupData> getGroups() {
        ArrayList<GroupData> datas = null;
        Cursor cursor = null;

        try {
            cursor = ro().query(DB_TABLE_GROUP, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                datas = new ArrayList<>();

                do {
                    GroupData data = new GroupData();

                    data.setId(cursor.getInt(cursor.getColumnIndex(DB_RECORD_GROUPID)));
                    data.setGroupName(cursor.getString(cursor.getColumnIndex(DB_RECORD_GROUPNAME)));

                    datas.add(data);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Common.LOGE("[getGroups] e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    /**
     * Same mapping as getGroups, filtered by a raw WHERE fragment with no bound arguments.
     */
    public ArrayList<GroupData> getGroupsbySelection(String select_clause) {
        ArrayList<GroupData> datas = null;
        Cursor cursor = null;

        try {
            cursor = ro().query(DB_TABLE_GROUP, null, select_clause, null, null, null, null);

            if (cursor.moveToFirst()) {
                datas = new ArrayList<>();

                do {
                    GroupData data = new GroupData();

                    data.setId(cursor.getInt(cursor.getColumnIndex(DB_RECORD_GROUPID)));
                    data.setGroupName(cursor.getString(cursor.getColumnIndex(DB_RECORD_GROUPNAME)));

                    datas.add(data);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Common.LOGE("[getGroupsbySelection] e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    /**
     * Deletes only group rows with this id; symbol rows that carry the id are left unchanged by
     * this method.
     */
    public boolean deleteGroup(int id) {
        String where_clause = DB_RECORD_GROUPID + " = " + id;

        Common.LOGD("[deleteGroup] selection = " + where_clause);

        try {
            rw().delete(DB_TABLE_GROUP, where_clause, null);
        } catch (SQLiteException e) {
            Common.LOGE("[deleteGroup] SQLiteException e = " + e);

            return false;
        }

        return true;
    }
}
