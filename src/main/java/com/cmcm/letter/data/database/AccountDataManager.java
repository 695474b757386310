/*
 * Stores user profiles in one table per account and serves them through a lazily built singleton.
 * Static methods create the table, add missing columns on upgrade and move one-to-one users out of
 * the conversation tables during database setup. Instance methods read and write rows through the
 * database that getDatabase returns. valuesOf and userReader map the same columns to and from
 * UserInfo, so a new column belongs in COLUMNS and in both. Writes through valuesOf or
 * syncAccountInfo stamp update_time, which orders pages and searches newest first.
 */
package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The profiles of the users that letters and groups show (table type 5, "account_data_" +
 * account): one row a user (uid) with its name, avatar, level, follow state and profile data,
 * newest update first.
 */
public class AccountDataManager extends BaseManager {

    /**
     * volatile so that a thread seeing a non-null field in getInstance also sees a fully
     * constructed manager.
     */
    private static volatile AccountDataManager sInstance = null;

    /**
     * Used by CREATE TABLE and the upgrade step, so a column added here reaches new tables and,
     * through addMissingColumns, existing ones.
     */
    private static final String COLUMNS = "uid TEXT, nick TEXT, icon TEXT, sex integer DEFAULT 0, "
            + "level integer DEFAULT 0, verify integer DEFAULT 0, data_type integer DEFAULT 0, "
            + "follow integer DEFAULT 0, profile_status integer DEFAULT 0, profile_extra TEXT, "
            + "profile_label TEXT, profile_badge TEXT, profile_tags TEXT, profile_remark TEXT, "
            + "profile_source TEXT, update_time integer DEFAULT 0";

    private AccountDataManager() {
        super(DatabaseProvider.ACCOUNT_DATA_URI);
        init();
    }

    public static AccountDataManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the check inside the lock
        // stops two racing first callers from each building one.
        if (sInstance == null) {
            synchronized (AccountDataManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountDataManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        // Looked up on each call rather than cached, so every query uses the name DataDef gives
        // for type 5 at that moment.
        return DataDef.getTableName(5);
    }

    private static void createTable(SQLiteDatabase db, String table) {
        // IF NOT EXISTS lets both statements run again on an existing table without error; the uid
        // index serves the uid=? lookups of the save, update and remove methods.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id integer primary key autoincrement, " + COLUMNS + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_uid ON " + table + "(uid)");
    }

    public static void createTables(SQLiteDatabase db) {
        createTable(db, table());
    }

    public static void upgradeTables(ArrayList<String> tables, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Columns are added only on a real version increase, and every table in the list gets the
        // same COLUMNS.
        if (newVersion > oldVersion) {
            addMissingColumns(db, tables, COLUMNS);
        }
    }

    /**
     * Copies the one-to-one users of each conversation table (user_info_ + account) into the
     * account's profile table, as version 4 keeps profiles apart from conversations.
     */
    public static void moveAccountUsers(SQLiteDatabase db, ArrayList<String> userInfoTables) {
        if (db == null || userInfoTables == null) {
            return;
        }
        for (String userTable : userInfoTables) {
            // Strips the user_info prefix to keep the account suffix: user_info_42 leaves _42,
            // giving account_data_42.
            String account = userTable.substring("user_info".length());
            String dataTable = "account_data" + account;
            try {
                createTable(db, dataTable);
                // Copies only user_type 1 rows, with user_type going into data_type. The NOT IN
                // subquery skips uids the target already has, so a repeated move adds no
                // duplicates. Copied rows get update_time 0 from its default.
                db.execSQL("INSERT INTO " + dataTable + " (uid, nick, icon, sex, level, verify, follow, data_type) "
                        + "SELECT uid, nick, icon, sex, level, verify, follow, user_type FROM " + userTable
                        + " WHERE user_type=1 AND uid NOT IN (SELECT uid FROM " + dataTable + ")");
                log("moved users of " + userTable + " to " + dataTable);
            } catch (Exception e) {
                // A failing table is logged and the loop goes on with the next one.
                log("Exception : " + e.getMessage() + ", moveAccountUsers " + userTable);
            }
        }
    }

    private static RowReader<UserInfo> userReader() {
        return new RowReader<UserInfo>() {
            @Override
            public UserInfo read(Cursor cursor) {
                UserInfo user = new UserInfo();
                user.uid = getString(cursor, "uid");
                user.name = getString(cursor, "nick");
                user.avatar = getString(cursor, "icon");
                user.sex = cursor.getInt(cursor.getColumnIndex("sex"));
                user.level = cursor.getInt(cursor.getColumnIndex("level"));
                user.verify = cursor.getInt(cursor.getColumnIndex("verify"));
                user.dataType = cursor.getInt(cursor.getColumnIndex("data_type"));
                user.followStatus = cursor.getInt(cursor.getColumnIndex("follow"));
                user.profileStatus = cursor.getInt(cursor.getColumnIndex("profile_status"));
                user.profileExtra = getString(cursor, "profile_extra");
                user.profileLabel = getString(cursor, "profile_label");
                user.profileBadge = getString(cursor, "profile_badge");
                user.profileTags = getString(cursor, "profile_tags");
                user.profileRemark = getString(cursor, "profile_remark");
                user.profileSource = getString(cursor, "profile_source");
                return user;
            }
        };
    }

    private static ContentValues valuesOf(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("nick", user.name);
        values.put("icon", user.avatar);
        values.put("sex", user.sex);
        values.put("level", user.level);
        values.put("verify", user.verify);
        values.put("data_type", user.dataType);
        values.put("follow", user.followStatus);
        values.put("profile_status", user.profileStatus);
        values.put("profile_extra", user.profileExtra);
        values.put("profile_label", user.profileLabel);
        values.put("profile_badge", user.profileBadge);
        values.put("profile_tags", user.profileTags);
        values.put("profile_remark", user.profileRemark);
        values.put("profile_source", user.profileSource);
        // Each save or update stamps the current time, which moves the row to the front of
        // getUserPage and queryUsers.
        values.put("update_time", System.currentTimeMillis());
        return values;
    }

    /** Stores the user's profile, replacing the stored one. */
    public final boolean saveUser(UserInfo user) {
        WrapperDatabase db = getDatabase();
        if (db == null || user == null) {
            return false;
        }
        if (TextUtils.isEmpty(user.uid)) {
            return false;
        }
        // Update first and insert only when no row matched, so saving the same uid twice leaves
        // one row rather than two.
        ContentValues values = valuesOf(user);
        if (db.update(table(), values, "uid=?", new String[]{user.uid}) > 0) {
            return true;
        }
        return db.insert(table(), values) > 0;
    }

    public final void saveUsers(List<UserInfo> users) {
        if (users == null) {
            return;
        }
        for (UserInfo user : users) {
            // Users are saved one at a time: saveUser's checks skip null or uid-less entries, and
            // a failed save does not stop the loop.
            saveUser(user);
        }
    }

    public final void importUsers(ArrayList<UserInfo> users) {
        saveUsers(users);
    }

    /** Updates a stored profile; a user that is not stored stays so. */
    public final boolean updateUser(UserInfo user) {
        WrapperDatabase db = getDatabase();
        if (db == null || user == null || TextUtils.isEmpty(user.uid)) {
            return false;
        }
        // Only an update is tried, so an unstored uid gives false and no row is added.
        return db.update(table(), valuesOf(user), "uid=?", new String[]{user.uid}) > 0;
    }

    public final void removeUser(String uid, int dataType) {
        WrapperDatabase db = getDatabase();
        if (db != null && !TextUtils.isEmpty(uid)) {
            // Both uid and data_type must match, so a row with the same uid but another data_type
            // stays.
            db.delete(table(), "uid=? AND data_type=?", new String[]{uid, String.valueOf(dataType)});
        }
    }

    public final ArrayList<UserInfo> getUserPage(int pageSize, int offset) {
        // Newest update first. A negative offset is clamped, so pageSize 20 with offset -5 gives
        // LIMIT 20 OFFSET 0.
        return queryRows(table(), null, null, "update_time DESC LIMIT " + pageSize + " OFFSET " + Math.max(offset, 0),
                userReader());
    }

    /** The users whose name holds the text, or whose uid is the text. */
    public final ArrayList<UserInfo> queryUsers(String text) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        // The text is bound as arguments: the name test wraps it in %, so that "an" matches any
        // nick containing "an", while the uid must match in full.
        return queryRows(table(), "nick LIKE ? OR uid=?", new String[]{"%" + text + "%", text}, "update_time DESC",
                userReader());
    }

    /** The stored users among uids, by uid. */
    public final HashMap<String, UserInfo> getUsers(ArrayList<String> uids) {
        HashMap<String, UserInfo> result = new HashMap<>();
        if (uids == null || uids.isEmpty()) {
            return result;
        }
        // A uid asked for twice, or stored in two rows, ends up as one map entry, and the row read
        // last wins.
        for (UserInfo user : queryRows(table(), inClause("uid", uids), inArgs(uids), null, userReader())) {
            result.put(user.uid, user);
        }
        return result;
    }

    public final HashMap<String, UserInfo> queryAccountDataMap(ArrayList<String> uids) {
        return getUsers(uids);
    }

    /**
     * Sets the follow state of the users; with insertMissing, a user that is not stored yet gets
     * a row with that state.
     */
    public final void syncAccountInfo(List<String> uids, int follow, boolean insertMissing) {
        WrapperDatabase db = getDatabase();
        if (db == null || uids == null) {
            return;
        }
        for (String uid : uids) {
            // Empty uids are skipped, so no blank row is created.
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("follow", follow);
            values.put("update_time", System.currentTimeMillis());
            // The update changes only follow and update_time. If no row matched and insertMissing
            // is set, the new row holds just uid, follow and update_time, and its other columns
            // take their defaults, such as level 0 and a null nick.
            if (db.update(table(), values, "uid=?", new String[]{uid}) <= 0 && insertMissing) {
                values.put("uid", uid);
                db.insert(table(), values);
            }
        }
    }
}
