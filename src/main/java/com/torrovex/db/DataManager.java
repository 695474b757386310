package com.torrovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The local copy of the users that an account has put on its blacklist (database "blacklist.db",
 * one row per owner and blocked user). The blacklist messages write it after the server agreed.
 */
public class DataManager {
    private static final String TABLE = "black_user";
    private static DataManager sInstance;

    private final SQLiteOpenHelper helper;

    private DataManager(Context context) {
        helper = new SQLiteOpenHelper(context, "blacklist.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (owner TEXT NOT NULL, uid TEXT NOT NULL,"
                        + " time INTEGER, PRIMARY KEY (owner, uid))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager(ApplicationDelegate.getContext().getApplicationContext());
        }
        return sInstance;
    }

    public void addBlacklistUser(String blackUid, String ownerUid) {
        ContentValues values = new ContentValues();
        values.put("owner", ownerUid);
        values.put("uid", blackUid);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteBlackUser(String blackUid, String ownerUid) {
        getInstance().helper.getWritableDatabase().delete(TABLE, "owner = ? AND uid = ?",
                new String[]{ownerUid, blackUid});
    }
}
