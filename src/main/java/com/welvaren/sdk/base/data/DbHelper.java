/*
 * Keeps one static SQLiteOpenHelper for the database file, built on WelvarenSDK's context.
 * getDatabase is synchronized so that concurrent callers share one helper. onCreate hands a newly
 * made file to LoginRecordStore.createTable.
 */
package com.welvaren.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.loginrecord.LoginRecordStore;

/**
 * SDK的数据库，打开于WelvarenSDK.init所给的Context
 */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper helper;
    private static Context openedFor;

    private DbHelper(Context context) {
        super(context, "welvaren_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LoginRecordStore.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = WelvarenSDK.getContext();
        // Compares by identity: if init has since stored a different context, a new helper is
        // built on it.
        if (helper == null || openedFor != context) {
            helper = new DbHelper(context);
            openedFor = context;
        }
        return helper.getWritableDatabase();
    }
}
