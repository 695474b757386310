/*
 * Owns the single SQLiteOpenHelper for "msg.db" at schema version 5 and keeps a list of the table
 * names found in sqlite_master. Android calls onCreate or onUpgrade before onOpen. onOpen caches
 * the database, has each table manager create its tables when an account is logged in, and marks
 * the helper open. onUpgrade groups the per-account tables by name prefix and hands each group to
 * its manager. closeIfIdle tears everything down once the controller is idle.
 */
package com.cmcm.letter.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.letter.data.database.AccountDataManager;
import com.cmcm.letter.data.database.BaseManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.data.database.GroupMemberManager;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.letter.data.database.GroupNoticeManager;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.letter.data.database.SysMsgManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.BugReportUtil;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String TAG = "DB:HELPER";
    private static volatile DatabaseHelper instance;
    private static volatile boolean isOpen = false;
    private SQLiteDatabase database;
    /**
     * Only grows: names are added on each load, duplicates are skipped, and none are removed.
     */
    public ArrayList<String> tableNames = new ArrayList<>();

    private DatabaseHelper(Context context) {
        super(context, "msg.db", null, 5);
    }

    /**
     * Uses double-checked locking on the volatile instance; once a helper exists, the Context
     * passed on later calls is ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables itself; table creation happens in initManagers from onOpen, which
        // Android calls after onCreate.
        database = db;
        LogHelper.d(TAG, "onCreate: " + Log.getStackTraceString(new Throwable()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database = db;
        LogHelper.d(TAG, "onUpgrade: oldVersion:" + oldVersion + " newVersion:" + newVersion);

        // Table names must be loaded first because each upgrade step picks its tables by prefix
        // from this list, e.g. "user_msg" matches "user_msg_123".
        loadTableNames(db);

        ConversationManager.getInstance().upgradeTables(findTablesWithPrefix("user_info"), db, oldVersion, newVersion);
        MsgContentManager.getInstance().upgradeTables(findTablesWithPrefix("user_msg"), db, oldVersion, newVersion);
        SysMsgManager.getInstance().upgradeTables(findTablesWithPrefix("sys_msg"), db, oldVersion, newVersion);

        //版本三升级到版本四，需要将现有的ACCOUNT类型的用户的信息数据转入到account_data中
        if(newVersion > oldVersion && oldVersion < 4){
            AccountDataManager.getInstance().moveAccountUsers(db, findTablesWithPrefix("user_info"));
            // Reloaded so the account_data prefix search below sees the tables present after the
            // move.
            loadTableNames(db);
        }

        AccountDataManager.getInstance().upgradeTables(findTablesWithPrefix("account_data"), db, oldVersion, newVersion);

        // onCreate here only re-caches db and logs.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        database = db;
        // The database field is set before initManagers runs, since initManagers returns early
        // while it is null.
        super.onOpen(db);
        initManagers();
        loadTableNames(db);
        LogHelper.d(TAG, "onOpen");
        isOpen = true;
    }

    /**
     * Closes only when all three of the controller's tasks (receive, send, offline) have no pending
     * work, and also clears the singleton so the next getInstance opens a fresh helper. A null task
     * counts as not idle.
     */
    public final void closeIfIdle() {
        DataController controller = DataController.getInstance();
        boolean msgIdle = controller.receiveTask != null && controller.receiveTask.getPendingCount() == 0;
        boolean sysIdle = controller.sendTask != null && controller.sendTask.getPendingCount() == 0;
        boolean groupIdle = controller.offlineTask != null && controller.offlineTask.getPendingCount() == 0;
        if (msgIdle && sysIdle && groupIdle) {
            super.close();
            BaseManager.releaseAll();
            instance = null;
            isOpen = false;
        }
        LogHelper.d(TAG, "closeDataBase, isDbOpen = ");
    }

    public final void initManagers() {
        // Called from onOpen; it does nothing before a database has been cached.
        if (database == null) {
            return;
        }
        try {
            // Tables are per account (see DataDef.getTableName), so they are created only while
            // logged in. Otherwise no table is made and the report carries the account id and the
            // login and logout times.
            if (AccountManager.getInstance().isLoggedIn()) {
                ConversationManager.getInstance().createTables(database);
                MsgContentManager.getInstance().createTables(database);
                SysMsgManager.getInstance().createTables(database);
                AccountDataManager.getInstance().createTables(database);
                GroupMemberManager.getInstance().createTables(database);
                GroupMsgManager.getInstance().createTables(database);
                GroupNoticeManager.getInstance().createTables(database);
            } else {
                //未登录时上报错误码2000
                BugReportUtil.reportBug(2000, 10,
                        "account id : " + AccountManager.getInstance().getAccountId() + "currentTs : " + System.currentTimeMillis() + ", loginTs : " + AccountManager.loginTime + ", logoutTs : " + AccountManager.lastUpdateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTableNames(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Reads rows of type "table" from sqlite_master, skipping empty names and names
            // already listed. An error stops the scan partway and is only printed.
            cursor = db.query("sqlite_master", new String[]{"name"}, "type=?",
                    new String[]{"table"}, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(0);
                    if (!TextUtils.isEmpty(tableName) && !tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns a new list, empty when no names are loaded, in the same order as tableNames.
     */
    private ArrayList<String> findTablesWithPrefix(String prefix) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (tableNames.isEmpty()) {
            return arrayList;
        }
        Iterator<String> it = tableNames.iterator();
        while (it.hasNext()) {
            String tablename = it.next();
            if (tablename.startsWith(prefix)) {
                arrayList.add(tablename);
            }
        }
        return arrayList;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Once a callback has cached the database it is returned directly; before that, the
        // superclass opens it, which runs those callbacks.
        return database == null ? super.getWritableDatabase() : database;
    }

    public static boolean isDatabaseOpen() {
        return isOpen;
    }

}
