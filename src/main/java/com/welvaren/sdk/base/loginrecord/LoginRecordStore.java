/*
 * Stores login records in a SQLite table named oa and reads them back as LoginRecord objects. It
 * is a singleton reached through getInstance. Every method except createTable is synchronized on
 * it and gets the database from DbHelper on each call. Every method catches its exceptions and
 * prints them, so a failed write changes nothing and a failed read returns only the rows read
 * before the failure, possibly none. The reads by login time and by login count are limited to the
 * current client id; getAllRecords returns every row.
 */
package com.welvaren.sdk.base.loginrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.common.utils.tool.file.io.CloseUtils;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录记录存储
 *
 */
public class LoginRecordStore {

    private LoginRecordStore() {

    }

    private enum Holder {
        INSTANCE;

        private LoginRecordStore store = new LoginRecordStore();
        public LoginRecordStore getStore() {
            return store;
        }
    }

    public static LoginRecordStore getInstance() {
        return Holder.INSTANCE.getStore();
    }

    /**
     * Uses the database passed in rather than DbHelper. IF NOT EXISTS makes repeated calls
     * harmless. The table has no key, so whether a suid has one row or several depends on callers
     * choosing updateRecord over insertRecord.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS oa" +
                    "(suid text," +
                    "client_id text," +
                    "login_time INTEGER," +
                    "login_count INTEGER," +
                    "phone text" +
                    ")";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加登录记录
     */
    public synchronized void insertRecord(LoginRecord record) {
        // A null record is ignored.
        if (record == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("suid", record.suid);
            // client_id and login_time come from the current client and the clock, not from the
            // record's own fields.
            values.put("client_id", WelvarenSDK.getClientId());
            values.put("login_time", System.currentTimeMillis());
            values.put("login_count", record.loginCount);
            values.put("phone", record.phone);

            DbHelper.getDatabase().insert("oa", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteRecord(String suid) {
        try {

            // Removes rows with this suid for every client id.
            DbHelper.getDatabase().execSQL(" DELETE FROM oa WHERE suid=?", new Object[]{suid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updatePhone(String suid, String phone) {
        try {

            // Sets the phone on rows with this suid for every client id.
            DbHelper.getDatabase().execSQL("UPDATE oa SET phone=? WHERE suid=?", new Object[]{phone, suid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用所有登录记录, 按登录时间倒序
     */
    public synchronized List getRecordsByLoginTime() {
        List records = new ArrayList();
        Cursor cursor = null;
        try {
            // Only the current client's rows, newest login first.
            cursor = DbHelper.getDatabase().rawQuery("select * from oa WHERE client_id=? ORDER BY login_time DESC", new String[]{WelvarenSDK.getClientId()});
            while (cursor.moveToNext()) {
                LoginRecord l = new LoginRecord();
                // Columns are read by name, so the order of columns in the table does not matter
                // here.
                l.suid = cursor.getString(cursor.getColumnIndex("suid"));
                l.loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                l.loginCount = cursor.getLong(cursor.getColumnIndex("login_count"));
                l.clientId = cursor.getString(cursor.getColumnIndex("client_id"));
                l.phone = cursor.getString(cursor.getColumnIndex("phone"));
                records.add(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the query failed, so the cursor is always closed before
            // returning.
            CloseUtils.close(cursor);
        }
        return records;
    }

    /**
     * 更新登录记录
     */
    public synchronized void updateRecord(LoginRecord record) {
        if (record == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("suid", record.suid);
            values.put("client_id", WelvarenSDK.getClientId());
            values.put("login_time", System.currentTimeMillis());
            values.put("login_count", record.loginCount);
            values.put("phone", record.phone);
            // The update touches only the current client's row for this suid; if no such row
            // exists, zero rows change and nothing is inserted.
            String where = "suid=? and client_id=?";
            String[] whereArgs = new String[] {record.suid, WelvarenSDK.getClientId()};
            DbHelper.getDatabase().update("oa", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用所有登录记录, 按登录次数倒序
     */
    public synchronized List getRecordsByLoginCount() {
        List records = new ArrayList();
        Cursor cursor = null;
        try {
            // Rows with equal login counts are ordered by newer login time first.
            cursor = DbHelper.getDatabase().rawQuery("select * from oa WHERE client_id=? ORDER BY login_count DESC,login_time DESC", new String[]{WelvarenSDK.getClientId()});
            while (cursor.moveToNext()) {
                LoginRecord l = new LoginRecord();
                l.suid = cursor.getString(cursor.getColumnIndex("suid"));
                l.loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                l.loginCount = cursor.getLong(cursor.getColumnIndex("login_count"));
                l.clientId = cursor.getString(cursor.getColumnIndex("client_id"));
                l.phone = cursor.getString(cursor.getColumnIndex("phone"));
                records.add(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(cursor);
        }
        return records;
    }

    /**
     * 获取所有登录记录
     */
    public synchronized List getAllRecords() {
        List records = new ArrayList();
        Cursor cursor = null;
        try {
            // No filter and no ORDER BY, so the order of rows is whatever SQLite returns.
            cursor = DbHelper.getDatabase().rawQuery("select * from oa", null);
            while (cursor.moveToNext()) {
                LoginRecord l = new LoginRecord();
                l.suid = cursor.getString(cursor.getColumnIndex("suid"));
                l.loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                l.loginCount = cursor.getLong(cursor.getColumnIndex("login_count"));
                l.clientId = cursor.getString(cursor.getColumnIndex("client_id"));
                l.phone = cursor.getString(cursor.getColumnIndex("phone"));
                records.add(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(cursor);
        }
        return records;
    }
}
