package com.torrovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.user.account.social.model.db.DBSnsAcDao;

import java.util.HashMap;
import java.util.Map;

/**
 * A local database of the app's managers: openDatabase opens (creating it at first use) the named
 * database file, shared by every manager that names it, and its tables' DAOs in daoSession.
 */
public abstract class DBBase {
    private static final int VERSION = 1;
    private static final Map<String, SQLiteOpenHelper> sHelpers = new HashMap<>();

    protected final Context context;
    protected SQLiteDatabase database;
    protected DaoSession daoSession;

    public DBBase(Context context) {
        this.context = context;
    }

    protected final void openDatabase(String name) {
        SQLiteOpenHelper helper;
        synchronized (sHelpers) {
            helper = sHelpers.get(name);
            if (helper == null) {
                helper = new SQLiteOpenHelper(context, name, null, VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                sHelpers.put(name, helper);
            }
        }
        database = helper.getWritableDatabase();
        daoSession = new DaoSession(database);
    }

    /** The tables of an open database. */
    public static final class DaoSession {
        public final DBSnsAcDao snsAcDao;

        DaoSession(SQLiteDatabase db) {
            snsAcDao = new DBSnsAcDao(db);
        }
    }
}
