/*
 * Wraps one SQLiteDatabase to read and write DBSnsAcPo rows of the SNS_ACCOUNT table. The
 * constructor creates the table if it is missing, so every later call can count on it existing.
 * insertOrReplace, update and delete all find a row by the pair of account name and uid, and
 * loadAll reads every row back in column order.
 */
package com.cmcm.user.account.social.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SNS_ACCOUNT table of the linked accounts: one row for each linked account name (Phone,
 * Email, Facebook...) of a user, keyed by that name and the user's uid. Values go in as
 * parameters.
 */
public class DBSnsAcDao {
    public static final String TABLENAME = "SNS_ACCOUNT";
    /**
     * The selection used by update and delete; key fills its two placeholders in this order.
     */
    private static final String KEY = "SNS_NAME = ? AND UID = ?";

    private final SQLiteDatabase db;

    public DBSnsAcDao(SQLiteDatabase db) {
        this.db = db;
        createTable(db);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (SNS_NAME TEXT, UID TEXT, SNS_UID TEXT,"
                + " USER_NAME TEXT, SNS_LINK TEXT, SNS_ACCESS_TOKEN TEXT, BIND_STATUS TEXT, IS_PUBLIC TEXT,"
                + " PRIMARY KEY (SNS_NAME, UID))");
    }

    public final SQLiteDatabase getDatabase() {
        return db;
    }

    /** The row's id, or -1 when it could not be written. */
    public final long insertOrReplace(DBSnsAcPo po) {
        // With CONFLICT_REPLACE, a second row with the same name and uid replaces the first
        // instead of failing.
        return db.insertWithOnConflict(TABLENAME, null, values(po), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void update(DBSnsAcPo po) {
        // Changes nothing when no row has that name and uid.
        db.update(TABLENAME, values(po), KEY, key(po));
    }

    public final void delete(DBSnsAcPo po) {
        db.delete(TABLENAME, KEY, key(po));
    }

    public final List<DBSnsAcPo> loadAll() {
        ArrayList<DBSnsAcPo> list = new ArrayList<>();
        Cursor cursor = db.query(TABLENAME, new String[]{"SNS_NAME", "UID", "SNS_UID", "USER_NAME", "SNS_LINK",
                "SNS_ACCESS_TOKEN", "BIND_STATUS", "IS_PUBLIC"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection above, which matches the argument order
                // of the DBSnsAcPo constructor; changing either order mixes up the fields.
                list.add(new DBSnsAcPo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String[] key(DBSnsAcPo po) {
        // String.valueOf turns a null name or uid into the text "null", so such a key matches only
        // a row stored with that text.
        return new String[]{String.valueOf(po.getSnsName()), String.valueOf(po.getUid())};
    }

    private static ContentValues values(DBSnsAcPo po) {
        ContentValues values = new ContentValues();
        values.put("SNS_NAME", po.getSnsName());
        values.put("UID", po.getUid());
        values.put("SNS_UID", po.getSnsUid());
        values.put("USER_NAME", po.getUserName());
        values.put("SNS_LINK", po.getSnsLink());
        values.put("SNS_ACCESS_TOKEN", po.getSnsAccessToken());
        values.put("BIND_STATUS", po.getBindStatus());
        values.put("IS_PUBLIC", po.getIsPublic());
        return values;
    }
}
