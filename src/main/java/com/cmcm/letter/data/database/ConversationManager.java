package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.chatcommon.R;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.RedunDataCleaner;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationManager extends BaseManager {

    private static volatile ConversationManager sInstance = null;
    public static final String SYSTEM_ACCOUNT_ID = "00000000";

    private ConversationManager() {
        super(DatabaseProvider.USER_INFO_URI);
        init();
    }

    public static ConversationManager getInstance() {
        if (sInstance == null) {
            synchronized (ConversationManager.class) {
                if (sInstance == null) {
                    sInstance = new ConversationManager();
                }
            }
        }
        return sInstance;
    }

    // Table type 3 holds the conversations, table type 1 their messages.
    public static void createTables(SQLiteDatabase db) {
        LogHelper.d("ConversationManager:DB", "create table = " + DataDef.getTableName(3));
        // user_type and msg_table_name have no default here, while the upgrade adds user_type with
        // DEFAULT 1, so freshly created and upgraded tables differ for rows inserted without a
        // type.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                DataDef.getTableName(3)
                + "(_id integer primary key autoincrement,"
                + "uid TEXT, "
                + "nick TEXT, "
                + "icon TEXT, "
                + "sex integer, "
                + "level integer, "
                + "verify integer, "
                + " follow integer, "
                + "last_msg TEXT, "
                + "last_time integer, "
                + "user_type integer, "
                + "msg_table_name TEXT, "
                + "last_msg_type integer DEFAULT 0, "
                + "extra1 TEXT,"
                + "extra_int_1 integer DEFAULT 0, "
                + "extra_int_2 integer DEFAULT 0, "
                + "extra_int_3 integer DEFAULT 0, "
                + "extra_str_1 TEXT, "
                + "extra_str_2 TEXT, "
                + "extra_str_3 TEXT);");
        // Non-unique index; several rows may share a uid, which is why reads order by last_time or
        // group by uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "index_uid" + " ON " + DataDef.getTableName(3) + "(uid)");
    }

    public static void upgradeTables(ArrayList<String> firstKeys, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null || firstKeys.isEmpty()) {
            return;
        }

        final String TAG = "ConversationManager";
        try {
            // Each step runs for every version at or below its threshold, so an upgrade from
            // version 3 applies both the 3 and the 4 column additions in order.
            if (newVersion > oldVersion && oldVersion <= 0x03) {
                for (String firstKey : firstKeys) {
                    // Each name in firstKeys is a table name concatenated straight into the SQL,
                    // so it must be a valid identifier.
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN user_type integer DEFAULT 1");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN msg_table_name TEXT");
                    // Always indexes the type 3 table, whichever table firstKey names, and repeats
                    // the same statement on each loop pass.
                    db.execSQL("CREATE INDEX IF NOT EXISTS " + "index_uid" + " ON " + DataDef.getTableName(3) + "(uid)");
                    LogHelper.d(TAG + ":DB", "ConversationManager on update version " + oldVersion + "->" + newVersion + "!!! update table= " + firstKey);
                }
            }

            if (newVersion > oldVersion && oldVersion <= 0x04) {
                for (String firstKey : firstKeys) {
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra1 TEXT");
                    //add msg type
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN last_msg_type integer DEFAULT 0");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_int_1 integer DEFAULT 0");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_int_2 integer DEFAULT 0");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_int_3 integer DEFAULT 0");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_str_1 TEXT");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_str_2 TEXT");
                    db.execSQL("ALTER TABLE " + firstKey + " ADD COLUMN extra_str_3 TEXT");
                    LogHelper.d(TAG + ":DB", "ConversationManager on update version " + oldVersion + "->" + newVersion + "!!! update table= " + firstKey);
                }
            }

        } catch (Exception e) {
            // Any failure midway drops every listed table and recreates only the type 3 table,
            // discarding the stored conversations.
            dropTables(firstKeys, db);
            createTables(db);
            e.printStackTrace();
            new StringBuilder(" e == ").append(e);
        }
    }

    private static void dropTables(ArrayList<String> firstKeys, SQLiteDatabase db) {
        try {
            for (String firstKey : firstKeys) {
                db.execSQL("DROP TABLE " + firstKey);
                LogHelper.d("ConversationManager:DB", "dropTable on table = " + firstKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder(" e == ").append(e);
        }
    }

    private static boolean hasUserId(UserInfo userInfo) {
        return !TextUtils.isEmpty(userInfo.uid);
    }

    public static UserInfo getSystemUserInfo() {
        // Returns null until a system conversation has been recorded.
        return getInstance().queryConversation(SYSTEM_ACCOUNT_ID);
    }

    /**
     * Records a system user message; the unread count is accumulated on every call.
     *
     * @param time  message time, the current time when not positive
     * @param count unread messages to add
     * @return the stored system user info
     */
    public static UserInfo recordSystemMessage(long time, int count) {
        // A fresh system user starts with an empty last message; an existing one keeps its stored
        // last message.
        UserInfo systemUserInfo = getSystemUserInfo();
        if (systemUserInfo == null) {
            systemUserInfo = new UserInfo();
            systemUserInfo.lastMsg = "";
            systemUserInfo.uid = SYSTEM_ACCOUNT_ID;
        }

        systemUserInfo.numUnread += count;
        systemUserInfo.time = time <= 0 ? System.currentTimeMillis() : time;
        // Type 9 is written every time, so a stored system row always ends up with user type 9.
        systemUserInfo.type = 9;

        //add conversation: a stored row adds the newly arrived count to its own
        UserInfo arrived = systemUserInfo.copy();
        arrived.numUnread = count;
        getInstance().addConversation(arrived);
        return systemUserInfo;
    }

    public final boolean addConversation(final UserInfo userInfo) {
        // check params.
        final UserInfo user = userInfo.copy();
        if (!hasUserId(user)) {
            return false;
        }

        // check status.
        UserInfo existUser = queryConversation(user.uid);
        // An unfollowed user's letter that makes their conversation unread is one more greeting in
        // the system row, as its first load (DataOperJobService) counts them.
        if ((user.type != 0 ? user.type : user.msgCategory) == 1 && (user.followStatus == 50003 || user.followStatus == 50009)
                && user.numUnread > 0 && (existUser == null || existUser.numUnread <= 0)) {
            recordSystemMessage(user.time, 1);
        }
        // An existing row with a different follow, last message, time or type is updated in place;
        // an identical one is left alone. The insert below is reached only when no row exists,
        // because compareConversation never returns CHECK_RESULT_INSERT_USER for rows fetched by
        // the same uid.
        if (existUser != null) {
            int checkResult = compareConversation(existUser, user);
            if (checkResult == CHECK_RESULT_UPDATE_STATUS) {
                log(DataUtil.userMessageKey(userInfo, null) + " : addConversation update success.");
                updateConversation(user, existUser);
                return true;
            } else if (checkResult == CHECK_RESULT_CHECK_SAME) {
                log(DataUtil.userMessageKey(userInfo, null) + " : addConversation return directly.");
                return true;
            }
        }

        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();

        try {
            if (user.type == 1 && !AccountInfo.isErrorCode50001Or50008(user.followStatus)) {
                // Reaching 1000 unfollowed one-to-one conversations only raises the cleaner's
                // check flag here; nothing is trimmed in this method.
                if (!RedunDataCleaner.getInstance().loadCheckFlag() && getUnFollowUserCount() >= 1000) {
                    RedunDataCleaner.getInstance().setCheckFlag(true);
                }
            }

            values.put("uid", user.uid);

            int followStatus = user.followStatus;
            //add a special status for follow matching
            if (user.matchStatus == 1) {
                // Encodes matchStatus into the follow column as bit 0x100000; every reader must
                // mask it off, and filters on exact follow values (50003, 50009, 50001, 50008)
                // will not match a row carrying this bit.
                followStatus = followStatus | 0x100000;
            }
            values.put("follow", followStatus);
            values.put("last_msg", user.lastMsg);
            values.put("last_time", user.time);
            values.put("last_msg_type", user.lastMsgType);
            // A letter's conversation (PureMsg) gives its kind as msgCategory.
            values.put("user_type", user.type != 0 ? user.type : user.msgCategory);
            values.put("extra_int_2", user.msgStatus);
            //unread count
            values.put("extra_int_3", user.numUnread);
            // Only a type 2 message from a user with follow 50003 sets extra_int_1; the bulk and
            // update paths use a different rule, type 2 or follow 50008.
            if (user.lastMsgType == 2 && user.followStatus == 50003) {
                user.noticeFlag = 1;
                values.put("extra_int_1", user.noticeFlag);
            }

            String tableName = DataDef.getTableName(user.type);
            if (!TextUtils.isEmpty(tableName)) {
                values.put("msg_table_name", tableName);
            }

            long row = db.insert(DataDef.getTableName(3),
                    values
            );
            // insert returns the new row id, or -1 on failure, so a row id below 1 is treated as
            // failure.
            if (row >= 1) {
                log(DataUtil.userMessageKey(userInfo, null) + " : addConversation insert success.");
                return true;
            } else {
                log(DataUtil.userMessageKey(userInfo, null) + " : addConversation insert failure.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(DataUtil.userMessageKey(userInfo, null) + " : Exception = " + e.getMessage() + ", ContentValue = " + values.toString());
        }
        return false;
    }

    public static void trimUnFollowConversations(int unFollowCount) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return;
            }

            int deleteCount = 0;
            if (unFollowCount > 999) {
                // Keeps at most 999 unfollowed one-to-one conversations: with 1200 the oldest 201
                // by last_time are removed, with 1000 just one.
                deleteCount = unFollowCount - 1000 + 1;
            }

            if (deleteCount > 0) {

                String contactDataTable = DataDef.getTableName(3);
                // Messages are deleted before their conversations because the subquery selects
                // uids from the conversation table; running the conversation delete first would
                // leave that subquery empty and orphan the messages.
                String messageDeleteSql = "DELETE FROM " + DataDef.getTableName(1) + " WHERE uid IN (" +
                        "SELECT uid FROM " + contactDataTable
                        + " WHERE (follow=50003 OR follow=50009) AND user_type=1"
                        + " ORDER BY last_time ASC LIMIT 0, " + String.valueOf(deleteCount) + ")";
                db.execSQL(messageDeleteSql);

                String contactDeleteSql = "DELETE FROM " + contactDataTable + " WHERE _id IN (" +
                        "SELECT _id FROM " + contactDataTable
                        + " WHERE (follow=50003 OR follow=50009) AND user_type=1"
                        + " ORDER BY last_time ASC LIMIT 0, " + String.valueOf(deleteCount) + ")";
                db.execSQL(contactDeleteSql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", unFollowCount : " + unFollowCount);
        }
    }

    public final int getUnFollowUserCount() {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(DataDef.getTableName(3),
                    new String[]{
                            "COUNT(*)"
                    },
                    "(follow=? OR follow=?) AND user_type=?",
                    new String[]{"50003", "50009", "1"}, null);

            // A COUNT(*) query always yields one row, so 0 is returned only on failure or when
            // there is no database.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", getCurrentUnFollowUserCount");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    public final boolean addConversations(List<UserInfo> list) {
        List<UserInfo> needInsertUserList = new ArrayList<>();
        for (UserInfo user : list) {
            if (!hasUserId(user)) {
                continue;
            }
            UserInfo existUser = queryConversation(user.uid);
            if (existUser != null) {
                int checkResult = compareConversation(existUser, user);
                if (checkResult == CHECK_RESULT_UPDATE_STATUS) {
                    updateConversation(user, existUser);
                } else if (checkResult == CHECK_RESULT_INSERT_USER) {
                    // compareConversation returns CHECK_RESULT_INSERT_USER only when the uids
                    // differ, which cannot happen for a row queried by this uid, so this branch
                    // does not run for rows read back here.
                    needInsertUserList.add(existUser);
                }
            } else {
                needInsertUserList.add(user);
            }
        }

        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        try {
            // An empty list still reaches bulkInsert with a zero-length array; the result then
            // depends on what bulkInsert returns for no rows.
            ContentValues[] valuesArray = new ContentValues[needInsertUserList.size()];
            for (int i = 0; i < needInsertUserList.size(); i++) {
                UserInfo user = needInsertUserList.get(i);
                valuesArray[i] = new ContentValues();
                valuesArray[i].put("uid", user.uid);
                if (user.matchStatus == 1) {
                    valuesArray[i].put("follow", (user.followStatus | 0x100000));
                } else {
                    valuesArray[i].put("follow", user.followStatus);
                }
                valuesArray[i].put("last_msg", user.lastMsg);
                valuesArray[i].put("last_time", user.time);
                valuesArray[i].put("last_msg_type", user.lastMsgType);
                valuesArray[i].put("user_type", user.type != 0 ? user.type : user.msgCategory);
                valuesArray[i].put("extra_int_3", user.numUnread);

                if (user.lastMsgType == 2 || user.followStatus == 50008) {
                    valuesArray[i].put("extra_int_1", 1);
                }
            }
            boolean insertResult = db.bulkInsert(DataDef.getTableName(3), valuesArray);
            if (insertResult) {
                DataUtil.logUser("addConversation bulkInsert succ", null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", needInsertUserList : " + needInsertUserList.toString());
        }

        return false;
    }

    private static final int CHECK_RESULT_UPDATE_STATUS = 1;
    private static final int CHECK_RESULT_INSERT_USER = 2;
    private static final int CHECK_RESULT_CHECK_SAME = 3;
    /**
     * Returns UPDATE when follow status, last message, last time or last message type differ;
     * unread count, user type and match status are not compared, so a change only in those counts
     * as the same.
     */
    private static int compareConversation(UserInfo existUser, UserInfo dbUser) {
        if (!TextUtils.equals(existUser.uid, dbUser.uid)) {
            return CHECK_RESULT_INSERT_USER;
        }
        // update status;
        // the follow must be taken into consideration.
        if (existUser.followStatus != dbUser.followStatus) {
            return CHECK_RESULT_UPDATE_STATUS;
        }
        if (!TextUtils.equals(existUser.lastMsg, dbUser.lastMsg)) {
            return CHECK_RESULT_UPDATE_STATUS;
        }
        if (existUser.time != dbUser.time) {
            return CHECK_RESULT_UPDATE_STATUS;
        }
        // the msgType must be taken into consideration.
        if (existUser.lastMsgType != dbUser.lastMsgType) {
            return CHECK_RESULT_UPDATE_STATUS;
        }

        return CHECK_RESULT_CHECK_SAME;
    }

    private UserInfo queryConversation(String uid) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        UserInfo item = null;
        try {
            // Several rows may share a uid, since uid is indexed but not unique; ordering by
            // last_time DESC makes the newest row the one returned.
            cursor = db.query(DataDef.getTableName(3),
                    null,
                    "uid=?", new String[] {
                            uid
                    }, "last_time DESC");
            // If db.query returns null, getCount throws and the catch below leaves item null, so a
            // failed query reads the same as "not found".
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                item = new UserInfo();
                item.uid = cursor.getString(cursor.getColumnIndex("uid"));

                int followStatus = cursor.getInt(cursor.getColumnIndex("follow"));
                //add a special status for follow matching
                item.followStatus = followStatus & ~0x100000;
                // Bit 0x100000 in the stored follow column flags a follow match; it is masked off
                // for followStatus and surfaced as matchStatus = 1, so a stored 0x100000 | 50003
                // reads back as followStatus 50003 with matchStatus 1.
                if ((followStatus & 0x100000 & 0x100000) == 0x100000) {
                    item.matchStatus = 1;
                }

                item.lastMsg = cursor.getString(cursor.getColumnIndex("last_msg"));
                item.time = cursor.getLong(cursor.getColumnIndex("last_time"));
                item.lastMsgType = cursor.getInt(cursor.getColumnIndex("last_msg_type"));

                item.type = cursor.getInt(cursor.getColumnIndex("user_type"));

                item.noticeFlag = cursor.getInt(cursor.getColumnIndex("extra_int_1"));
                item.numUnread = cursor.getInt(cursor.getColumnIndex("extra_int_3"));

                // User type 8 is returned as type 1 to callers; the row itself keeps 8.
                if (item.type == 8) {
                    item.type = 1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", checkConservationExist uid : " + uid);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    public final ArrayList<UserInfo> getConversationList(List<String> userIds,
                                                 int converType,
                                                 boolean needAccountData,
                                                 int pageSize,
                                                 int offset) {
        Set<String> uids = new HashSet<>();
        ArrayList<UserInfo> result = new ArrayList<>();
        final String msgTemplateFormat = ("getConversationAndAccountList follow[%d] needAccountData[%b] pageSize[%d] offset[%d]");
        final String msgTemplate = String.format(msgTemplateFormat, converType, needAccountData, pageSize, offset);
        log("start " + msgTemplate);
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return result;
        }

        Cursor cursor = null;
        try {

            // The array size must match the number of ? placeholders appended for the same
            // converType below; changing one switch without the other breaks the query binding.
            int queryWhereCount = 0;
            switch (converType) {
                case -1:
                    queryWhereCount = 0;
                    break;
                case 0:
                case 1:
                    queryWhereCount = 2;
                    break;
                case 2:
                case 3:
                case 4:
                    queryWhereCount = 1;
                    break;
                case 5:
                    queryWhereCount = 3;
                    break;
                case 6:
                    queryWhereCount = 2;
                    break;
                case 7:
                case 9:
                    queryWhereCount = 3;
                    break;
                case 10:
                    queryWhereCount = 2;
                    break;
                default:
                    break;
            }

            StringBuilder whereClause = new StringBuilder();
            String[] queryWhereArgs = new String[queryWhereCount];

            // Each id is quoted and escaped before being joined into the IN list; a null id
            // becomes SQL NULL, which matches no row.
            if (userIds != null && !userIds.isEmpty()) {
                List<String> quotedIds = new ArrayList<>();
                for (String id : userIds) {
                    // quote each id so it cannot alter the statement
                    quotedIds.add(id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id));
                }
                whereClause.append("uid IN (" + TextUtils.join(",", quotedIds) + ")");

                // The AND joiner is skipped only for -1. Any other type without a filter, the
                // default branch, leaves a trailing " AND " before GROUP BY and the query fails,
                // landing in the catch with an empty result.
                if (converType != -1) {
                    whereClause.append(" AND ");
                }
            }

            switch (converType) {
                case 0:
                    whereClause.append(" ( follow =? OR follow =?) ");
                    queryWhereArgs[0] = "50003";
                    queryWhereArgs[1] = "50009";
                    break;
                case 10:
                    whereClause.append(" ( follow !=? AND follow !=? )");
                    queryWhereArgs[0] = "50003";
                    queryWhereArgs[1] = "50009";
                    break;
                case 2:
                    whereClause.append("user_type=? ");
                    queryWhereArgs[0] = "2";
                    break;
                case 3:
                    whereClause.append("user_type=? ");
                    queryWhereArgs[0] = "1";
                    break;
                case 4:
                    whereClause.append("user_type=? ");
                    queryWhereArgs[0] = "4";
                    break;
                case 7:
                case 9:
                    whereClause.append("user_type=? AND ((follow =? OR follow =?))");
                    queryWhereArgs[0] = "1";
                    queryWhereArgs[1] = "50003";
                    queryWhereArgs[2] = "50009";
                    break;
                case 6:
                    whereClause.append(" ( user_type =? OR user_type =?) ");
                    queryWhereArgs[0] = "1";
                    queryWhereArgs[1] = "4";
                    break;
                case 1:
                    whereClause.append(" ( follow =? OR follow =?) ");
                    queryWhereArgs[0] = "50001";
                    queryWhereArgs[1] = "50008";
                    break;
                case 5:
                    // The OR has no enclosing parentheses, so after a uid IN filter it binds as
                    // (uid IN ... AND follow clause) OR user_type = 4, and type 4 rows outside the
                    // uid list are returned too.
                    whereClause.append(" ( follow =? OR follow =?) OR user_type =? ");
                    queryWhereArgs[0] = "50001";
                    queryWhereArgs[1] = "50008";
                    queryWhereArgs[2] = "4";
                    break;
                default:
                    break;
            }

            String orderBy = "";
            // Pagination is added only when pageSize or offset is positive; both at zero or below
            // fetch every row. A zero pageSize with a positive offset gives LIMIT 0 and no rows.
            if (pageSize <= 0 && offset <= 0) {
                orderBy = "last_time DESC";
            } else {
                orderBy = "last_time DESC" + " LIMIT " + pageSize + " OFFSET " + offset;
            }

            if (TextUtils.isEmpty(whereClause.toString())) {
                // "(0=0)" keeps the selection non-empty so that the appended GROUP BY still
                // follows a valid WHERE expression.
                whereClause.append("(0=0) ");
            }
            // GROUP BY is smuggled into the selection string because query() here takes no groupBy
            // argument; it becomes "... WHERE <clause> GROUP BY (uid) ORDER BY ...".
            String groupBy = "GROUP BY (uid)";

            String clause = whereClause.toString() + groupBy;

            cursor = db.query(DataDef.getTableName(3),
                    null,
                    clause, queryWhereArgs, orderBy);
            new StringBuilder("whereClause == ").append(whereClause.toString());
            new StringBuilder("whereArgs == ").append(Arrays.toString(queryWhereArgs));
            if (cursor == null) {
                return result;
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    UserInfo item = new UserInfo();
                    item.uid = cursor.getString(cursor.getColumnIndex("uid"));

                    final int followStatus = cursor.getInt(cursor.getColumnIndex("follow"));
                    //add a special status for follow matching
                    item.followStatus = followStatus & ~0x100000;
                    if ((followStatus & 0x100000 & 0x100000) == 0x100000) {
                        item.matchStatus = 1;
                    }
                    new StringBuilder("status==================").append(item.matchStatus);
                    item.lastMsg = cursor.getString(cursor.getColumnIndex("last_msg"));
                    item.time = cursor.getLong(cursor.getColumnIndex("last_time"));
                    item.lastMsgType = cursor.getInt(cursor.getColumnIndex("last_msg_type"));

                    item.type = cursor.getInt(cursor.getColumnIndex("user_type"));

                    item.noticeFlag = cursor.getInt(cursor.getColumnIndex("extra_int_1"));
                    item.msgStatus = cursor.getInt(cursor.getColumnIndex("extra_int_2"));
                    item.numUnread = cursor.getInt(cursor.getColumnIndex("extra_int_3"));

                    if (item.type == 8) {
                        item.type = 1;
                    }
                    new StringBuilder("userInfo.userType == ").append(item.type)
                            .append("userInfo.userId == ").append(item.uid)
                            .append(" userInfo.unReadNum == ").append(item.numUnread)
                            .append("follow ====").append(item.followStatus);
                    // The uid set drops any repeat that GROUP BY let through and also provides the
                    // distinct id list for the account lookup below.
                    if (!uids.contains(item.uid)) {
                        result.add(item);
                        uids.add(item.uid);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception = " + e.getMessage() + ", userIds = " + (userIds != null ? userIds.toString() : "") + ", converType = " + converType + ", needAccountData = " + needAccountData + ", pageSize = " + pageSize + ", offset = " + offset);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Profile fields are overlaid only when accountData holds the uid; otherwise the item
        // keeps the empty profile fields of a new UserInfo.
        if (needAccountData && !result.isEmpty()) {
            log(msgTemplate + ", result size = " + result.size() + ", uidSet size = " + uids.size());
            HashMap<String, UserInfo> accountData = AccountDataManager.getInstance().queryAccountDataMap(new ArrayList<>(uids));
            if (accountData != null) {
                log(msgTemplate + ", result size = " + result.size() + ", uidSet size = " + uids.size() + ", accountData size = " + accountData.size());
                for (int i = 0; i < result.size(); i++) {
                    UserInfo userInfo = result.get(i);
                    UserInfo accountDataUser = accountData.get(userInfo.uid);
                    if (accountDataUser != null) {
                        userInfo.name = accountDataUser.name;
                        userInfo.avatar = accountDataUser.avatar;
                        userInfo.level = accountDataUser.level;
                        userInfo.sex = accountDataUser.sex;
                        userInfo.verify = accountDataUser.verify;
                        userInfo.profileStatus = accountDataUser.profileStatus;
                        userInfo.profileExtra = accountDataUser.profileExtra;
                        userInfo.profileLabel = accountDataUser.profileLabel;
                        userInfo.profileBadge = accountDataUser.profileBadge;
                        userInfo.profileTags = accountDataUser.profileTags;
                        userInfo.profileRemark = accountDataUser.profileRemark;
                        userInfo.profileSource = accountDataUser.profileSource;
                    }
                }
            }
        }

        log("end " + msgTemplate + ", result size = " + result.size());
        return result;
    }

    public final ArrayList<UserInfo> getContactUsers(String userId, String nick, int offset, String tableName) {
        ArrayList<UserInfo> result = new ArrayList<>();

        // verify, sex, follow and type are logged as -1 and page size as 50; they mirror the fixed
        // query below and are not inputs.
        final String msgTemplateFormat = ("start getContactUsersList userId[%s] name[%s] verify[%d] sex[%d] follow[%d] type[%d] pageSize[%d] offset[%d]");
        final String msgTemplate = String.format(
                msgTemplateFormat,
                userId,
                nick,
                -1,
                -1,
                -1,
                -1,
                50,
                offset
        );
        DataUtil.logUser(msgTemplate, null);

        WrapperDatabase db = getDatabase();
        if (db == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            int queryArgsCount = 0;
            if (!TextUtils.isEmpty(userId)) {
                queryArgsCount++;
            }
            if (!TextUtils.isEmpty(nick)) {
                queryArgsCount++;
            }

            StringBuilder whereClause = new StringBuilder();
            String[] queryWhereArgs = new String[queryArgsCount];

            queryArgsCount = 0;
            if (!TextUtils.isEmpty(userId)) {
                whereClause.append("uid =? ");
                queryWhereArgs[queryArgsCount++] = userId;
                // The AND joiner is added only when both userId and nick are present, which is
                // exactly when the args array has two slots.
                if (queryWhereArgs.length > 1) {
                    whereClause.append("AND ");
                }
            }

            if (!TextUtils.isEmpty(nick)) {
                whereClause.append("nick =? ");
                queryWhereArgs[queryArgsCount++] = nick;
            }

            String orderByClause = "";
            // The page size is fixed at 50; offset is the only paging input.
            orderByClause = "last_time DESC" + " LIMIT " + 50 + " OFFSET " + offset;

            // Queries the caller-supplied table, which must have the nick, icon, sex, verify and
            // level columns as well as the conversation columns read below.
            cursor = db.query(tableName,
                    null,
                    whereClause.toString(), queryWhereArgs, orderByClause);

            if (cursor == null) {
                return result;
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    UserInfo item = new UserInfo();
                    item.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    item.name = cursor.getString(cursor.getColumnIndex("nick"));
                    item.avatar = cursor.getString(cursor.getColumnIndex("icon"));
                    item.sex = cursor.getInt(cursor.getColumnIndex("sex"));
                    item.verify = cursor.getInt(cursor.getColumnIndex("verify"));
                    item.level = cursor.getInt(cursor.getColumnIndex("level"));
                    final int followStatus = cursor.getInt(cursor.getColumnIndex("follow"));
                    //add a special status for follow matching
                    item.followStatus = followStatus & ~0x100000;
                    if ((followStatus & 0x100000 & 0x100000) == 0x100000) {
                        item.matchStatus = 1;
                    }

                    item.lastMsg = cursor.getString(cursor.getColumnIndex("last_msg"));
                    item.time = cursor.getLong(cursor.getColumnIndex("last_time"));

                    item.type = cursor.getInt(cursor.getColumnIndex("user_type"));
                    item.numUnread = cursor.getInt(cursor.getColumnIndex("extra_int_3"));
                    result.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", input params : " + msgTemplate + ", result : " + result.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DataUtil.logUser("getContactUsersList in database size " + result.size(), null);
        return result;
    }

    private void updateConversation(UserInfo userInfo, UserInfo exsitUser) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues();

            values.put("uid", userInfo.uid);

            int followStatus = userInfo.followStatus;
            //add a special status for follow matching
            if (userInfo.matchStatus == 1 || exsitUser.matchStatus == 1) {
                followStatus = followStatus | 0x100000;
            }
            values.put("follow", followStatus);
            values.put("last_msg", userInfo.lastMsg);
            values.put("last_time", userInfo.time);
            values.put("last_msg_type", userInfo.lastMsgType);
            values.put("user_type", userInfo.type != 0 ? userInfo.type : userInfo.msgCategory);

            // The unread count is accumulated, not replaced: the incoming numUnread is added to
            // the stored one, so callers pass only the newly arrived count.
            int unReadNum = userInfo.numUnread + exsitUser.numUnread;
            values.put("extra_int_3", unReadNum);

            // extra_int_2 is overwritten from msgStatus only for message type 24; other types
            // leave the stored value alone.
            if (userInfo.lastMsgType == 24) {
                int recommendFlag = userInfo.msgStatus;
                values.put("extra_int_2", recommendFlag);
            }

            if (userInfo.lastMsgType == 2 || userInfo.followStatus == 50008) {
                values.put("extra_int_1", 1);
            }

            db.update(DataDef.getTableName(3),
                    values,
                    "(" + "uid" + "=? " + ")", new String[] {
                            userInfo.uid
                    });

        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", userInfo : " + userInfo.toString());
        }
    }

    public final void updateConversation(UserInfo userInfo) {

        // Passing a fresh UserInfo as the existing row means no match bit is inherited and,
        // assuming a new UserInfo starts with numUnread 0, the given numUnread is written as is
        // rather than added.
        updateConversation(userInfo, new UserInfo());
    }

    public final void updateLastMessage(String userId, String lastMsg, long lastMsgTime, int lastMsgType) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("last_msg", lastMsg);
            values.put("last_time", lastMsgTime);
            values.put("last_msg_type", lastMsgType);

            db.update(DataDef.getTableName(3),
                    values,
                    "uid=?",
                    new String[] {
                            userId
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", userId : " + userId + ", lastMsg : " + lastMsg + ", lastMsgTime : " + lastMsgTime + ", lastMsgType : " + lastMsgType);
        }
    }

    public final boolean updateFollowStatus(List<String> list, int followStatus) {
        WrapperDatabase db = getDatabase();
        if (db == null)
        {
            return false;
        }

        int updateResult = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("follow", followStatus);

            List<String> updateList = new ArrayList<String>();
            List<String> argsList = new ArrayList<String>();
            // Ids are bound through one ? each. With an empty list the clause becomes "uid in ()",
            // which SQLite accepts and which matches nothing, so false is returned.
            for (String str : list) {
                argsList.add(str);
                updateList.add("?");
            }

            updateResult = db.update(DataDef.getTableName(3),
                    values,
                    "uid in (" + TextUtils.join(",", updateList)
                            + ")",
                    (String[]) argsList.toArray(new String[argsList.size()])
            );

            LogHelper.d("ConversationManager", String.format("updateFollowStatusByUsers user userId[%s] folloStatis[%d] updateResult[%d]", TextUtils.join(",", list),
                    followStatus, updateResult));
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", list : " + list.toString() + ", followStatus : " + followStatus);
        }

        return updateResult > 0;
    }

    public final int deleteConversations(List<String> userIds) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }

        // Clear all datas if userIds is empty.
        if (userIds == null || userIds.isEmpty()) {
            DataUtil.logUser("clear conversation!", null);
            return clearAllConversations();
        }

        try {
            List<String> deleteList = new ArrayList<String>();
            List<String> argsList = new ArrayList<String>();
            for (String str : userIds) {
                deleteList.add(str);
                argsList.add("?");
            }
            // Removes only conversation rows; messages for these uids are not touched here.
            int row = db.delete(DataDef.getTableName(3),
                    "uid in (" + TextUtils.join(",", argsList) + ")",
                    (String[]) deleteList.toArray(new String[deleteList.size()]));
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", userIds : " + userIds.toString());
            return 0;
        }
    }

    public final void clearLastMessage(List<String> userIds) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("last_msg", "");
        values.put("last_time", 0);
        values.put("last_msg_type", 0);
        values.put("extra_int_3", 0);

        // Unlike the sibling methods there is no try here, so a database error or a null list
        // propagates to the caller.
        List<String> updateList = new ArrayList<String>();
        List<String> argsList = new ArrayList<String>();
        for (String str : userIds) {
            argsList.add(str);
            updateList.add("?");
        }

        db.update(DataDef.getTableName(3),
                values,
                "uid in (" + TextUtils.join(",", updateList) + ")",
                (String[]) argsList.toArray(new String[argsList.size()])
        );
    }

    private int clearAllConversations() {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }

        int row = 0;
        try {
            row = db.delete(DataDef.getTableName(3),
                    null, null);
            // Deleting from an already empty table also returns 0, the same as a failure.
            if (row > 0) {
                DataUtil.logUser("clear userInfo!", null);
                return row;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", clearUserInfo");
        }
        return 0;
    }

    public final void resetConversations(ArrayList<String> userIds) {
        if (userIds == null || userIds.isEmpty() ) {
            return;
        }
        for (String id:userIds){
            UserInfo userInfo = queryConversation(id);
            if (userInfo != null){
                userInfo.lastMsg ="";
                userInfo.time = 0;
                userInfo.lastMsgType = 0;
                userInfo.numUnread = 0;
                // Goes through the single-argument update, so the zeroed numUnread replaces the
                // stored count instead of being added to it.
                updateConversation(userInfo);
                LogHelper.d("ConversationManager:DB", "Reset UserInfo name:"+userInfo.name+"  id:"+id);
            }
        }
    }

    /**
     * Summaries for the listed types are returned without a sender prefix; every other type
     * becomes "prefix: message".
     */
    public static String buildLastMessageSummary(int msgType, String lastMsg, String fromId, String fromName) {

        // these message types are shown without a sender prefix
        switch (msgType) {
            case 1048584:
            case 1048608:
            case 1048609:
            case 1048610:
            case 1048611:
            case 1048613:
            case 1048614:
                return lastMsg;
            default:
                break;
        }

        String prefix = fromName;
        // When fromId is the current account, the localized "you" string replaces the sender name;
        // fromName may be null, in which case the prefix appends as "null".
        boolean isSelf = TextUtils.equals(AccountManager.getInstance().getAccountId(), fromId);

        if (isSelf) {
            prefix = ApplicationDelegate.getContext().getString(R.string.chat_you);
        }

        return new StringBuilder().append(prefix).append(": ").append(lastMsg).toString();
    }

    //----------------------------------------extra method---------------------------------
    public final boolean updateMsgStatus(String uid, final int msgStatus) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        boolean updated = false;
        try {
            ContentValues values = new ContentValues();
            // Writing uid with the same value as the WHERE match leaves the key unchanged.
            values.put("uid", uid);
            values.put("extra_int_2", msgStatus);

            updated = db.update(DataDef.getTableName(3),
                    values,
                    "uid=?",
                    new String[] {
                            uid
                    }) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception : " + e.getMessage() + ", updateMsgStatus userIds : " + uid.toString());
        }

        return updated;
    }

    public final boolean clearUnreadCounts(List<String> userIds) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("extra_int_3", 0);
            boolean updated;
            // A null or empty list clears unread counts on every conversation.
            if (userIds != null && !userIds.isEmpty()) {

                updated = false;
                for (String userId : userIds) {
                    // Uses |= so that the result is true when at least one uid was updated, even
                    // if later ones match no row.
                    updated |= db.update(DataDef.getTableName(3),
                            values,
                            "uid=?",
                            new String[] {
                                    userId
                            }) > 0;
                }
            } else {
                updated = db.update(
                        DataDef.getTableName(3),
                        values, null, null) > 0;
            }

            return updated;
        } catch (Exception e) {
            e.printStackTrace();
            // A null userIds reaches here only from update failures on the all-rows path, where
            // userIds.toString() then throws NullPointerException out of the catch.
            log("Exception : " + e.getMessage() + ", userIds : " + userIds.toString());
        }

        return false;
    }
}
